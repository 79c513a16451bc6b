// Stand-in for the Baidu location SDK (com.baidu.location): how a LocationClient should locate.
package com.baidu.location;

public class LocationClientOption {
    public enum LocationMode {
        Hight_Accuracy, Battery_Saving, Device_Sensors
    }

    LocationMode mode = LocationMode.Hight_Accuracy;
    String coorType = "gcj02", prodName;
    boolean openGps, locationNotify, cacheDisabled, ignoreCacheException, ignoreKillProcess;
    boolean needAddress, needLocationDescribe;

    public void setLocationMode(LocationMode mode) {
        this.mode = mode;
    }

    /** The stand-in hands the device's coordinates on as they are, whatever system is named here. */
    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    /**
     * This flag is stored, but this stub's LocationClient never reads it; in the Baidu SDK it
     * makes the client report GPS results about once a second while GPS is valid.
     */
    public void setLocationNotify(boolean locationNotify) {
        this.locationNotify = locationNotify;
    }

    public void disableCache(boolean disable) {
        cacheDisabled = disable;
    }

    public void setProdName(String prodName) {
        this.prodName = prodName;
    }

    public void SetIgnoreCacheException(boolean ignore) {
        ignoreCacheException = ignore;
    }

    public void setIgnoreKillProcess(boolean ignore) {
        ignoreKillProcess = ignore;
    }

    public void setIsNeedAddress(boolean need) {
        needAddress = need;
    }

    public void setIsNeedLocationDescribe(boolean need) {
        needLocationDescribe = need;
    }
}
