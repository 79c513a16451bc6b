/*
 * Gathers shared app constants: request and result codes, SDK app keys and ids, a content
 * authority, and the package names of three map apps. The map package names are used by the web
 * bridge to detect installed apps and to launch navigation.
 */
package com.selriza.android.safe.constant;

public class ConstantCommon {

    /**
     * A fixed request code, so a result can be matched to the request that started it.
     */
    public static final int REQUEST_CODE_SETTING = 2;
    public static String APP_KEY_BXK = "YOUR_APP_KEY_BXK";
    public static String TEMP_KEY_BXK = "YOUR_TEMP_KEY_BXK";

    /************************************************************************/

    public static final String APP_ID_QQ = "YOUR_QQ_APP_ID";
    public static final String APP_ID_WX = "YOUR_WX_APP_ID";
    /**
     * Must equal the authority declared for the matching provider in the manifest, or URIs built
     * with it will not resolve.
     */
    public static final String APP_AUTHORITIES = "com.selriza.android.safe.fileprovider";

    // 拍照
    public static final int JOB_CAMERA_REQUEST_CODE = 100;// 拍照请求
    public static final int JOB_CAMERA_RESULT_CODE = 20;

    // 地图应用包名
    public static String PACKAGE_NAME_TENGXUN = "com.tencent.map";
    /**
     * These three package names are checked in JobWebAppBridgeJs.initUserNotice, and the chosen
     * one is passed to UIHelper.openMapToDaoHan.
     */
    public static String PACKAGE_NAME_BAIDU = "com.baidu.BaiduMap";
    public static String PACKAGE_NAME_GAODE = "com.autonavi.minimap";


}
