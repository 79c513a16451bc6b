/*
 * Static helpers for checking mainland mobile numbers and reading device and app details.
 * getVersion reads the package info through the application object from SelrizaApp, and getPhoneIp
 * delegates to Utils.
 */
package com.selriza.android.safe.util;

import android.content.Context;
import android.os.Build;

import com.selriza.android.safe.SelrizaApp;

import java.util.regex.Pattern;

/**
 * 手机号校验与设备信息
 */
public class TelephoneUtil {
    /**
     * Eleven digits: a 1, a second digit from 3 to 9, then nine more digits; "13800000000"
     * matches, while "12800000000" and a ten-digit string do not.
     */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    /** 11 位大陆手机号 */
    public static boolean isMobileNO(String mobile) {
        // A null number returns false instead of throwing.
        return mobile != null && MOBILE.matcher(mobile).matches();
    }

    /** 本机 IPv4 地址，取不到时返回空串 */
    public static String getPhoneIp() {
        String ip = Utils.getLocalIpAddress();
        return ip == null ? "" : ip;
    }

    /** 应用版本号（versionCode） */
    public static String getVersion() {
        Context context = SelrizaApp.getAppobj();
        try {
            return String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
        } catch (Exception e) {
            return "";
        }
    }

    /** 系统的 User-Agent，如 "Dalvik/2.1.0 (Linux; U; Android 10; …)" */
    public static String getPhoneAgent() {
        String agent = System.getProperty("http.agent");
        // When the system property is missing, a string built from the Android release and the
        // device model is returned instead.
        return agent != null ? agent : "Android " + Build.VERSION.RELEASE + "; " + getPhoneModel();
    }

    /** 厂商 + 型号 */
    public static String getPhoneModel() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }
}
