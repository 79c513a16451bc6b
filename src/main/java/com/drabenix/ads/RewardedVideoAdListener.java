/*
 * Rewarded video callbacks; onRewarded is separate from onRewardedVideoAdClosed, so the reward is
 * reported apart from the playback lifecycle.
 */
package com.drabenix.ads;

/**
 * 激励视频广告回调
 */
public interface RewardedVideoAdListener {
    void onRewardedVideoAdLoaded();

    void onRewardedVideoAdShown();

    void onRewardedVideoAdFailedToLoad(int errorCode);

    void onRewardedVideoAdClosed();

    void onRewardedVideoClick();

    void onRewarded();
}
