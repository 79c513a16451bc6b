/*
 * A process-wide singleton that starts each ad SDK on the application context and keeps, per
 * platform, maps from app-side keys to third-party slot ids. TibiAdBanner reads gdt ids from it
 * through getGdtPosId, so initGDTAd has to run before a gdt fallback needs an id; until then
 * lookups return null.
 */
package com.ad.tibi.lib;

import android.content.Context;

import com.ad.tibi.lib.http.AdPositionEntity;
import com.ad.tibi.lib.http.TibiAdHttp;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.drabenix.ads.AdHubs;
import com.qq.e.comm.managers.GDTADManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 广告 SDK 初始化（广点通、穿山甲、drabenix），各平台按 AdConst 键登记的广告位 id，
 * 请求超时与最近点击的广告。
 */
public class AdInit {
    private static final AdInit instance = new AdInit();
    /**
     * Filled with putAll, so a repeated init adds keys and overwrites keys with the same name
     * without clearing earlier entries.
     */
    private final Map<String, String> gdtPosIds = new HashMap<>();
    private final Map<String, String> csjPosIds = new HashMap<>();
    private long adTimeOutMillis = 5000;
    private AdPositionEntity adPositionEntity;

    public static AdInit getSingleAdInit() {
        return instance;
    }

    public void initGDTAd(Context context, String appId, Map<String, String> posIds) {
        GDTADManager.getInstance().initWith(context.getApplicationContext(), appId);
        gdtPosIds.putAll(posIds);
    }

    public void initCsjAd(Context context, String appId, String appName, Map<String, String> posIds, boolean debug) {
        TTAdSdk.init(context.getApplicationContext(), new TTAdConfig.Builder().appId(appId).appName(appName).debug(debug).build());
        csjPosIds.putAll(posIds);
    }

    /**
     * drabenix 的配置与事件服务器即 tb 广告服务器：TibiAdHttp.AD_INFO_URL 去掉接口路径后的地址
     */
    public void initDrabenix(Context context, String appId) {
        String url = TibiAdHttp.AD_INFO_URL;
        String path = "/api/ad/manage/position/list";
        // Example: AD_INFO_URL host/api/ad/manage/position/list gives the domain host; a null URL,
        // or one ending in any other path, passes null as the domain.
        AdHubs.initWithDomain(context, appId, url != null && url.endsWith(path) ? url.substring(0, url.length() - path.length()) : null);
    }

    public void setAdTimeOutMillis(long adTimeOutMillis) {
        this.adTimeOutMillis = adTimeOutMillis;
    }

    /**
     * Returns null when the key was never registered.
     */
    public String getGdtPosId(String key) {
        return gdtPosIds.get(key);
    }

    public void setAdPositionEntity(AdPositionEntity adPositionEntity) {
        this.adPositionEntity = adPositionEntity;
    }
}
