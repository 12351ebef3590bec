// Stand-in for the Baidu Location SDK (not served by any Maven registry; the real SDK is not
// available). The options are accepted; the stand-in LocationClient does not use them.
package com.baidu.location;

public class LocationClientOption {

    public enum LocationMode {
        Hight_Accuracy
    }

    public LocationClientOption() {
    }

    /** The constant's spelling, Hight_Accuracy, is the SDK's own. */
    public void setLocationMode(LocationMode locationMode) {
    }

    public void setCoorType(String coorType) {
    }

    public void setScanSpan(int scanSpan) {
    }

    public void setIsNeedAddress(boolean isNeedAddress) {
    }

    public void setIsNeedLocationDescribe(boolean isNeedLocationDescribe) {
    }

    public void setIsNeedLocationPoiList(boolean isNeedLocationPoiList) {
    }

    public void setNeedDeviceDirect(boolean needDeviceDirect) {
    }

    public void setOpenGps(boolean openGps) {
    }

    public void setEnableSimulateGps(boolean enableSimulateGps) {
    }
}
