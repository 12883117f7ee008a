// Stand-in for the platform's plain named property.
package com.garvozo.ignition.common.config;

public class BasicProperty<T> implements Property<T> {
    private final String name;

    public BasicProperty(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
