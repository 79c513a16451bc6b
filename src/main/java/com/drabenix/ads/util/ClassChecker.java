/*
 * Stateless static helpers: a classpath probe used to detect linked ad SDKs, an error logger under
 * the AdHubs tag, a connectivity check, and dp conversions from display metrics.
 */
package com.drabenix.ads.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

/**
 * 检查广告 SDK 是否集成、网络是否可用，以及屏幕尺寸换算
 */
public class ClassChecker {
    public static boolean isClassExists(String className) {
        try {
            // forName also runs the class's static initialiser; catching Throwable turns linkage
            // errors as well as ClassNotFoundException into false.
            Class.forName(className);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    public static void logError(String msg) {
        Log.e("AdHubs", msg);
    }

    public static boolean isNetworkAvailable(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // A null service or no active network both count as offline, and any exception also
            // gives false.
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            return info != null && info.isConnected();
        } catch (Exception e) {
            logError("network check failed: " + e);
            return false;
        }
    }

    /**
     * 屏幕宽度（dp）
     */
    public static float getScreenWidth(Context context) {
        // Pixels divided by density: 1080 px at density 3.0 gives 360 dp.
        return context.getResources().getDisplayMetrics().widthPixels / context.getResources().getDisplayMetrics().density;
    }

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before the cast rounds positive values: 10 dp at density 2.75 is 27.5, plus
        // 0.5 gives 28 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
