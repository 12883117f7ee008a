// Stand-in for the platform's array element index of a tag path.
package com.garvozo.ignition.common;

import com.garvozo.ignition.common.model.values.BasicQualifiedValue;
import com.garvozo.ignition.common.model.values.QualifiedValue;
import com.garvozo.ignition.common.model.values.QualityCode;

import java.lang.reflect.Array;

public class SubIndex {
    private final int index;

    public SubIndex(int index) {
        this.index = index;
    }

    public QualifiedValue extractValue(Object value) {
        if (value.getClass().isArray() && index < Array.getLength(value)) {
            return new BasicQualifiedValue(Array.get(value, index));
        }
        return new BasicQualifiedValue(null, QualityCode.Bad_NotFound);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof SubIndex && ((SubIndex) o).index == index;
    }

    @Override
    public int hashCode() {
        return index;
    }
}
