package com.garvozo.factorypmi.application.components.util;

import java.awt.Color;

/**
 * A colour that may blink: it alternates between the main and the blink colour every blinkRate ms.
 */
public class ColorState {
    private final Color mainColor;
    private final Color blinkColor;
    private final boolean blink;
    private final int blinkRate;

    public ColorState(Color mainColor, Color blinkColor, boolean blink, int blinkRate) {
        this.mainColor = mainColor;
        this.blinkColor = blinkColor;
        this.blink = blink;
        this.blinkRate = blinkRate;
    }

    public Color getMainColor() {
        return mainColor;
    }

    public Color getBlinkColor() {
        return blinkColor;
    }

    public boolean isBlink() {
        return blink;
    }

    public int getBlinkRate() {
        return blinkRate;
    }
}
