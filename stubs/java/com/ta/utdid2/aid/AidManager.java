// Stand-in for the UTDID SDK (com.ta.utdid2): only what com.ut.device.AidUtils calls.
// There is no aid server: fetchAid makes the aid on the device from app name, key and device id, and stores it.
package com.ta.utdid2.aid;

import android.content.Context;

import java.nio.charset.Charset;
import java.util.UUID;

public class AidManager {

    public static final String TAG = "AidManager";
    private static AidManager instance;

    public Context mContext;

    private AidManager(Context context) {
        mContext = context == null ? null : context.getApplicationContext();
    }

    public static synchronized AidManager getInstance(Context context) {
        if (instance == null || instance.mContext == null) {
            instance = new AidManager(context);
        }
        return instance;
    }

    public String fetchAid(String appName, String appKey, String deviceId) {
        String aid = UUID.nameUUIDFromBytes((appName + "|" + appKey + "|" + deviceId).getBytes(Charset.forName("UTF-8"))).toString();
        AidStorage.save(mContext, appName, appKey, aid);
        return aid;
    }
}
