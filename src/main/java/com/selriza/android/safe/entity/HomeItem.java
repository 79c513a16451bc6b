/*
 * Home screen list entry that extends MultipleItem. The item type given at construction picks the
 * kind of row. Each instance carries only the data that row needs: a banner, notices, an order,
 * task counts, a title, an ad, a news flash, classified items or pre-built ad views. Fields not
 * used by a row's type stay null or zero.
 */
package com.selriza.android.safe.entity;

import android.view.View;

import java.util.List;

public class HomeItem extends MultipleItem {
    private HomeDto.BannerBean banner;//轮播图对象
    private HomeDto.NoticeListBean noticeList;//公告列表
    private Order order;//今日订单
    /**
     * Starts at zero, so rows that never set a count report none unfinished.
     */
    private int unFinishedCount = 0;//未完成任务
    /**
     * Starts at 0, the value the field's comment labels as not started, so an untouched item reads
     * as not started.
     */
    private int finishedState = 0;//任务0：未开始，1：进行中，2：被终止
    private String title;//首页标题,订单标题
    private HomeDto.AdvertisementItem advertisementItem;//首页广告
    private HomeNews homeNews;//首页快讯

    /**
     * Holds a live View object rather than plain data; the transient modifier excludes it from
     * Java serialization.
     */
    transient View adView;//首页广告图
    transient View adImgTxtView;//广告图文
    /**
     * Package-private with no initial value, so getHomeClassifyItems returns null until a list is
     * set.
     */
    List<HomeDto.HomeClassifyItem> homeClassifyItems;//图文混排

    /**
     * The type is stored by MultipleItem and returned from getItemType, so it should be one of the
     * constants declared there.
     */
    public HomeItem(int itemType) {
        super(itemType);
    }

    public HomeDto.BannerBean getBanner() {
        return banner;
    }

    public void setBanner(HomeDto.BannerBean banner) {
        this.banner = banner;
    }

    public HomeDto.NoticeListBean getNoticeList() {
        return noticeList;
    }

    public void setNoticeList(HomeDto.NoticeListBean noticeList) {
        this.noticeList = noticeList;
    }

    public Order getOrder() {
        return order;
    }

    public void setOrder(Order order) {
        this.order = order;
    }

    public int getUnFinishedCount() {
        return unFinishedCount;
    }

    public void setUnFinishedCount(int unFinishedCount) {
        this.unFinishedCount = unFinishedCount;
    }

    public int getFinishedState() {
        return finishedState;
    }

    public void setFinishedState(int finishedState) {
        this.finishedState = finishedState;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public HomeDto.AdvertisementItem getAdvertisementItem() {
        return advertisementItem;
    }

    public void setAdvertisementItem(HomeDto.AdvertisementItem advertisementItem) {
        this.advertisementItem = advertisementItem;
    }

    public HomeNews getHomeNews() {
        return homeNews;
    }

    public void setHomeNews(HomeNews homeNews) {
        this.homeNews = homeNews;
    }

    public View getAdView() {
        return adView;
    }

    public void setAdView(View adView) {
        this.adView = adView;
    }

    public View getAdImgTxtView() {
        return adImgTxtView;
    }

    public void setAdImgTxtView(View adImgTxtView) {
        this.adImgTxtView = adImgTxtView;
    }

    public List<HomeDto.HomeClassifyItem> getHomeClassifyItems() {
        return homeClassifyItems;
    }

    public void setHomeClassifyItems(List<HomeDto.HomeClassifyItem> homeClassifyItems) {
        this.homeClassifyItems = homeClassifyItems;
    }


}
