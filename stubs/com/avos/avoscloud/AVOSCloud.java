// Stand-in for the LeanCloud IM (realtime) SDK (not served by any Maven registry; the real SDK is
// not available). There is no LeanCloud server; initialising only records the keys.
package com.avos.avoscloud;

import android.content.Context;

public final class AVOSCloud {

    private static String applicationId;
    private static String clientKey;

    private AVOSCloud() {
    }

    public static void initialize(Context context, String applicationId, String clientKey) {
        AVOSCloud.applicationId = applicationId;
        AVOSCloud.clientKey = clientKey;
    }
}
