// Stand-in for the platform designer's menu contribution of a module.
package com.garvozo.ignition.designer.model.menu;

public class MenuBarMerge {
}
