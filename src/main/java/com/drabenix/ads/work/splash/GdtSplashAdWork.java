/*
 * GDT_NST source: asks NativeExpressAD for one ad, keeps the first view on load, and defers
 * rendering until showAd, which attaches the view to splashContainer and then calls render. Unlike
 * CsjNstSplashWorker, onSdkLoaded fires on load, not after render, so a render failure can arrive
 * after showAd and still goes to onSdkFailed. destroy frees the view after the base cleanup.
 */
package com.drabenix.ads.work.splash;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.drabenix.ads.dispense.SplashAdManager;
import com.drabenix.ads.model.AdSpacesBean;

import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.util.AdError;

import java.util.List;

/**
 * 广点通原生模板广告渲染的开屏（GDT_NST），倒计时与跳过由 SdkSplashWorker 负责
 */
public class GdtSplashAdWork extends SdkSplashWorker {
    /**
     * Null until onADLoaded; showAd relies on it being set.
     */
    private NativeExpressADView adView;

    public GdtSplashAdWork(Context context, String requestId, long requestTime, AdSpacesBean.ForwardBean forward, View skipView, ViewGroup container, AdSpacesBean.BuyerBean buyer,
                           List<AdSpacesBean.ForwardBean> forwards, List<AdSpacesBean.RenderViewBean> renderViews, SplashAdManager manager) {
        super(context, requestId, requestTime, forward, skipView, container, buyer, forwards, renderViews, manager);
    }

    @Override
    protected String sdkClass() {
        return "com.qq.e.ads.nativ.NativeExpressAD";
    }

    @Override
    protected String getSourceCode() {
        return "1016";
    }

    @Override
    public String getSource() {
        return "GDT_NST";
    }

    /**
     * Returns true, as CsjNstSplashWorker does for its express-ad format.
     */
    @Override
    protected boolean needCountdown() {
        return true;
    }

    @Override
    protected void initSdk(String appId) {
        // The same GDTADManager call as GdtSplashWorker, so both GDT sources initialise one shared
        // manager.
        GDTADManager.getInstance().initWith(context, appId);
    }

    @Override
    protected void requestAd(String spaceId) {
        // FULL_WIDTH and AUTO_HEIGHT leave the size to the SDK rather than fixed numbers;
        // loadAD(1) requests a single ad.
        new NativeExpressAD(context, new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT), spaceId, new NativeExpressAD.NativeExpressADListener() {
            @Override
            public void onNoAD(AdError error) {
                onSdkFailed(error.getErrorMsg(), error.getErrorCode());
            }

            @Override
            public void onADLoaded(List<NativeExpressADView> views) {
                // A null or empty list counts as a failure with code 0.
                if (views == null || views.isEmpty()) {
                    onSdkFailed("no ad", 0);
                    return;
                }
                adView = views.get(0);
                onSdkLoaded();
            }

            @Override
            public void onRenderFail(NativeExpressADView view) {
                onSdkFailed("render fail", 0);
            }

            @Override
            public void onRenderSuccess(NativeExpressADView view) {
            }

            @Override
            public void onADExposure(NativeExpressADView view) {
                onSdkShown();
            }

            @Override
            public void onADClicked(NativeExpressADView view) {
                onSdkClicked();
            }

            @Override
            public void onADClosed(NativeExpressADView view) {
                onSdkClosed();
            }

            // Leave-app and overlay events are ignored; only exposure, click, close and the
            // failure paths are passed on.
            @Override
            public void onADLeftApplication(NativeExpressADView view) {
            }

            @Override
            public void onADOpenOverlay(NativeExpressADView view) {
            }

            @Override
            public void onADCloseOverlay(NativeExpressADView view) {
            }
        }).loadAD(1);
    }

    @Override
    protected void showAd() {
        // The view is attached first, then rendered, so rendering happens inside splashContainer.
        splashContainer.addView(adView);
        adView.render();
    }

    @Override
    public void destroy() {
        // Base cleanup runs first; the null check covers a destroy before any load.
        super.destroy();
        if (adView != null) {
            adView.destroy();
        }
    }
}
