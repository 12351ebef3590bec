// Stand-in for the Baidu Map SDK (not served by any Maven registry; the real SDK is not
// available). An info window; the map draws nothing, so it holds nothing.
package com.baidu.mapapi.map;

import android.view.View;

import com.baidu.mapapi.model.LatLng;

public class InfoWindow {

    public InfoWindow(View view, LatLng position, int yOffset) {
    }
}
