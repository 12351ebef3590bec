// Stand-in for the Baidu Location SDK (not served by any Maven registry; the real SDK is not
// available). The stand-in LocationClient calls it with a fix when its position setting is set.
package com.baidu.location;

public interface BDLocationListener {

    void onReceiveLocation(BDLocation location);
}
