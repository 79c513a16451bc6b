/*
 * Singleton front end for container banners: fills the caller's TibiAdParams, chooses the fallback
 * type, then hands the request to its own AdBanner and relays that banner's callbacks to the
 * caller's listener. The params object is changed in place, so afterwards the caller's copy
 * carries the container, the height and the chosen type.
 */
package com.ad.tibi.lib.helper.banner;

import android.app.Activity;
import android.view.ViewGroup;

import com.ad.tibi.lib.AdInit;
import com.ad.tibi.lib.helper.splash.inter.AdListenerSplashFull;
import com.ad.tibi.lib.http.AdPositionEntity;
import com.ad.tibi.lib.http.TibiAdParams;

/**
 * 指定容器与高度的 banner：参数写进 TibiAdParams 后交给 AdBanner（tb 图片轮播，失败回退）。
 * fallback 以 "gdt" 开头时回退到广点通 banner，广告位 id 取 AdInit 里 adKey 登记的；否则不回退。
 * 用自己的 AdBanner，onDestroy 只释放这里的广告（首页的广告不受影响）。
 */
public class TibiAdBanner {
    private static final TibiAdBanner instance = new TibiAdBanner();
    /**
     * One AdBanner is shared by every call on the singleton, and onDestroy releases it.
     */
    private final AdBanner adBanner = new AdBanner();

    public static TibiAdBanner getSingleAdBanner() {
        return instance;
    }

    public void showAdBannerTb(Activity activity, boolean showClose, TibiAdParams adParams, String fallback, String adKey,
                               ViewGroup container, int heightPx, final AdListenerSplashFull adListener) {
        adParams.setClose(showClose);
        adParams.setContainerView(container);
        adParams.setExpressViewHeight(heightPx);
        // Example: fallback "gdt_banner" gives type 2 with the gdt id registered under adKey;
        // null, "" or "csj" give 200. An unregistered adKey leaves posId null.
        if (fallback != null && fallback.startsWith("gdt")) {
            adParams.setAdType(2);
            adParams.setPosId(AdInit.getSingleAdInit().getGdtPosId(adKey));
        } else {
            adParams.setAdType(200);
        }
        adBanner.showAdBannerTb(activity, adParams, new AdBannerCallback() {
            // Background colour changes reported by the carousel are dropped and not forwarded to
            // the caller.
            @Override
            public void onAdBannerCur(int color) {
            }

            @Override
            public void onAdClick(AdPositionEntity entity, String clickUrl) {
                // Each forwarded callback checks the listener first, so passing a null listener is
                // allowed.
                if (adListener != null) adListener.onAdClick(entity, clickUrl);
            }

            @Override
            public void onAdClose(TibiAdParams params) {
                if (adListener != null) adListener.onAdClose(params);
            }

            @Override
            public void onAdPrepared(TibiAdParams params) {
                if (adListener != null) adListener.onAdPrepared(params);
            }

            @Override
            public void onAdFailed(TibiAdParams params) {
                if (adListener != null) adListener.onAdFailed(params);
            }

            @Override
            public void onAdDismissed() {
                if (adListener != null) adListener.onAdDismissed();
            }

            @Override
            public void onStartRequest(String source) {
                if (adListener != null) adListener.onStartRequest(source);
            }
        });
    }

    public void onDestroy() {
        adBanner.onDestroy();
    }
}
