// Stand-in for the platform's browse value: what a tag browser shows of a tag.
package com.garvozo.ignition.common.tags.browsing;

import com.garvozo.ignition.common.model.values.QualifiedValue;

public class BrowseValue {
    private final Object value;

    public BrowseValue(QualifiedValue value) {
        this.value = value;
    }

    public BrowseValue(Long configVersion) {
        this.value = configVersion;
    }

    @Override
    public String toString() {
        return "Browse(" + value + ")";
    }
}
