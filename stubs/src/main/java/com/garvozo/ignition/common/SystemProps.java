// Stand-in for the platform's system properties.
package com.garvozo.ignition.common;

public enum SystemProps {
    USER_DATA_DIR("user.data.dir");

    private final String key;

    SystemProps(String key) {
        this.key = key;
    }

    public String getValueOrNull() {
        return System.getProperty(key);
    }
}
