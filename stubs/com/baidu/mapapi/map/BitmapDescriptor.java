// Stand-in for the Baidu Map SDK (not served by any Maven registry; the real SDK is not
// available). An image for the map; nothing is drawn, so it holds nothing.
package com.baidu.mapapi.map;

public final class BitmapDescriptor {

    BitmapDescriptor() {
    }
}
