// Stand-in for the Baidu Map SDK (not served by any Maven registry; the real SDK is not
// available). Nothing is rendered, so the source of a descriptor is not kept.
package com.baidu.mapapi.map;

import android.view.View;

public final class BitmapDescriptorFactory {

    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor();
    }

    public static BitmapDescriptor fromView(View view) {
        return new BitmapDescriptor();
    }
}
