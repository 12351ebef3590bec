// Stand-in for the Baidu Map SDK (not served by any Maven registry; the real SDK is not
// available). A plain holder of a point of interest's name and address.
package com.baidu.mapapi.search.core;

public class PoiInfo {

    public String name;
    public String address;
}
