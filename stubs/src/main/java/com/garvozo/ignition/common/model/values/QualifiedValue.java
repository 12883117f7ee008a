// Stand-in for the platform's value with a quality.
package com.garvozo.ignition.common.model.values;

public interface QualifiedValue {
    QualifiedValue NOT_FOUND = new BasicQualifiedValue(null, QualityCode.Bad_NotFound);

    Object getValue();

    QualityCode getQuality();

    default QualifiedValue derive() {
        return new BasicQualifiedValue(getValue(), getQuality());
    }
}
