// Stand-in for the UTDID SDK (com.ta.utdid2): only what com.ut.device.AidUtils calls.
// Keeps each app's aid and the time it was made in SharedPreferences.
package com.ta.utdid2.aid;

import android.content.Context;
import android.content.SharedPreferences;

public class AidStorage {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("aid_standin", Context.MODE_PRIVATE);
    }

    public static String getAidValue(Context context, String appName, String appKey) {
        return prefs(context).getString(appName + "|" + appKey + "|aid", "");
    }

    public static long getAidGenTime(Context context, String appName, String appKey) {
        return prefs(context).getLong(appName + "|" + appKey + "|time", 0);
    }

    static void save(Context context, String appName, String appKey, String aid) {
        prefs(context).edit().putString(appName + "|" + appKey + "|aid", aid)
                .putLong(appName + "|" + appKey + "|time", System.currentTimeMillis()).apply();
    }
}
