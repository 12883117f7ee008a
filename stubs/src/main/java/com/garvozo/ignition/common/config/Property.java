// Stand-in for the platform's configuration property: a named property of a tag.
package com.garvozo.ignition.common.config;

public interface Property<T> {
    String getName();
}
