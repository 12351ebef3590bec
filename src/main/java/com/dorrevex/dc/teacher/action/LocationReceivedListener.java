package com.dorrevex.dc.teacher.action;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;

/**
 * Location fixes of LocationShowActivity: each fix starts a reverse-geocoding lookup; the map pans
 * to the place only for the first one, later fixes leave the map where the user moved it.
 */
class LocationReceivedListener implements BDLocationListener {
	private final LocationShowActivity activity;
	private boolean first = true;

	LocationReceivedListener(LocationShowActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceiveLocation(BDLocation location) {
		// A fix arriving after onDestroy (mapView nulled) is dropped.
		if (location == null || activity.mapView == null) {
			return;
		}

		activity.skipAnimation = !first;
		first = false;

		activity.reverseGeocodeLocation(location);
	}
}
