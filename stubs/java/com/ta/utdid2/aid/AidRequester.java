// Stand-in for the UTDID SDK (com.ta.utdid2): only what com.ut.device.AidUtils calls.
// AidRequestThread sends nothing (there is no aid server): it makes the aid like AidManager.fetchAid and reports it.
package com.ta.utdid2.aid;

import android.content.Context;
import android.net.Uri;

import com.ut.device.AidCallback;

import org.apache.http.client.methods.HttpPost;

/**
 * run reads deviceId back out of the post's URI, where buildPostUrl put it; without one it reports
 * failure with the old aid, otherwise success with the aid made and stored on the device.
 */
public class AidRequester {

    public static final String TAG = "AidRequester";
    private static final String AID_URL = "https://aid.utdid.invalid/aid";
    private static AidRequester instance;

    private final Context context;

    private AidRequester(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized AidRequester getInstance(Context context) {
        if (instance == null) {
            instance = new AidRequester(context);
        }
        return instance;
    }

    public static String buildPostUrl(String appName, String appKey, String deviceId, String oldAid) {
        return Uri.parse(AID_URL).buildUpon().appendQueryParameter("appName", appName)
                .appendQueryParameter("appKey", appKey).appendQueryParameter("deviceId", deviceId)
                .appendQueryParameter("aid", oldAid == null ? "" : oldAid).build().toString();
    }

    public class AidRequestThread extends Thread {

        private final HttpPost post;
        private final AidCallback callback;
        private final String oldAid;
        private final String appName;
        private final String appKey;

        public AidRequestThread(HttpPost post, AidCallback callback, String oldAid, String appName, String appKey) {
            this.post = post;
            this.callback = callback;
            this.oldAid = oldAid;
            this.appName = appName;
            this.appKey = appKey;
        }

        @Override
        public void run() {
            String deviceId = post.getURI() == null ? null : Uri.parse(post.getURI().toString()).getQueryParameter("deviceId");
            if (deviceId == null) {
                callback.onAidResult(false, oldAid);
                return;
            }
            callback.onAidResult(true, AidManager.getInstance(context).fetchAid(appName, appKey, deviceId));
        }
    }
}
