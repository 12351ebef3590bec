// Stand-in for the Baidu Map SDK (not served by any Maven registry; the real SDK is not
// available). The stand-in GeoCoder never calls it.
package com.baidu.mapapi.search.geocode;

public interface OnGetGeoCoderResultListener {

    void onGetGeoCodeResult(GeoCodeResult result);

    void onGetReverseGeoCodeResult(ReverseGeoCodeResult result);
}
