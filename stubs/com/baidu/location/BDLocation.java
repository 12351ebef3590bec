// Stand-in for the Baidu Location SDK (not served by any Maven registry; the real SDK is not
// available). A location fix; the stand-in LocationClient never produces one.
package com.baidu.location;

public class BDLocation {

    private double latitude;
    private double longitude;

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
