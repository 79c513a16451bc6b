/*
 * Holds two unread counts, one for station messages and one for announcements.
 */
package com.selriza.android.safe.entity;

public class NewsCount {

    private int stationMessage;
    private int announcenment;

    public int getStationMessage() {
        return stationMessage;
    }

    public void setStationMessage(int stationMessage) {
        this.stationMessage = stationMessage;
    }

    public int getAnnouncenment() {
        return announcenment;
    }

    public void setAnnouncenment(int announcenment) {
        this.announcenment = announcenment;
    }

}
