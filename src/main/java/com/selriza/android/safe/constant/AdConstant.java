/*
 * Defines the ad identifiers for each screen slot. Each slot has a position code and, for most
 * slots, an AdHub placement id (DRABENIX_ prefix) and a GDT placement id. Product, platform and
 * AdHub app codes are defined here as well. Every field is a static final String with a literal
 * value, so it is a compile-time constant inlined into callers, and changing one means recompiling
 * the classes that read it.
 */
package com.selriza.android.safe.constant;

/**
 * Fields for one slot share a suffix, e.g. INDEX_TOP links app_index_top, DRABENIX_POSID_INDEX_TOP
 * and GDT_POSID_INDEX_TOP. CENTER_THTEE and NEWS_INFO_FLOW have only a position code.
 * START_EXERCISES and EXERCISES_INTER have only a GDT id.
 */
public class AdConstant {


    /*首页-中间-图1*/
    public static final String POSITION_CODE_INDEX_CENTER_ONE="app_index_center-one";// 广告位置编码
    public static final String DRABENIX_POSID_INDEX_CENTER_ONE="103092"; // AdHub广告位id
    /**
     * GDT placement for the same center-one slot. It is kept beside the AdHub id so the two
     * networks can be switched per slot.
     */
    public static final String GDT_POSID_INDEX_CENTER_ONE="2031420533569714";


    /*首页-中间-图2*/
    public static final String POSITION_CODE_INDEX_CENTER_TWO="app_index_center-two";// 广告位置编码
    public static final String DRABENIX_POSID_INDEX_CENTER_TWO="103070"; // AdHub广告位id
    public static final String GDT_POSID_INDEX_CENTER_TWO="6061328573664757";


    /*
     * 冷启动-开屏
     * */

    public static final String POSITION_CODE_START="app_start";// 广告位置编码

    public static final String DRABENIX_POSID_START="103089"; // AdHub广告位id

    /**
     * GDT placement for the cold-start splash slot named by POSITION_CODE_START.
     */
    public static final String GDT_POSID_START="1071611412604806";


    /**
     * 产品码
     */

    public static final String PRODUCT_CODE="prod_antubang";

    /*广告平台编码*/

    public static final String PLATFORM_CODE="android";


    /**
     * 首页-顶部-图1
     */

    public static final String POSITION_CODE_INDEX_TOP="app_index_top";// 广告位置编码

    public static final String DRABENIX_POSID_INDEX_TOP="103090"; // AdHub广告位id

    public static final String GDT_POSID_INDEX_TOP="2091822039682557";


    /**
     * 首页-中间-图3
     */

    public static final String POSITION_CODE_INDEX_CENTER_THTEE="app_index_center-three";// 广告位置编码


    /**
     * 首页-底部-图
     */

    public static final String POSITION_CODE_INDEX_BOTTOM="app_index_bottom";// 广告位置编码

    public static final String DRABENIX_POSID_INDEX_BOTTOM="103091"; // AdHub广告位id

    public static final String GDT_POSID_INDEX_BOTTOM="8041423359988685";


    /**
     * App新闻资讯流
     */

    public static final String POSITION_CODE_NEWS_INFO_FLOW="app-news-info-flow";// 广告位置编码

    // 章节练习-启动页
    public static final String GDT_POSID_START_EXERCISES="5081824578002301";


    /**
     * 模拟考试
     */
    public static final String POSITION_CODE_TEST_EXAM_BOTTOM="app_test_exam_bottom";// 广告位置编码

    /**
     * The AdHub id for this exam slot, DRABENIX_POSID_TEST_EXAM_BOTTOM, is in the AdHub block
     * further down, not beside this line.
     */
    public static final String GDT_POSID_TEST_EXAM_BOTTOM="5051922351984541";

    /**
     * 学习中心
     */
    public static final String POSITION_CODE_STUDY_CENTER_BOTTOM="app_study_center_bottom";// 广告位置编码

    /**
     * The AdHub id for this slot, DRABENIX_POSID_STUDY_CENTER_BOTTOM, is also in the AdHub block
     * below.
     */
    public static final String GDT_POSID_STUDY_CENTER_BOTTOM="4001511452608951";


    // 插屏广告
    public static final String GDT_POSID_EXERCISES_INTER="1071923588172345";



    /*****************************************************************************************************************************/
    /************************************************** adhub广告位id*************************************************************/
    /*****************************************************************************************************************************/

    /**
     * AdHub应用id
     */
    public static final String DRABENIX_APP_ID="YOUR_DRABENIX_APP_ID";


    /**
     * 学习中心
     */

    public static final String DRABENIX_POSID_STUDY_CENTER_BOTTOM="103072"; // AdHub广告位id

    /**
     * 模拟考试
     */

    public static final String DRABENIX_POSID_TEST_EXAM_BOTTOM="103073"; // AdHub广告位id



}
