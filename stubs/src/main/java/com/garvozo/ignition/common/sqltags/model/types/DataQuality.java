// Stand-in for the platform's data quality enum (the host platform is not part of this project).
package com.garvozo.ignition.common.sqltags.model.types;

public enum DataQuality {
    GOOD_DATA,
    UNKNOWN
}
