// Stand-in for the visualisation designer's customizer of a component's dynamic properties.
package com.garvozo.factorypmi.designer.property.customizers;

import com.garvozo.vision.api.designer.beans.CustomizerDescriptor;

public class DynamicPropertyProviderCustomizer {
    public static final CustomizerDescriptor VALUE_DESCRIPTOR = new CustomizerDescriptor();
}
