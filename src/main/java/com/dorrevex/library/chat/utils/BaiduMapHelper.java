package com.dorrevex.library.chat.utils;

import android.view.View;

import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.model.LatLng;
import com.dorrevex.library.chat.ChatResourceIds;

/**
 * The helper for Baidu Map
 *
 */
public class BaiduMapHelper {

    private MapView mapView;

    /**
     * Instantiates a new Baidu map helper.
     */
    public BaiduMapHelper() {
    }


    /**
     * Instantiates a new Baidu map helper.
     *
     * @param mapView the map view
     */
    public BaiduMapHelper(MapView mapView) {
        this.mapView = mapView;
    }

    /**
     * Gets location client option.
     *
     * @return the location client option
     */
    public LocationClientOption getLocationClientOption() {
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
        // Coordinates come back as Baidu lat/lng. LatLng values passed to constructionLocationIcon
        // on this map should use the same system.
        option.setCoorType("bd09ll");// 返回的定位结果是百度经纬度
        // A non-zero span makes the client keep reporting every 2000 ms instead of locating once.
        option.setScanSpan(2000);// 设置发起定位请求的间隔时间为2000ms
        option.setIsNeedAddress(true);// 返回的定位结果包含地址信息
        option.setIsNeedLocationDescribe(true);// 返回的定位结果包含地址描述信息
        option.setIsNeedLocationPoiList(true);// 返回的定位结果包含POI信息
        option.setNeedDeviceDirect(true);// 返回的定位结果包含方向
        option.setOpenGps(true);//打开GPS模式
        option.setEnableSimulateGps(false);// 不允许模拟GPS定位
        return option;
    }

    /**
     * Gets baidu map.
     *
     * @return the baidu map
     */
    public BaiduMap getBaiduMap() {
        // Null when the helper was built without a map view. Each call re-enables the location
        // layer and re-applies the configuration.
        if (mapView == null) return null;
        BaiduMap baiduMap = mapView.getMap();
        baiduMap.setMyLocationEnabled(true);
        MyLocationConfiguration.LocationMode locationMode = MyLocationConfiguration.LocationMode.NORMAL;
        BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromResource(ChatResourceIds.ChatDrawables.poi_mylocation_icon);
        // Fill and stroke are both transparent, so the accuracy circle is not drawn and only the
        // icon shows.
        int accuracyCircleFillColor = mapView.getResources().getColor(android.R.color.transparent);
        int accuracyCircleStrokeColor = accuracyCircleFillColor;
        MyLocationConfiguration configeration = new MyLocationConfiguration(locationMode, true, 
        		bitmapDescriptor, accuracyCircleFillColor, accuracyCircleStrokeColor);
        baiduMap.setMyLocationConfigeration(configeration);
        return baiduMap;
    }

    /**
     * Construction location icon.
     *
     * @param customer the view used as the marker icon
     * @param ll       the marker position
     */
    public void constructionLocationIcon(View customer, LatLng ll) {
        // The icon is a bitmap of the view as it is now, so later changes to the view do not
        // update the marker.
        BitmapDescriptor location = BitmapDescriptorFactory.fromView(customer);
        MarkerOptions markerOptions = new MarkerOptions().icon(location).position(ll).draggable(
                false).perspective(true).animateType(MarkerOptions.MarkerAnimateType.drop)
                .zIndex(5);
        // Needs a map view. With the no-arg constructor, getBaiduMap returns null here.
        getBaiduMap().addOverlay(markerOptions);
    }
}
