// Stand-in for the platform's legacy tag quality enum, which DataQuality replaces.
package com.garvozo.ignition.common.sqltags.model.types;

public enum TagQuality {
    GOOD,
    BAD
}
