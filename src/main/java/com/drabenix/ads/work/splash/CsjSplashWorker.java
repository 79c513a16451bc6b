/*
 * CSJ splash source: requests a splash through TTAdManager, treats onSplashAdLoad as loaded, and
 * shows by adding the SDK's splash view to splashContainer. Skip and time-over both map to
 * onSdkClosed, so the caller sees one close however the ad ends, while errors and the load timeout
 * go to onSdkFailed.
 */
package com.drabenix.ads.work.splash;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.drabenix.ads.dispense.SplashAdManager;
import com.drabenix.ads.model.AdSpacesBean;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.drabenix.ads.dispense.AdSdkManager;

import java.util.List;

/**
 * 穿山甲开屏
 */
public class CsjSplashWorker extends SdkSplashWorker {
    /**
     * Set in onSplashAdLoad and read by showAd, so showAd must come after onSdkLoaded.
     */
    private TTSplashAd splashAd;

    public CsjSplashWorker(Context context, String requestId, long requestTime, AdSpacesBean.ForwardBean forward, View skipView, ViewGroup container, AdSpacesBean.BuyerBean buyer,
                           List<AdSpacesBean.ForwardBean> forwards, List<AdSpacesBean.RenderViewBean> renderViews, SplashAdManager manager) {
        super(context, requestId, requestTime, forward, skipView, container, buyer, forwards, renderViews, manager);
    }

    @Override
    protected String sdkClass() {
        return "com.bytedance.sdk.openadsdk.TTAdNative";
    }

    @Override
    protected String getSourceCode() {
        return "1013";
    }

    @Override
    public String getSource() {
        return "CSJ";
    }

    @Override
    protected void initSdk(String appId) {
        AdSdkManager.init(context, appId);
    }

    @Override
    protected void requestAd(String spaceId) {
        // Image size is fixed at 1080 by 1920 rather than taken from the screen.
        AdSlot slot = new AdSlot.Builder().setCodeId(spaceId).setSupportDeepLink(true).setImageAcceptedSize(1080, 1920).build();
        // The final 3000 is the load timeout in milliseconds; running past it triggers onTimeout.
        AdSdkManager.getAdManager().createAdNative(context).loadSplashAd(slot, new TTAdNative.SplashAdListener() {
            @Override
            public void onError(int code, String message) {
                onSdkFailed(message, code);
            }

            @Override
            public void onTimeout() {
                // The timeout carries no code, so 0 is passed.
                onSdkFailed("timeout", 0);
            }

            @Override
            public void onSplashAdLoad(TTSplashAd ad) {
                splashAd = ad;
                ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        onSdkClicked();
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        onSdkShown();
                    }

                    @Override
                    public void onAdSkip() {
                        onSdkClosed();
                    }

                    @Override
                    public void onAdTimeOver() {
                        onSdkClosed();
                    }
                });
                // Reported after the interaction listener is attached, so callbacks from a show
                // that follows at once are not lost.
                onSdkLoaded();
            }
        }, 3000);
    }

    @Override
    protected void showAd() {
        splashContainer.addView(splashAd.getSplashView());
    }
}
