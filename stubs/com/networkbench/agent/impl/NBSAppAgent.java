// Stand-in for the Tingyun (NBS) APM agent SDK (not served by any Maven registry; the real SDK is
// not available). It records what it is given and monitors nothing.
package com.networkbench.agent.impl;

import android.content.Context;

public class NBSAppAgent {

    private final String licenseKey;
    private boolean locationServiceEnabled;

    private NBSAppAgent(String licenseKey) {
        this.licenseKey = licenseKey;
    }

    public static NBSAppAgent setLicenseKey(String licenseKey) {
        return new NBSAppAgent(licenseKey);
    }

    public NBSAppAgent withLocationServiceEnabled(boolean enabled) {
        this.locationServiceEnabled = enabled;
        return this;
    }

    /** No-op: there is no agent to start. */
    public void startInApplication(Context context) {
    }
}
