/*
 * Mutable notice list entry, built through setters and read through getters. isRead is a plain
 * int, so marking an item read means calling setIsRead.
 */
package com.selriza.android.safe.entity;

/**
 * 公文公告列表项
 */
public class Notice {
    private String id;
    private String title;
    private String date;
    private int isRead;//0 未读
    /**
     * url is stored as given, with no validation.
     */
    private String url;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getIsRead() {
        return isRead;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
