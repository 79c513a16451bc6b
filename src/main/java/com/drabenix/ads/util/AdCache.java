/*
 * Keeps two static per-space maps: errors, filled by init with buyer ids whose SDK class is not on
 * the classpath, and events, EventItems waiting for upload. isReady is true only after init has
 * run for a space, because it only checks for a key in errors. The context form of saveEvent
 * caches an item and starts an upload on the shared pool; EventSender calls removeEvent after a
 * successful send, so failed items stay listed.
 */
package com.drabenix.ads.util;

import android.content.Context;
import android.util.Log;

import com.drabenix.ads.cache.AdSpaceCache;
import com.drabenix.ads.model.AdSpacesBean;
import com.drabenix.ads.model.EventItem;
import com.drabenix.ads.report.EventSender;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 每个广告位的平台初始化状态（哪些买家的 SDK 未集成）与待上传事件
 */
public class AdCache {
    /**
     * Maps buyer id to a class whose presence shows that SDK is linked; the _NST ids share their
     * base SDK's class, and ids missing from the table are never reported as missing.
     */
    private static final Map<String, String> SDK_CLASSES = new HashMap<>();

    static {
        SDK_CLASSES.put("DRABENIX", "com.hubcloud.adhubsdk.DrabeNix");
        SDK_CLASSES.put("LIEYING", "com.falcon.adpoymer.manager.FalconAdEntrance");
        SDK_CLASSES.put("INMOBI", "com.inmobi.sdk.InMobiSdk");
        SDK_CLASSES.put("GDT", "com.qq.e.comm.managers.GDTADManager");
        SDK_CLASSES.put("GDT_NST", "com.qq.e.comm.managers.GDTADManager");
        SDK_CLASSES.put("CSJ", "com.bytedance.sdk.openadsdk.TTAdSdk");
        SDK_CLASSES.put("CSJ_NST", "com.bytedance.sdk.openadsdk.TTAdSdk");
        SDK_CLASSES.put("BAIDU", "com.baidu.mobads.AdView");
    }

    /**
     * synchronizedMap makes single calls atomic, but the lists inside are plain ArrayLists, so
     * saveEvent and removeEvent lock the map while touching a list.
     */
    private static final Map<String, List<String>> errors = Collections.synchronizedMap(new HashMap<String, List<String>>());
    private static final Map<String, List<EventItem>> events = Collections.synchronizedMap(new HashMap<String, List<EventItem>>());

    public static boolean isReady(String spaceId) {
        return errors.containsKey(spaceId);
    }

    /**
     * 检查广告位各买家的 SDK 是否集成，缺少的记为该广告位的错误
     */
    public static void init(Context context, String spaceId) {
        // An empty list is still stored, so a space with every SDK present, no buyers, or no
        // cached config still counts as ready.
        List<String> missing = new ArrayList<>();
        AdSpacesBean space = AdSpaceCache.getSpace(context, spaceId);
        if (space != null && space.getBuyer() != null) {
            for (AdSpacesBean.BuyerBean buyer : space.getBuyer()) {
                String cls = SDK_CLASSES.get(buyer.getId());
                if (cls != null && !ClassChecker.isClassExists(cls)) {
                    missing.add(buyer.getId());
                }
            }
        }
        // Overwrites any earlier result, so calling init again rechecks the space.
        errors.put(spaceId, missing);
    }

    /**
     * 该广告位未集成 SDK 的买家列表，没有则为 null
     */
    public static List<String> getError(String spaceId) {
        List<String> list = errors.get(spaceId);
        // Empty and missing both give null, so callers test only for null; a space never
        // initialised also gives null.
        return list == null || list.isEmpty() ? null : list;
    }

    public static void recordDebug(String msg) {
        Log.d("AdHubs", msg);
    }

    public static void saveEvent(String spaceId, EventItem item) {
        // Locks the same monitor the synchronized map uses, so get-create-put and add run as one
        // step against removeEvent.
        synchronized (events) {
            List<EventItem> list = events.get(spaceId);
            if (list == null) {
                list = new ArrayList<>();
                events.put(spaceId, list);
            }
            list.add(item);
        }
    }

    /**
     * 保存事件并在后台上传（横幅），code 为事件码
     */
    public static void saveEvent(final Context context, String code, final String spaceId, final EventItem item) {
        // The item is cached before the upload is queued, so it is already in the list when
        // EventSender tries to remove it.
        saveEvent(spaceId, item);
        ExecutorHolder.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    EventSender.getInstance(context).send(spaceId, item);
                } catch (Exception e) {
                    // On failure the item stays in the events list; this path does not retry it.
                    ClassChecker.logError("AdHubs event item " + spaceId + " not sent: " + e);
                }
            }
        });
    }

    /**
     * 事件上传成功后移除
     */
    public static void removeEvent(String spaceId, EventItem item) {
        synchronized (events) {
            List<EventItem> list = events.get(spaceId);
            if (list != null) {
                // remove uses equals, which for EventItem is identity, so only the exact instance
                // given to saveEvent is removed; a second call changes nothing.
                list.remove(item);
            }
        }
    }
}
