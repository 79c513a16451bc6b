/*
 * CSJ_NST source: loads one native express ad through the TTAdManager from AdSdkManager, renders
 * it before display, and keeps the rendered view until showAd adds it to splashContainer. Loading
 * takes two steps, loadNativeExpressAd then render, and onSdkLoaded fires only from
 * onRenderSuccess, so an ad that loaded but failed to render never counts as ready. destroy frees
 * the SDK ad after the base cleanup.
 */
package com.drabenix.ads.work.splash;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.drabenix.ads.dispense.SplashAdManager;
import com.drabenix.ads.model.AdSpacesBean;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.drabenix.ads.dispense.AdSdkManager;
import com.drabenix.ads.util.ClassChecker;

import java.util.List;

/**
 * 穿山甲原生模板广告渲染的开屏（CSJ_NST），倒计时与跳过由 SdkSplashWorker 负责
 */
public class CsjNstSplashWorker extends SdkSplashWorker {
    /**
     * Kept from load until destroy, so destroy can free it.
     */
    private TTNativeExpressAd expressAd;
    /**
     * Null until onRenderSuccess; showAd relies on it, which holds when showAd follows
     * onSdkLoaded.
     */
    private View adView;

    public CsjNstSplashWorker(Context context, String requestId, long requestTime, AdSpacesBean.ForwardBean forward, View skipView, ViewGroup container, AdSpacesBean.BuyerBean buyer,
                           List<AdSpacesBean.ForwardBean> forwards, List<AdSpacesBean.RenderViewBean> renderViews, SplashAdManager manager) {
        super(context, requestId, requestTime, forward, skipView, container, buyer, forwards, renderViews, manager);
    }

    @Override
    protected String sdkClass() {
        return "com.bytedance.sdk.openadsdk.TTAdNative";
    }

    @Override
    protected String getSourceCode() {
        return "1017";
    }

    @Override
    public String getSource() {
        return "CSJ_NST";
    }

    /**
     * CsjSplashWorker gets skip and time-over callbacks from its SDK, but this format returns true
     * here.
     */
    @Override
    protected boolean needCountdown() {
        return true;
    }

    @Override
    protected void initSdk(String appId) {
        AdSdkManager.init(context, appId);
    }

    @Override
    protected void requestAd(String spaceId) {
        // Width is the screen width in dp from ClassChecker, for example 360 on a 1080 px, density
        // 3 screen; height is passed as 0, and one ad is requested.
        AdSlot slot = new AdSlot.Builder().setCodeId(spaceId).setSupportDeepLink(true).setAdCount(1)
                .setExpressViewAcceptedSize(ClassChecker.getScreenWidth(context), 0).build();
        AdSdkManager.getAdManager().createAdNative(context).loadNativeExpressAd(slot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                onSdkFailed(message, code);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // A null or empty list goes through the same onSdkFailed path as an SDK error,
                // with code 0.
                if (ads == null || ads.isEmpty()) {
                    onSdkFailed("no ad", 0);
                    return;
                }
                // Only the first ad is used, matching setAdCount(1).
                expressAd = ads.get(0);
                expressAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        onSdkClicked();
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        onSdkShown();
                    }

                    @Override
                    public void onRenderFail(View view, String msg, int code) {
                        onSdkFailed(msg, code);
                    }

                    @Override
                    public void onRenderSuccess(View view, float width, float height) {
                        adView = view;
                        onSdkLoaded();
                    }
                });
                // render comes after the listener is attached, so the render callbacks reach this
                // worker.
                expressAd.render();
            }
        });
    }

    @Override
    protected void showAd() {
        // Adds the view rendered at load time; the impression then comes back through onAdShow.
        splashContainer.addView(adView);
    }

    @Override
    public void destroy() {
        // Base cleanup runs first, then the SDK ad is freed; the null check covers a destroy
        // before any load.
        super.destroy();
        if (expressAd != null) {
            expressAd.destroy();
        }
    }
}
