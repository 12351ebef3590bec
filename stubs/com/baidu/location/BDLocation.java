// Stand-in for the Baidu Location SDK (not served by any Maven registry; the real SDK is not
// available). A location fix; the stand-in LocationClient makes one from its position setting.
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

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
