// Stand-in for the LeanCloud IM (realtime) SDK (not served by any Maven registry; the real SDK is
// not available). A plain latitude/longitude pair.
package com.avos.avoscloud;

public class AVGeoPoint {

    private double latitude;
    private double longitude;

    public AVGeoPoint(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
