// Stand-in for the platform's well-known tag properties.
package com.garvozo.ignition.common.tags.config.properties;

import com.garvozo.ignition.common.config.BasicProperty;
import com.garvozo.ignition.common.config.Property;

public class WellKnownTagProps {
    public static final Property<Object> Value = new BasicProperty<>("Value");
}
