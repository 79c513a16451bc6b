/*
 * Classifies the device's current connection into one of three int codes through the platform
 * connectivity service, with no state kept between calls.
 */
package com.selriza.android.safe.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 当前网络类型
 */
public class NetworkType {
    public static final int NONE = -1;
    public static final int WIFI = 1;
    public static final int MOBILE = 2;

    /**
     * @return -1 无网络，1 WiFi，2 移动网络或其他
     */
    public static int getAPNType(Context context) {
        // If the connectivity service is unavailable, cm is null and the method returns NONE
        // instead of throwing.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NONE;
        }
        // Any connected network that is not Wi-Fi, whatever its type, is reported as MOBILE.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? WIFI : MOBILE;
    }
}
