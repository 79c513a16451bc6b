/*
 * Single no-argument callback both reward-video helpers fire when the ad closes or fails.
 */
package com.ad.tibi.lib.helper.video;

public interface RewardVideoADCallback {
    void onVideoComplete();
}
