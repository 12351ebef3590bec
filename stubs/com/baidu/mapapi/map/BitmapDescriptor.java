// Stand-in for the Baidu Map SDK (not served by any Maven registry; the real SDK is not
// available). It only remembers where the image came from (a resource id or a view).
package com.baidu.mapapi.map;

import android.view.View;

public final class BitmapDescriptor {

    private final int resourceId;
    private final View view;

    BitmapDescriptor(int resourceId, View view) {
        this.resourceId = resourceId;
        this.view = view;
    }
}
