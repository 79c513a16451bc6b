/*
 * Static cache of ad-space configs keyed by spaceId. refresh downloads the config on a background
 * executor, swaps in the new in-memory map and saves the raw data array to preferences. getSpace
 * waits up to three seconds for a download in progress and, when memory is empty, falls back to
 * the saved copy. The latch in refreshing links the two methods, so a reader sees a fresh download
 * if it arrives in time.
 */
package com.drabenix.ads.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.drabenix.ads.dispense.AdConfig;
import com.drabenix.ads.model.AdSpacesBean;
import com.drabenix.ads.util.ClassChecker;
import com.drabenix.ads.util.ExecutorHolder;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * 广告位配置缓存：内存 + SharedPreferences（上次下发的配置），由 AdConfig.init 刷新。
 */
public class AdSpaceCache {
    private static final String PREFS = "drabenix_ad_spaces";
    private static volatile Map<String, AdSpacesBean> spaces;
    private static volatile CountDownLatch refreshing;

    public static void refresh(final Context context, final String path) {
        final CountDownLatch latch = new CountDownLatch(1);
        // Published before the task starts, so a getSpace call made right after refresh waits for
        // this download; a later refresh replaces the latch.
        refreshing = latch;
        ExecutorHolder.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String json = AdConfig.getInstance().request(path, null);
                    JsonObject root = JsonParser.parseString(json).getAsJsonObject();
                    // A response without a data array leaves both the in-memory map and the saved
                    // copy untouched.
                    if (root.has("data") && root.get("data").isJsonArray()) {
                        String data = root.get("data").toString();
                        Map<String, AdSpacesBean> fresh = parse(data);
                        synchronized (AdSpaceCache.class) {
                            spaces = fresh;
                        }
                        // Saved only after parsing succeeds, so a malformed download never
                        // overwrites the last good copy.
                        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString("spaces", data).apply();
                    }
                } catch (Exception e) {
                    ClassChecker.logError("AdHubs space config failed: " + e);
                } finally {
                    // Counted down in finally, so waiting readers are released on failure as well.
                    latch.countDown();
                }
            }
        });
    }

    /**
     * 广告位配置；下载中最多等 3 秒，没有配置返回 null
     */
    public static AdSpacesBean getSpace(Context context, String spaceId) {
        CountDownLatch latch = refreshing;
        if (latch != null) {
            try {
                // The timeout result is ignored: after three seconds the reader goes on with
                // whatever is cached.
                latch.await(3, TimeUnit.SECONDS);
            } catch (InterruptedException ignored) {
            }
        }
        if (spaces == null && context != null) {
            SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            Map<String, AdSpacesBean> saved = parse(sp.getString("spaces", "[]"));
            synchronized (AdSpaceCache.class) {
                // Checked again under the lock, so a download that arrived in the meantime is not
                // replaced by the older saved copy.
                if (spaces == null) {
                    spaces = saved;
                }
            }
        }
        return spaces == null ? null : spaces.get(spaceId);
    }

    private static Map<String, AdSpacesBean> parse(String json) {
        Map<String, AdSpacesBean> map = new HashMap<>();
        AdSpacesBean[] list = new Gson().fromJson(json, AdSpacesBean[].class);
        if (list != null) {
            for (AdSpacesBean bean : list) {
                // When spaceIds repeat, the last entry wins.
                map.put(bean.getSpaceId(), bean);
            }
        }
        return map;
    }
}
