// Stand-in for the Baidu Map SDK (not served by any Maven registry; the real SDK is not
// available). Gesture switches are accepted; the empty map has no gestures to switch.
package com.baidu.mapapi.map;

public class UiSettings {

    UiSettings() {
    }

    public void setRotateGesturesEnabled(boolean enabled) {
    }

    public void setScrollGesturesEnabled(boolean enabled) {
    }

    public void setZoomGesturesEnabled(boolean enabled) {
    }
}
