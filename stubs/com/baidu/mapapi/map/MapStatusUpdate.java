// Stand-in for the Baidu Map SDK (not served by any Maven registry; the real SDK is not
// available). It holds the target point it was made for.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapStatusUpdate {

    private final LatLng target;

    MapStatusUpdate(LatLng target) {
        this.target = target;
    }
}
