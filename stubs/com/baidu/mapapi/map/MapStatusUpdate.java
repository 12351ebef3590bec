// Stand-in for the Baidu Map SDK (not served by any Maven registry; the real SDK is not
// available). A map move; the map draws nothing, so it holds nothing.
package com.baidu.mapapi.map;

public final class MapStatusUpdate {

    MapStatusUpdate() {
    }
}
