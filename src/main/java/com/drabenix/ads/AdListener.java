/*
 * Splash callbacks, including a countdown tick with the remaining milliseconds and a failure
 * carrying an error code.
 */
package com.drabenix.ads;

/**
 * 开屏广告回调
 */
public interface AdListener {
    void onAdLoaded();

    void onAdShown();

    void onAdFailedToLoad(int errorCode);

    void onAdClosed();

    void onAdClicked();

    void onAdTick(long millisUntilFinished);
}
