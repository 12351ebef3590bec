// Stand-in for the Baidu Map SDK (not served by any Maven registry; the real SDK is not
// available). There is no map engine: settings and overlays are accepted and nothing is drawn.
package com.baidu.mapapi.map;

public class BaiduMap {

    private final UiSettings uiSettings = new UiSettings();

    BaiduMap() {
    }

    public void addOverlay(MarkerOptions options) {
    }

    public void animateMapStatus(MapStatusUpdate update) {
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setBuildingsEnabled(boolean enabled) {
    }

    public void setMapType(int mapType) {
    }

    /** The spelling is the SDK's own. */
    public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
    }

    public void setMyLocationEnabled(boolean enabled) {
    }

    public void showInfoWindow(InfoWindow window) {
    }
}
