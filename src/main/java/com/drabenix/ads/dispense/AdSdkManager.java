/*
 * Thin static wrapper over TTAdSdk: init registers an app id with the application context, and
 * getAdManager returns the SDK's TTAdManager used for later ad requests.
 */
package com.drabenix.ads.dispense;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;

/**
 * 穿山甲（CSJ）SDK 初始化与 TTAdManager
 */
public class AdSdkManager {
    public static void init(Context context, String appId) {
        // The application context goes to the SDK, not the caller's context, so an Activity passed
        // in is not what the SDK receives.
        TTAdSdk.init(context.getApplicationContext(), new TTAdConfig.Builder().appId(appId).build());
    }

    public static TTAdManager getAdManager() {
        return TTAdSdk.getAdManager();
    }
}
