package com.dorrevex.dc.teacher.action;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;

import java.util.List;

/**
 * Reverse-geocoding result of LocationShowActivity: pins the point found, named after the nearest
 * place of interest and labelled with its address.
 */
class ReverseGeoCodeListener implements OnGetGeoCoderResultListener {
	private final LocationShowActivity activity;

	ReverseGeoCodeListener(LocationShowActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		// No result, no point: nothing to show (the screen may already be closing).
		if (result == null || result.getLocation() == null || activity.mapView == null) {
			return;
		}

		String name = null;
		List<PoiInfo> pois = result.getPoiList();
		if (pois != null && !pois.isEmpty()) {
			name = pois.get(0).name;
		}

		activity.showLocationOverlay(result.getLocation(), name, result.getAddress());
	}
}
