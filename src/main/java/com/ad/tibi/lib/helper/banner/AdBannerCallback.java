package com.ad.tibi.lib.helper.banner;

import com.ad.tibi.lib.helper.splash.inter.AdListenerSplashFull;

/**
 * Banner 广告回调
 */

public interface AdBannerCallback extends AdListenerSplashFull {
    /**
     *
     * @param color 当前滑动位置对应的颜色
     */
    void onAdBannerCur(int color);
}
