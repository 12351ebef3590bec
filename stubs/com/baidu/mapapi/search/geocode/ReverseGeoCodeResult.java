// Stand-in for the Baidu Map SDK (not served by any Maven registry; the real SDK is not
// available). Only a type for OnGetGeoCoderResultListener; none is ever made, so its getters
// hold nothing.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;

import java.util.List;

public class ReverseGeoCodeResult {

    /** The point that was looked up. */
    public LatLng getLocation() {
        return null;
    }

    /** The formatted address of the point. */
    public String getAddress() {
        return null;
    }

    /** The places of interest near the point (may be null). */
    public List<PoiInfo> getPoiList() {
        return null;
    }
}
