// Stand-in for the Baidu location SDK (com.baidu.location): one location answer. locType: 61 satellite fix,
// 161 network fix, 62 no fix.
package com.baidu.location;

public class BDLocation {
    public static final int TypeGpsLocation = 61;
    public static final int TypeCriteriaException = 62;
    public static final int TypeNetWorkLocation = 161;

    /**
     * Starts as 62, no fix. This stub has no setters, so only classes in com.baidu.location can
     * fill these fields; Baidu's BDLocation has public setters such as setLocType and setLatitude.
     */
    int locType = TypeCriteriaException;
    double latitude, longitude;
    String addrStr, locationDescribe, province, city, district;

    public int getLocType() {
        return locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getAddrStr() {
        return addrStr;
    }

    public String getLocationDescribe() {
        return locationDescribe;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }
}
