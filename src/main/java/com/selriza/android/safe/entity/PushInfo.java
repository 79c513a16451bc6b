/*
 * Mutable pair of push identifiers, userId and channelId, set and read through plain accessors
 * with no checks.
 */
package com.selriza.android.safe.entity;

/**
 * 推送的 userId/channelId
 */
public class PushInfo {
    private String userId;
    private String channelId;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }
}
