// Stand-in for the Baidu Map SDK (not served by any Maven registry; the real SDK is not
// available). The point to look up; the stand-in GeoCoder never looks it up, so it is not kept.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;

public class ReverseGeoCodeOption {

    public ReverseGeoCodeOption() {
    }

    public ReverseGeoCodeOption location(LatLng location) {
        return this;
    }
}
