/*
 * Read-only model of one message. Its getters expose title, content, read flag, icon, format and
 * an operation JSON string. The class itself never assigns these fields.
 */
package com.selriza.android.safe.entity;

/**
 * 消息
 */

public class JobMessage {

    private int id; //消息id
    private String messageTitle; //消息标题
    private String createTime; //消息创建时间
    private String content; //消息内容
    private int isRead; //1:已读,0：未读
    private String iconUrl; //消息图标的路径
    private String messageFormat; //消息类型：1：纯文本消息,2:图文消息
    /**
     * Kept as a raw string; parsing the operate and urlOrPhone keys is left to the caller.
     */
    private String messageOperationJson;  //JSON: {"operate":"0","urlOrPhone":""}  operate: 1网页，2拨打电话，其它：无跳转  urlOrPhone：对应跳转网页或者电话

    public int getId() {
        return id;
    }

    public String getMessageTitle() {
        return messageTitle;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getContent() {
        return content;
    }

    public int getIsRead() {
        return isRead;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getMessageFormat() {
        return messageFormat;
    }

    public String getMessageOperationJson() {
        return messageOperationJson;
    }

    /**
     * Prints only the operation JSON, format and id, so title and content do not appear in logs.
     */
    @Override
    public String toString() {
        return "messageOperationJson" + "-" + messageOperationJson + "," + "messageFormat" + "-" + messageFormat + "," + "id" + "-" + id;
    }
}
