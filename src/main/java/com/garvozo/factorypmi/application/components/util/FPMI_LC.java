/*
 * Immutable constraints of one component: a preferred location, flag bits, a switch that turns
 * font scaling off, and horizontal and vertical font ratios; a null boxed field means unset.
 */
package com.garvozo.factorypmi.application.components.util;

import java.awt.geom.Point2D;

/**
 * Layout constraints of a component in a window; null fields are unset.
 */
public class FPMI_LC {
    private final Point2D preferredLocation;
    private final Integer flags;
    private final boolean disableFontScale;
    private final Float fontRatioX;
    private final Float fontRatioY;

    public FPMI_LC(Point2D preferredLocation, Integer flags, boolean disableFontScale, Float fontRatioX, Float fontRatioY) {
        this.preferredLocation = preferredLocation;
        this.flags = flags;
        this.disableFontScale = disableFontScale;
        this.fontRatioX = fontRatioX;
        this.fontRatioY = fontRatioY;
    }

    /**
     * Flag bits only: new FPMI_LC(3) has flags 3, no location or font ratios, and font scaling
     * left on.
     */
    public FPMI_LC(int flags) {
        this(null, flags, false, null, null);
    }

    public Point2D getPreferredLocation() {
        return preferredLocation;
    }

    public Integer getFlags() {
        return flags;
    }

    public boolean getDisableFontScale() {
        return disableFontScale;
    }

    public Float getFontRatioX() {
        return fontRatioX;
    }

    public Float getFontRatioY() {
        return fontRatioY;
    }
}
