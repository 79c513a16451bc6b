/*
 * Gson-mapped tree of the dispatch settings for one ad space: bid timing, a filter, an ordered
 * forward tree of buyer ids, and the buyer list. Gson fills fields by reflection, so the classes
 * carry only getters, and any JSON key that is absent leaves the Java default or the field
 * initialiser.
 */
package com.drabenix.ads.model;

import java.util.List;

/**
 * 一个广告位的分发配置，由配置服务器下发（Gson 解析，字段名即 JSON 名）。
 */
public class AdSpacesBean {
    private String spaceId;
    private BidBean bid;
    private FilterBean filter;
    private List<ForwardBean> forward;
    private List<BuyerBean> buyer;

    public String getSpaceId() { return spaceId; }
    public BidBean getBid() { return bid; }
    public FilterBean getFilter() { return filter; }
    public List<ForwardBean> getForward() { return forward; }
    public List<BuyerBean> getBuyer() { return buyer; }

    /** 竞价预留时间（ms） */
    public static class BidBean {
        /**
         * BidBean has an implicit no-arg constructor, so Gson runs these initialisers: a missing
         * reserveFRWTime stays 500 and a missing reserveTime stays 100.
         */
        private long reserveFRWTime = 500;
        private long reserveTime = 100;

        public long getReserveFRWTime() { return reserveFRWTime; }
        public long getReserveTime() { return reserveTime; }
    }

    /** 过滤条件：请求总时长不得低于 minTime（ms），needNetwork 时须有网络 */
    public static class FilterBean {
        /**
         * Defaults to 0 and needNetwork to false when the keys are absent.
         */
        private long minTime;
        private boolean needNetwork;

        public long getMinTime() { return minTime; }
        public boolean isNeedNetwork() { return needNetwork; }
    }

    /** 分发顺序：buyerId 的买家，失败后依次尝试嵌套的 forward */
    public static class ForwardBean {
        private String buyerId;
        private long sleepTime;
        private long hotRequestDelay;
        /**
         * Recursive: each node can hold its own forward list, so the order forms a tree whose
         * depth is set only by the JSON.
         */
        private List<ForwardBean> forward;

        public String getBuyerId() { return buyerId; }
        public long getSleepTime() { return sleepTime; }
        public long getHotRequestDelay() { return hotRequestDelay; }
        public List<ForwardBean> getForward() { return forward; }

        /**
         * Returns only the buyer id, so logging a list of forwards prints their ids.
         */
        @Override
        public String toString() { return buyerId; }
    }

    /**
     * One ad source; AdCache.init matches its id against its table of SDK class names, and appId
     * and spaceId are this source's own ids.
     */
    public static class BuyerBean {
        private String id;
        private String zone;
        private double avgPrice;
        private String appId;
        private String spaceId;
        /**
         * Per-buyer filter with the same shape as the space-level one.
         */
        private FilterBean filter;
        private List<RenderViewBean> renderView;

        public String getId() { return id; }
        public String getZone() { return zone; }
        public double getAvgPrice() { return avgPrice; }
        public String getAppId() { return appId; }
        public String getSpaceId() { return spaceId; }
        public FilterBean getFilter() { return filter; }
        public List<RenderViewBean> getRenderView() { return renderView; }

        /**
         * Returns only the id, so a logged buyer list reads as ids.
         */
        @Override
        public String toString() { return id; }
    }

    /**
     * Skip-view timing for one render type; all three numbers default to 0 when absent.
     */
    public static class RenderViewBean {
        private String type;
        private long skipUnavailableTime;
        private long delayDisplaySkipButton;
        private long skipViewTotalTime;

        public String getType() { return type; }
        public long getSkipUnavailableTime() { return skipUnavailableTime; }
        public long getDelayDisplaySkipButton() { return delayDisplaySkipButton; }
        public long getSkipViewTotalTime() { return skipViewTotalTime; }
    }
}
