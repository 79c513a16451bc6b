/*
 * GDT splash source that loads and shows in two steps: requestAd builds a SplashAD and calls
 * fetchAdOnly, so onADLoaded reports ready without drawing, and showAd later passes
 * splashContainer to the SDK. It is the only worker here that forwards the SDK countdown, through
 * onSdkTick, and it ignores onADPresent because exposure is what counts as shown.
 */
package com.drabenix.ads.work.splash;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.drabenix.ads.dispense.SplashAdManager;
import com.drabenix.ads.model.AdSpacesBean;

import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.util.AdError;

import java.util.List;

/**
 * 广点通开屏（先只拉取，选中后展示）
 */
public class GdtSplashWorker extends SdkSplashWorker {
    /**
     * Created in requestAd and used by showAd, so showAd is valid only after requestAd.
     */
    private SplashAD splashAD;

    public GdtSplashWorker(Context context, String requestId, long requestTime, AdSpacesBean.ForwardBean forward, View skipView, ViewGroup container, AdSpacesBean.BuyerBean buyer,
                           List<AdSpacesBean.ForwardBean> forwards, List<AdSpacesBean.RenderViewBean> renderViews, SplashAdManager manager) {
        super(context, requestId, requestTime, forward, skipView, container, buyer, forwards, renderViews, manager);
    }

    @Override
    protected String sdkClass() {
        return "com.qq.e.ads.splash.SplashAD";
    }

    @Override
    protected String getSourceCode() {
        return "1012";
    }

    @Override
    public String getSource() {
        return "GDT";
    }

    @Override
    protected void initSdk(String appId) {
        GDTADManager.getInstance().initWith(context, appId);
    }

    @Override
    protected void requestAd(String spaceId) {
        splashAD = new SplashAD(context, spaceId, new SplashADListener() {
            @Override
            public void onNoAD(AdError error) {
                onSdkFailed(error.getErrorMsg(), error.getErrorCode());
            }

            @Override
            public void onADLoaded(long expireTimestamp) {
                onSdkLoaded();
            }

            @Override
            public void onADPresent() {
            }

            @Override
            public void onADExposure() {
                onSdkShown();
            }

            @Override
            public void onADClicked() {
                onSdkClicked();
            }

            @Override
            public void onADTick(long millisUntilFinished) {
                // The remaining milliseconds are passed on unchanged, for example 4200.
                onSdkTick(millisUntilFinished);
            }

            @Override
            public void onADDismissed() {
                onSdkClosed();
            }
        }, 0);
        // Fetches without drawing, which is why the container is supplied only in showAd.
        splashAD.fetchAdOnly();
    }

    @Override
    protected void showAd() {
        splashAD.showAd(splashContainer);
    }
}
