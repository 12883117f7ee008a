// Stand-in for the platform's licence state of a module. The platform stand-in activates no
// licence: every state it makes is a trial, which expires at its given time.
package com.garvozo.ignition.common.licensing;

public class LicenseState {
    public enum LicenseMode {
        Trial
    }

    private final long trialExpiresAt;

    private LicenseState(long trialExpiresAt) {
        this.trialExpiresAt = trialExpiresAt;
    }

    public static LicenseState trial(long trialExpiresAt) {
        return new LicenseState(trialExpiresAt);
    }

    public LicenseMode getLicenseMode() {
        return LicenseMode.Trial;
    }

    public boolean isTrialExpired() {
        return System.currentTimeMillis() >= trialExpiresAt;
    }
}
