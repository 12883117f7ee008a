// Stand-in for the platform's tag change event.
package com.garvozo.ignition.common.tags.model.event;

import com.garvozo.ignition.common.model.values.QualifiedValue;
import com.garvozo.ignition.common.tags.model.TagPath;

public class TagChangeEvent {
    private final TagPath tagPath;
    private final QualifiedValue value;
    private final int[] changedArrayIndexes;
    private final boolean initial;

    public TagChangeEvent(TagPath tagPath, QualifiedValue value) {
        this(tagPath, value, false);
    }

    public TagChangeEvent(TagPath tagPath, QualifiedValue value, boolean initial) {
        this(tagPath, value, null, initial);
    }

    public TagChangeEvent(TagPath tagPath, QualifiedValue value, int[] changedArrayIndexes, boolean initial) {
        this.tagPath = tagPath;
        this.value = value;
        this.changedArrayIndexes = changedArrayIndexes;
        this.initial = initial;
    }

    public TagPath getTagPath() {
        return tagPath;
    }

    public QualifiedValue getValue() {
        return value;
    }

    public int[] getChangedArrayIndexes() {
        return changedArrayIndexes;
    }

    public boolean isInitial() {
        return initial;
    }

    @Override
    public String toString() {
        return tagPath.toStringFull() + " = " + value + (initial ? " (initial)" : "");
    }
}
