// Stand-in for the platform's plain qualified value.
package com.garvozo.ignition.common.model.values;

public class BasicQualifiedValue implements QualifiedValue {
    private final Object value;
    private final QualityCode quality;

    public BasicQualifiedValue(Object value) {
        this(value, QualityCode.Good);
    }

    public BasicQualifiedValue(Object value, QualityCode quality) {
        this.value = value;
        this.quality = quality;
    }

    public static QualifiedValue fromObject(Object value) {
        return value instanceof QualifiedValue ? (QualifiedValue) value : new BasicQualifiedValue(value);
    }

    public static Object unwrap(QualifiedValue value) {
        return value == null ? null : value.getValue();
    }

    public Object getValue() {
        return value;
    }

    public QualityCode getQuality() {
        return quality;
    }

    @Override
    public String toString() {
        return value + " [" + quality + "]";
    }
}
