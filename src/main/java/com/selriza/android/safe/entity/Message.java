/*
 * Read-only message item whose fields are set by field-name JSON mapping. The field names must
 * match the response keys, and there are no setters.
 */
package com.selriza.android.safe.entity;

/**
 * 站内消息/公文公告/新闻（/my/news/page 的 data[]，由 Gson 填充）
 */
public class Message {
    private String title;
    private String content;
    private String summary;//转载摘要，空为原创
    private String publishTime;
    private String url;
    /**
     * isRead and type are kept as ints exactly as received; nothing here checks them against the
     * listed values.
     */
    private int isRead;//0 未读，1 已读
    private int type;//1 站内消息，2 公文公告

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getSummary() {
        return summary;
    }

    public String getPublishTime() {
        return publishTime;
    }

    public String getUrl() {
        return url;
    }

    public int getIsRead() {
        return isRead;
    }

    public int getType() {
        return type;
    }
}
