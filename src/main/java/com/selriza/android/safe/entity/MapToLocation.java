/*
 * Mutable holder for a navigation target: an address plus latitude and longitude, all kept as
 * text.
 */
package com.selriza.android.safe.entity;

/**
 * 外部地图导航的目的地（经纬度为 GCJ-02 坐标的文本）
 */
public class MapToLocation {
    private String address;
    /**
     * The coordinates stay strings; a caller must parse them to doubles before using them with
     * GpsUtils.
     */
    private String latitude;
    private String longitude;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }
}
