// Stand-in for the Baidu Push SDK (not served by any Maven registry; the real SDK is not
// available). There is no push service, so starting and stopping it do nothing.
package com.baidu.android.pushservice;

import android.content.Context;

public class PushManager {

    private PushManager() {
    }

    public static void startWork(Context context, int loginType, String apiKey) {
    }

    public static void stopWork(Context context) {
    }
}
