// Stand-in for the platform's polling rate of a binding: a mode and a rate in ms.
package com.garvozo.ignition.common;

public class PollingRate {
    private final int mode;
    private final int rate;

    public PollingRate(int mode, int rate) {
        this.mode = mode;
        this.rate = rate;
    }

    public int getMode() {
        return mode;
    }

    public int getRate() {
        return rate;
    }
}
