// Stand-in for com.baidu.location.LocationClientOption of the Baidu location SDK (not served by the
// registry): how a LocationClient should locate. The stand-in client reads openGps (whether the GPS
// fix may be used) and isNeedAddress (whether the address is looked up); the rest is kept only.
package com.baidu.location;

public class LocationClientOption {

    public enum LocationMode {
        Hight_Accuracy
    }

    LocationMode locationMode = LocationMode.Hight_Accuracy;
    String coorType;
    int scanSpan;
    boolean isNeedAddress;
    boolean isNeedLocationDescribe;
    boolean needDeviceDirect;
    boolean isNeedLocationPoiList;
    boolean ignoreCacheException = true;
    boolean openGps;
    boolean isNeedAltitude;

    public void setLocationMode(LocationMode mode) {
        locationMode = mode;
    }

    /**
     * Coordinate system of the results, e.g. "gcj02" or "bd09ll".
     */
    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    /**
     * Milliseconds between fixes while the client runs; below 1000 means a single fix.
     */
    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setIsNeedAddress(boolean need) {
        isNeedAddress = need;
    }

    public void setIsNeedLocationDescribe(boolean need) {
        isNeedLocationDescribe = need;
    }

    public void setNeedDeviceDirect(boolean need) {
        needDeviceDirect = need;
    }

    public void setIsNeedLocationPoiList(boolean need) {
        isNeedLocationPoiList = need;
    }

    public void SetIgnoreCacheException(boolean ignore) {
        ignoreCacheException = ignore;
    }

    public void setOpenGps(boolean open) {
        openGps = open;
    }

    public void setIsNeedAltitude(boolean need) {
        isNeedAltitude = need;
    }
}
