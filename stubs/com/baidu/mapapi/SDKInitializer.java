// Stand-in for the Baidu Map SDK (not served by any Maven registry; the real SDK is not
// available). There is no map engine to initialise, so this does nothing.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    private SDKInitializer() {
    }

    public static void initialize(Context context) {
    }
}
