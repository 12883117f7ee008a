// Stand-in for the visualisation designer's descriptor of a component customizer.
package com.garvozo.vision.api.designer.beans;

public class CustomizerDescriptor {
}
