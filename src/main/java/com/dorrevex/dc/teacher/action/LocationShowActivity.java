/*
 * Shows a place on a Baidu map with a pin and an info window holding its name and address.
 * setupViews configures the map and starts a LocationClient that reports every 3 seconds.
 * reverseGeocodeLocation then reverse-geocodes either the lat/lng passed in the intent or, where
 * those are 0, the device position, and its listener feeds showLocationOverlay. The lifecycle
 * callbacks forward to MapView, and onDestroy stops the client and releases the map and the
 * GeoCoder.
 */
package com.dorrevex.dc.teacher.action;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.LocationClientOption.LocationMode;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.dorrevex.dc.teacher.R;
import com.dorrevex.dc.teacher.entity.MapInfoEntity;

public class LocationShowActivity extends BaseActivity {
	private LocationClient client;
	private GeoCoder geoCoder;

	private View overlayView;
	/**
	 * While true, showLocationOverlay leaves the map centre where it is instead of animating to
	 * the shown point.
	 */
	boolean skipAnimation = true;

	MapView mapView;
	BaiduMap baiduMap;

	/**
	 * A missing extra and an explicit 0 look the same here: with lat 0 and lng 116.4 in the
	 * intent, the latitude comes from the device fix and the longitude stays 116.4. The listener
	 * is set again on every call.
	 */
	void reverseGeocodeLocation(BDLocation location) {
		geoCoder.setOnGetGeoCodeResultListener(new ReverseGeoCodeListener(this));

		double latitude = getIntent().getDoubleExtra("lat", 0);
		if (latitude == 0) {
			latitude = location.getLatitude();
		}

		double longitude = getIntent().getDoubleExtra("lng", 0);
		if (longitude == 0) {
			longitude = location.getLongitude();
		}

		LatLng latlng = new LatLng(latitude, longitude);
		// 使用地址坐标信息进行地理编码
		geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(latlng));
	}

	/**
	 * Does nothing until setupViews has inflated overlayView. Each call adds another marker
	 * overlay and replaces the info window.
	 */
	void showLocationOverlay(final LatLng latlng, String name, final String address) {
		if (overlayView != null) {
			// The view with id prompt shows the name, and the one with id address shows the
			// address.
			final TextView addressView = (TextView) overlayView.findViewById(R.id.prompt);
			final TextView descriptionView = (TextView) overlayView.findViewById(R.id.address);

			// A null or blank name is replaced by the friend_location_prompt string in square
			// brackets.
			if (name == null || name.trim().equals("")) {
				name = String.format("[%s]", getString(R.string.friend_location_prompt));
			}

			addressView.setText(name);
			descriptionView.setText(address);

			if (!skipAnimation) {
				MapStatusUpdate update = MapStatusUpdateFactory.newLatLng(latlng);
				baiduMap.animateMapStatus(update);
			}

			final LatLng latLng = new LatLng(latlng.latitude, latlng.longitude);
			
			final BitmapDescriptor descriptor = BitmapDescriptorFactory.fromResource(R.drawable.message_locationpin);

			final MarkerOptions options = new MarkerOptions().position(latLng).icon(descriptor);
			baiduMap.addOverlay(options);
			
			final InfoWindow window = new InfoWindow(overlayView, latlng, 0);
			baiduMap.showInfoWindow(window);
			
			final MapInfoEntity model = new MapInfoEntity();
			model.name = name;
			model.address = address;
			model.lat = latlng.latitude;
			model.lng = latlng.longitude;

			// The place shown is written back into this activity's intent as a MapInfoEntity under
			// common.data.content.
			getIntent().putExtra("common.data.content", model);
		}
	}
	
	@Override
	protected boolean hasActionBar() {
		return true;
	}

	@Override
	protected void setupViews() {
		mapView = (MapView) findViewById(R.id.localtion_show_mapview);

		baiduMap = mapView.getMap();
		baiduMap.setMapType(1);
		baiduMap.setBuildingsEnabled(true);

		final UiSettings uiSettings = baiduMap.getUiSettings();
		uiSettings.setRotateGesturesEnabled(false);
		uiSettings.setZoomGesturesEnabled(true);
		uiSettings.setScrollGesturesEnabled(true);

		client = new LocationClient(this);
		client.registerLocationListener(new LocationReceivedListener(this));

		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		// Asks for a fix every 3000 ms in bd09ll coordinates, the system the Baidu map uses, with
		// the address included.
		option.setScanSpan(3000);
		option.setIsNeedAddress(true);
		option.setNeedDeviceDirect(true);
		option.setLocationMode(LocationMode.Hight_Accuracy);
		client.setLocOption(option);
		client.start();

		geoCoder = GeoCoder.newInstance();
		overlayView = View.inflate(this, R.layout.address_overlay, null);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		initContentView(savedInstanceState, R.layout.location_show_layout);
	}

	@Override
	protected void onDestroy() {
		// Location updates stop before the map view is destroyed, and mapView is nulled
		// afterwards.
		client.stop();
		baiduMap.setMyLocationEnabled(false);

		mapView.onDestroy();
		mapView = null;

		geoCoder.destroy();

		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;

		default:
			break;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		mapView.onPause();

		super.onPause();
	}

	@Override
	protected void onResume() {
		mapView.onResume();

		super.onResume();
	}
}
