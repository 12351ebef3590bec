// Stand-in for the Baidu Map SDK (not served by any Maven registry; the real SDK is not
// available). There is no geocoding service: requests are accepted and no result is
// ever reported to the listener.
package com.baidu.mapapi.search.geocode;

public class GeoCoder {

    private OnGetGeoCoderResultListener listener;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    /** Accepted and dropped: no result ever reaches the listener. */
    public void reverseGeoCode(ReverseGeoCodeOption option) {
    }

    public void destroy() {
        listener = null;
    }
}
