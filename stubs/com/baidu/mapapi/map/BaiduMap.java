// Stand-in for the Baidu Map SDK (not served by any Maven registry; the real SDK is not
// available). It keeps the settings and overlays it is given and draws nothing.
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

    private final UiSettings uiSettings = new UiSettings();
    private final List<MarkerOptions> overlays = new ArrayList<MarkerOptions>();
    private MapStatusUpdate mapStatus;
    private InfoWindow infoWindow;
    private int mapType = 1;
    private boolean buildingsEnabled;
    private boolean myLocationEnabled;
    private MyLocationConfiguration myLocationConfiguration;

    BaiduMap() {
    }

    public void addOverlay(MarkerOptions options) {
        overlays.add(options);
    }

    public void animateMapStatus(MapStatusUpdate update) {
        this.mapStatus = update;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setBuildingsEnabled(boolean enabled) {
        this.buildingsEnabled = enabled;
    }

    public void setMapType(int mapType) {
        this.mapType = mapType;
    }

    /** The spelling is the SDK's own. */
    public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
        this.myLocationConfiguration = configuration;
    }

    public void setMyLocationEnabled(boolean enabled) {
        this.myLocationEnabled = enabled;
    }

    public void showInfoWindow(InfoWindow window) {
        this.infoWindow = window;
    }
}
