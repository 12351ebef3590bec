// Stand-in for the Tingyun (NBS) APM agent SDK (not served by any Maven registry; the real SDK is
// not available). It accepts its settings and monitors nothing.
package com.networkbench.agent.impl;

import android.content.Context;

public class NBSAppAgent {

    private NBSAppAgent() {
    }

    public static NBSAppAgent setLicenseKey(String licenseKey) {
        return new NBSAppAgent();
    }

    public NBSAppAgent withLocationServiceEnabled(boolean enabled) {
        return this;
    }

    /** No-op: there is no agent to start. */
    public void startInApplication(Context context) {
    }
}
