// Stand-in for the Baidu Map SDK (not served by any Maven registry; the real SDK is not
// available). Only a type for OnGetGeoCoderResultListener; none is ever made.
package com.baidu.mapapi.search.geocode;

public class ReverseGeoCodeResult {
}
