/*
 * Lazily created singleton over TibiAdImage whose only addition is reading the close flag, the
 * height and the container from the params and passing them to showAdImageTb.
 */
package com.ad.tibi.lib.helper.image;

import android.app.Activity;

import com.ad.tibi.lib.helper.splash.inter.AdListenerSplashFull;
import com.ad.tibi.lib.http.TibiAdParams;

/**
 * 图文广告：TibiAdImage 按参数里的关闭按钮、高度（dp）与容器展示；没有容器时广告 View 经 onAdPrepared 交回
 */
public class TibiAdImageText extends TibiAdImage {
    private static TibiAdImageText adImageText;

    public static synchronized TibiAdImageText getSingleAdImageText() {
        if (adImageText == null) {
            adImageText = new TibiAdImageText();
        }
        return adImageText;
    }

    public void showAdImageTextTb(Activity activity, TibiAdParams adParams, AdListenerSplashFull adListener) {
        showAdImageTb(activity, adParams.isClose(), adParams, adParams.getExpressViewHeight(), adParams.getContainerView(), adListener);
    }

    public void onDestroy() {
        // Only clears the static reference: the next getSingleAdImageText builds a new instance,
        // while any caller still holding the old one keeps it.
        adImageText = null;
    }
}
