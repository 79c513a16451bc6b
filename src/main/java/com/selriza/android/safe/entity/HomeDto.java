/*
 * Groups the serializable home-page parts as static nested classes. Three of them carry no fields.
 * Only HomeClassifyItem holds data, which is set once in its constructor and exposed read-only.
 */
package com.selriza.android.safe.entity;

import java.io.Serializable;

/**
 * 首页数据（HomeItem 用到的各部分）
 */
public class HomeDto implements Serializable {

    /** 轮播图（HomeItem 只保存，不读字段） */
    public static class BannerBean implements Serializable {
    }

    /** 公告列表（HomeItem 只保存，不读字段） */
    public static class NoticeListBean implements Serializable {
    }

    /** 首页广告（HomeItem 只保存，不读字段） */
    public static class AdvertisementItem implements Serializable {
    }

    /** 首页菜单项（/resource 的 appResourceList） */
    public static class HomeClassifyItem implements Serializable {
        /**
         * All five fields are private and have no setters, so an item cannot change after it is
         * constructed.
         */
        private String name;
        private int code;
        private String iconUrl;
        private String link;
        /**
         * isOtherLink is kept as a plain int flag; nothing here maps its values to behaviour.
         */
        private int isOtherLink;

        /**
         * Arguments are stored exactly as given, with no null or range checks.
         */
        public HomeClassifyItem(String name, int code, String iconUrl, String link, int isOtherLink) {
            this.name = name;
            this.code = code;
            this.iconUrl = iconUrl;
            this.link = link;
            this.isOtherLink = isOtherLink;
        }

        public String getName() {
            return name;
        }

        public int getCode() {
            return code;
        }

        public String getIconUrl() {
            return iconUrl;
        }

        public String getLink() {
            return link;
        }

        public int getIsOtherLink() {
            return isOtherLink;
        }
    }
}
