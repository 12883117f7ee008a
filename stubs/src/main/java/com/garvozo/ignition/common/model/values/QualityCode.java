// Stand-in for the platform's quality codes of a value.
package com.garvozo.ignition.common.model.values;

public enum QualityCode {
    Good,
    Bad_NotFound,
    Error_DatabaseQuery
}
