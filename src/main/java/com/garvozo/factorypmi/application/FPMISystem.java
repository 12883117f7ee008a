package com.garvozo.factorypmi.application;

/**
 * Which program runs the visualisation code; set by whoever starts the client or the designer.
 */
public class FPMISystem {
    public enum Mode {
        RUNTIME,
        DESIGNER
    }

    private static volatile Mode mode = Mode.RUNTIME;

    public static Mode getMode() {
        return mode;
    }

    public static void setMode(Mode mode) {
        FPMISystem.mode = mode;
    }
}
