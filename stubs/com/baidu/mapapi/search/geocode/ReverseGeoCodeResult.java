// Stand-in for the Baidu Map SDK (not served by any Maven registry; the real SDK is not
// available). Only a type for OnGetGeoCoderResultListener; none is ever made.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;

import java.util.List;

public class ReverseGeoCodeResult {

    private LatLng location;
    private String address;
    private List<PoiInfo> poiList;

    /** The point that was looked up. */
    public LatLng getLocation() {
        return location;
    }

    /** The formatted address of the point. */
    public String getAddress() {
        return address;
    }

    /** The places of interest near the point (may be null). */
    public List<PoiInfo> getPoiList() {
        return poiList;
    }
}
