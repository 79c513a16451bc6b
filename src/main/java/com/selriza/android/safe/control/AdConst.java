/*
 * String keys naming ad slots; the comment on each constant gives the screen or format it names.
 * Each key is a distinct literal, so entries registered under different keys do not overwrite each
 * other.
 */
package com.selriza.android.safe.control;

/**
 * 广告位的键：初始化时按这些键登记各广告平台的广告位id，展示时再按键取用
 */
public class AdConst {
    public static final String AD_SPLASH = "ad_splash";//开屏
    public static final String AD_INTER = "ad_inter";//插屏
    public static final String AD_HOME_TOP_BANNER = "ad_home_top_banner";//首页顶部banner
    public static final String AD_HOME_BOTTOM_BANNER = "ad_home_bottom_banner";//首页底部banner
    public static final String AD_EXERCISES_BOTTOM_BANNER = "ad_exercises_bottom_banner";//习题列表页底部banner
    public static final String AD_RECHARGE_BOTTOM_BANNER = "ad_recharge_bottom_banner";//充值页底部banner
    public static final String AD_WEBVIEW_BANNER = "ad_webview_banner";//网页banner
}
