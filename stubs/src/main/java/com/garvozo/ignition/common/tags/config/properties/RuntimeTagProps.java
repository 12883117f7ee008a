// Stand-in for the platform's runtime-only tag properties.
package com.garvozo.ignition.common.tags.config.properties;

import com.garvozo.ignition.common.config.BasicProperty;
import com.garvozo.ignition.common.config.Property;

public class RuntimeTagProps {
    public static final Property<Object> Browse_Value = new BasicProperty<>("Browse_Value");
    public static final Property<Long> ConfigurationVersion = new BasicProperty<>("ConfigurationVersion");
}
