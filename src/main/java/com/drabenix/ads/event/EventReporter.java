/*
 * Sends single AdEventRequest objects without blocking the caller. The request becomes JSON on the
 * calling thread, is posted through AdConfig.request on the shared ExecutorHolder pool, and any
 * failure is only logged.
 */
package com.drabenix.ads.event;

import android.content.Context;

import com.drabenix.ads.dispense.AdConfig;
import com.drabenix.ads.util.ClassChecker;
import com.drabenix.ads.util.ExecutorHolder;
import com.google.gson.Gson;

/**
 * 在后台把广告事件 POST 到事件服务器（AdConfig 的 domain），没有 domain 时不上报
 */
public class EventReporter {
    private static EventReporter instance;

    /**
     * Lazy singleton; the context argument is not used.
     */
    public static synchronized EventReporter getInstance(Context context) {
        if (instance == null) {
            instance = new EventReporter();
        }
        return instance;
    }

    public void report(final AdEventRequest request) {
        // A null request, or a config with no domain, drops the event silently with no cache or
        // retry.
        if (request == null || !AdConfig.getInstance().hasDomain()) {
            return;
        }
        // Serialising before queuing fixes the body at call time rather than when the pool runs
        // the task.
        final String body = new Gson().toJson(request);
        ExecutorHolder.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    AdConfig.getInstance().request("/api/ad/sdk/event", body);
                } catch (Exception e) {
                    ClassChecker.logError("AdHubs event " + request.getEventCode() + " not sent: " + e);
                }
            }
        });
    }
}
