/*
 * String constants used as identifiers: three product keys, a set of short ad-source codes with a
 * "no" value, and the ad placement keys from app start through the plug screen.
 */
package com.ad.tibi.lib.util;

public class AdNameType {

    public static final String PROD_ANTUBANG = "prod_antubang";
    public static final String PROD_TBANTUBANG = "prod_tbantubang";
    public static final String PROD_JIAPEIXUETANG = "prod_jiapeixuetang";

    //   穿山甲 csj    腾讯 gdt    百度 baidu    海豚 tb   adscope
    public static final String CSJ = "csj";
    public static final String GDT = "gdt";
    public static final String BAIDU = "baidu";
    public static final String TB = "tb";
    public static final String HUB = "adscope";
    /**
     * NO is an ordinary non-empty string beside the source codes, not a null or empty marker, so
     * checks against it must use equals like the others.
     */
    public static final String NO = "no";

    /**
     * Placement keys are compared as plain strings, so any code matching them must use the exact
     * case and underscores.
     */
    public static final String APP_START = "app_start";
    public static final String APP_INDEX_TOP = "app_index_top";
    public static final String APP_INDEX_BOTTOM = "app_index_bottom";
    public static final String APP_INDEX_CENTER = "app_index_center";
    public static final String APP_PRACTICE_BOTTOM = "app_practice_bottom";
    public static final String APP_RECHARGE_CENTER_BOTTOM = "app_recharge_center_bottom";
    public static final String APP_PLUG_SCREEN = "app_plug_screen";


}
