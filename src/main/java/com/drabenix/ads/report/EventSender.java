/*
 * Uploads one cached EventItem per call and removes it from AdCache only when AdConfig.request
 * returns without throwing. An exception leaves the item cached and passes to the caller.
 */
package com.drabenix.ads.report;

import android.content.Context;

import com.drabenix.ads.dispense.AdConfig;
import com.drabenix.ads.model.EventItem;
import com.drabenix.ads.util.AdCache;
import com.google.gson.Gson;

import java.net.URLEncoder;

/**
 * 上传 AdCache 中保存的事件（在调用方的后台线程上同步执行），成功后从缓存移除
 */
public class EventSender {
    private static EventSender instance;

    /**
     * Lazy singleton; the context argument is not used.
     */
    public static synchronized EventSender getInstance(Context context) {
        if (instance == null) {
            instance = new EventSender();
        }
        return instance;
    }

    public void send(String spaceId, EventItem item) throws Exception {
        if (!AdConfig.getInstance().hasDomain()) {
            return;
        }
        // String.valueOf turns a null spaceId into the text "null" before URL encoding, so
        // encoding does not fail on null.
        AdConfig.getInstance().request("/api/ad/sdk/event/item?spaceId=" + URLEncoder.encode(String.valueOf(spaceId), "UTF-8"), new Gson().toJson(item));
        AdCache.removeEvent(spaceId, item);
    }
}
