/*
 * Banner callbacks from loading through showing, closing or clicking; a failure passes an error
 * code.
 */
package com.drabenix.ads;

/**
 * 横幅广告回调
 */
public interface BannerAdListener {
    void onAdLoaded();

    void onAdShown();

    void onAdFailed(int errorCode);

    void onAdClosed();

    void onAdClick();
}
