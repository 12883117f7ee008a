package com.garvozo.factorypmi.application.components.util;

/**
 * Touchscreen editing of components.
 */
public class TouchscreenMouseListener {

    /**
     * The touchscreen keyboard that a component asks for.
     */
    public enum KeyboardStyle {
        Alphanumeric,
        Numeric
    }
}
