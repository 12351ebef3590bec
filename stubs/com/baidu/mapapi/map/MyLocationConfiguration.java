// Stand-in for the Baidu Map SDK (not served by any Maven registry; the real SDK is not
// available). The look of the own-location marker; the map draws nothing, so it holds nothing.
package com.baidu.mapapi.map;

public class MyLocationConfiguration {

    public enum LocationMode {
        NORMAL
    }

    public MyLocationConfiguration(LocationMode locationMode, boolean enableDirection,
                                   BitmapDescriptor customMarker, int accuracyCircleFillColor,
                                   int accuracyCircleStrokeColor) {
    }
}
