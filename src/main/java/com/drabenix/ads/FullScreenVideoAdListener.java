/*
 * Full-screen video callbacks from loading through showing, closing or clicking; a failure passes
 * an error code.
 */
package com.drabenix.ads;

/**
 * 全屏视频广告回调
 */
public interface FullScreenVideoAdListener {
    void onAdLoaded();

    void onAdShown();

    void onAdFailed(int errorCode);

    void onAdClosed();

    void onAdClick();
}
