/*
 * Immutable value object for one ad event. EventReporter serialises it with Gson, so each private
 * field name becomes a JSON key, and under Gson's default settings null fields are left out of the
 * body.
 */
package com.drabenix.ads.event;

/**
 * 上报到事件服务器的一条广告事件
 */
public class AdEventRequest {
    private final String appId;
    private final String requestId;
    private final String eventCode;
    private final String adType;
    private final String sdkVersion;
    private final String spaceId;
    private final String timeout;
    private final String time;
    private final String errMsg;
    private final String errCode;
    private final String buyerCode;
    private final String buyerAppId;
    private final String buyerSpaceId;

    /**
     * Short form for events without a buyer: errCode and the three buyer fields are all null.
     */
    public AdEventRequest(String appId, String requestId, String eventCode, String adType, String sdkVersion, String spaceId,
                          String timeout, String time, String errMsg) {
        this(appId, requestId, eventCode, adType, sdkVersion, spaceId, timeout, time, errMsg, null, null, null, null);
    }

    /**
     * Buyer form without an error code: it passes null in the tenth slot, errCode, so the order of
     * the last four parameters must match the full constructor.
     */
    public AdEventRequest(String appId, String requestId, String eventCode, String adType, String sdkVersion, String spaceId,
                          String timeout, String time, String errMsg, String buyerCode, String buyerAppId, String buyerSpaceId) {
        this(appId, requestId, eventCode, adType, sdkVersion, spaceId, timeout, time, errMsg, null, buyerCode, buyerAppId, buyerSpaceId);
    }

    /**
     * Full constructor that the other two delegate to; every value is stored as given, with no
     * null checks.
     */
    public AdEventRequest(String appId, String requestId, String eventCode, String adType, String sdkVersion, String spaceId,
                          String timeout, String time, String errMsg, String errCode, String buyerCode, String buyerAppId, String buyerSpaceId) {
        this.appId = appId;
        this.requestId = requestId;
        this.eventCode = eventCode;
        this.adType = adType;
        this.sdkVersion = sdkVersion;
        this.spaceId = spaceId;
        this.timeout = timeout;
        this.time = time;
        this.errMsg = errMsg;
        this.errCode = errCode;
        this.buyerCode = buyerCode;
        this.buyerAppId = buyerAppId;
        this.buyerSpaceId = buyerSpaceId;
    }

    /**
     * Only accessor; EventReporter uses it to name the event in its failure log.
     */
    public String getEventCode() {
        return eventCode;
    }
}
