// Stand-in for the platform's answer to a tag write.
package com.garvozo.ignition.common.sqltags.model.types;

public enum WriteResponse {
    SUCCESS
}
