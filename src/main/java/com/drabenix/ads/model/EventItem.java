/*
 * Immutable event record held by AdCache and sent as JSON; with no equals override, removing it
 * from a list matches only the same instance.
 */
package com.drabenix.ads.model;

/**
 * 本地保存并上传的一条事件：事件码、时间（ms）、来源买家。
 */
public class EventItem {
    private final String code;
    private final String time;
    private final String source;

    public EventItem(String code, String time, String source) {
        this.code = code;
        this.time = time;
        this.source = source;
    }
}
