/*
 * Baidu splash source built on the SdkSplashWorker hooks: initSdk sets the app id, and requestAd
 * creates a SplashAd that draws straight into splashContainer and maps its callbacks onto the
 * inherited onSdk methods. The SDK renders as it loads, so onAdPresent both marks presented and
 * reports loaded, and showAd only reports the show.
 */
package com.drabenix.ads.work.splash;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.drabenix.ads.dispense.SplashAdManager;
import com.drabenix.ads.model.AdSpacesBean;

import com.baidu.mobads.AdView;
import com.baidu.mobads.SplashAd;
import com.baidu.mobads.SplashAdListener;

import java.util.List;

/**
 * 百度开屏：SDK 拉取后立即渲染进（尚未挂到界面的）splashContainer，选中后才算展示
 */
public class BaiduSplashWorker extends SdkSplashWorker {
    /**
     * Set only by onAdPresent; showAd checks it, so if the SDK never presented, no show is
     * reported.
     */
    private boolean presented;

    public BaiduSplashWorker(Context context, String requestId, long requestTime, AdSpacesBean.ForwardBean forward, View skipView, ViewGroup container, AdSpacesBean.BuyerBean buyer,
                           List<AdSpacesBean.ForwardBean> forwards, List<AdSpacesBean.RenderViewBean> renderViews, SplashAdManager manager) {
        super(context, requestId, requestTime, forward, skipView, container, buyer, forwards, renderViews, manager);
    }

    @Override
    protected String sdkClass() {
        return "com.baidu.mobads.SplashAd";
    }

    @Override
    protected String getSourceCode() {
        return "1018";
    }

    @Override
    public String getSource() {
        return "BAIDU";
    }

    @Override
    protected void initSdk(String appId) {
        AdView.setAppSid(context, appId);
    }

    @Override
    protected void requestAd(String spaceId) {
        // No reference to the SplashAd is kept; all later events arrive through the listener.
        new SplashAd(context, splashContainer, new SplashAdListener() {
            @Override
            public void onAdPresent() {
                presented = true;
                onSdkLoaded();
            }

            @Override
            public void onAdDismissed() {
                onSdkClosed();
            }

            @Override
            public void onAdFailed(String reason) {
                // The SDK gives only a text reason, so 0 is passed as the error code.
                onSdkFailed(reason, 0);
            }

            @Override
            public void onAdClick() {
                onSdkClicked();
            }
        }, spaceId, true);
    }

    @Override
    protected void showAd() {
        if (presented) {
            onSdkShown();
        }
    }
}
