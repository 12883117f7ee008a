// Stand-in for the platform designer's project save context.
package com.garvozo.ignition.designer.model;

public class SaveContext {
}
