// Stand-in for the Baidu Map SDK (not served by any Maven registry; the real SDK is not
// available). There is no geocoding service: requests are accepted and no result is
// ever reported, so the listener is not kept.
package com.baidu.mapapi.search.geocode;

public class GeoCoder {

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
    }

    public void reverseGeoCode(ReverseGeoCodeOption option) {
    }

    public void destroy() {
    }
}
