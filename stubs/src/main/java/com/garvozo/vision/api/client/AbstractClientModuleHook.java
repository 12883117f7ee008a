// Stand-in for the visualisation client's module hook: what the client calls on a module.
package com.garvozo.vision.api.client;

import com.garvozo.ignition.client.model.ClientContext;
import com.garvozo.ignition.common.licensing.LicenseState;

public abstract class AbstractClientModuleHook {
    public void startup(ClientContext context, LicenseState activationState) throws Exception {
    }

    public void shutdown() {
    }

    public void notifyActivationStateChanged(LicenseState licenseState) {
    }
}
