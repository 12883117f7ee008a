// Stand-in for the visualisation designer's handler of tags dropped on a component.
package com.garvozo.vision.api.designer.beans;

public interface TagDropHandler {
}
