// Stand-in for the platform's legacy tag property enum; each constant maps to its current property.
package com.garvozo.ignition.common.sqltags.model;

import com.garvozo.ignition.common.config.Property;
import com.garvozo.ignition.common.tags.config.properties.WellKnownTagProps;

public enum TagProp implements Property<Object> {
    Value(WellKnownTagProps.Value);

    private final Property<?> property;

    TagProp(Property<?> property) {
        this.property = property;
    }

    public Property<?> property() {
        return property;
    }

    public String getName() {
        return name();
    }

    public static TagProp getProp(String name) {
        for (TagProp p : values()) {
            if (p.name().equalsIgnoreCase(name)) {
                return p;
            }
        }
        return null;
    }
}
