// Stand-in for the Baidu Location SDK (not served by any Maven registry; the real SDK is not
// available). The stand-in LocationClient never calls it.
package com.baidu.location;

public interface BDLocationListener {

    void onReceiveLocation(BDLocation location);
}
