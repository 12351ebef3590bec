// Stand-in for the LeanCloud IM (realtime) SDK (not served by any Maven registry; the real SDK is
// not available). There is no LeanCloud server, so initialising does nothing.
package com.avos.avoscloud;

import android.content.Context;

public final class AVOSCloud {

    private AVOSCloud() {
    }

    public static void initialize(Context context, String applicationId, String clientKey) {
    }
}
