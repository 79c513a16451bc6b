/*
 * Base class for entries in multi-type lists. It stores an int type that the adapter library's
 * MultiItemEntity contract reads to choose a row layout. The constants name the row kinds used for
 * home, news and plan-filter lists.
 */
package com.selriza.android.safe.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class MultipleItem implements MultiItemEntity {

    /**
     * The values are not in order of declaration, so new types need a number not already taken
     * here.
     */
    public static final int HOME_BANNER = 1;//轮播图
    public static final int HOME_NAVIGATION = 2;//导航
    public static final int HOME_NOTICE = 3;//学习公告
    public static final int HOME_PLAN = 4;//计划
    public static final int HOME_TITLE = 5;//标题
    public static final int HOME_ADVERTISEMENT = 6;//首页广告
    public static final int HOME_AD_BANNER_TOP = 7;//首页广告
    public static final int HOME_AD_BANNER_BOTTOM = 8;//首页广告

    /**
     * Shares the same Chinese comment as 6, 7 and 8, but the number is distinct, so each one
     * selects its own layout.
     */
    public static final int HOME_AD_CENTER1 = 21;//首页广告
    public static final int HOME_AD_ACTIVITY_ZONE = 22;//活动专区


    public static final int HOME_SEE_MORE = 23;//查看更多
    public static final int HOME_EMPT = 26;//空数据界面

    public static final int NEWS_AD_INFO_FLOW = 24;//咨询信息流广告
    public static final int NEWS_IAMGES = 25;//咨询信息流多图

    public static final int NEWS_IMAGE_TEXT = 10;//图文
    public static final int NEWS_PURE_TEXT = 11;//纯文本
    public static final int NEWS_VIDEO = 12;//视频
    public static final int NEWS_HEAD = 13;//栏目头信息

    public static final int FILTER_PLAN_STATE = 15;// 计划筛选状态：已完成/未开始/进行中
    public static final int FILTER_PLAN_MODE = 16;// 计划筛选方式：计划类型/周期时间
    public static final int FILTER_PLAN_TYPE = 17;// 计划筛选类型：国开/成开/考试...
    public static final int FILTER_PLAN_CYCLE = 18;// 周期选择
    public static final int FILTER_PLAN_CYCLE_TIME = 19;// 周期时间选择
    public static final int FILTER_PLAN_LABEL = 20;// 标签

    /**
     * Can be changed after construction via setItemType, which changes the layout the adapter will
     * pick for this item.
     */
    private int itemType;

    public MultipleItem(int itemType) {
        this.itemType = itemType;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }
}
