/*
 * Read-only snapshot of the newest message, filled by field-name mapping. It has no setters, so
 * field names must match the response keys.
 */
package com.selriza.android.safe.entity;

/**
 * 最新一条消息（/my/current/news 的 data，由 Gson 填充）
 */
public class News {
    private String title;
    private String publishTime;
    private int isRead;//0 未读
    private int type;//1 站内消息，2 公文公告

    public String getTitle() {
        return title;
    }

    public String getPublishTime() {
        return publishTime;
    }

    public int getIsRead() {
        return isRead;
    }

    public int getType() {
        return type;
    }
}
