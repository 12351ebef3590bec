// Stand-in for the Baidu Map SDK (not served by any Maven registry; the real SDK is not
// available). A plain coordinate pair.
package com.baidu.mapapi.model;

public final class LatLng {

    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
