/*
 * Singleton wrapping one SDK RewardedVideoAd. loadeRewardVideoAd destroys any previous ad, builds
 * a new one with a listener that logs each event, and starts loading. showRewardVideoAd plays it
 * only once it reports loaded. The caller's RewardVideoADCallback is fired when loading fails or
 * the ad closes.
 */
package com.ad.tibi.lib.helper.video;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.drabenix.ads.RewardedVideoAd;
import com.drabenix.ads.RewardedVideoAdListener;

public class RewardVideoDrabeNixHelper {
    private static final RewardVideoDrabeNixHelper instance = new RewardVideoDrabeNixHelper();
    RewardedVideoAd mRewardedVideoAd;
    RewardVideoADCallback event;

    public static RewardVideoDrabeNixHelper getSingleRewardVideoDrabeNix() {
        return RewardVideoDrabeNixHelper.instance;
    }

    public void loadeRewardVideoAd(Activity activity, String spaceId, boolean verify) {
        // Log tag comes from the loading Activity's class and is captured by the anonymous
        // listener below.
        final String TAG = activity.getClass().getSimpleName();
        // The old ad is destroyed first, so only one RewardedVideoAd is alive at a time.
        if (mRewardedVideoAd != null) {
            mRewardedVideoAd.destroy();
            mRewardedVideoAd = null;
        }
        mRewardedVideoAd = new RewardedVideoAd(activity, spaceId, new RewardedVideoAdListener() {
            @Override
            public void onRewarded() {
                Log.i("AdHubsDemo", TAG + " enter onRewarded");
            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int code) {
                Log.i("AdHubsDemo", TAG + " enter onRewardedVideoAdFailedToLoad errorCode = " + code);
                // A failed load ends the flow for the caller the same way a close does, so the
                // caller goes on without a video.
                if (event != null) {
                    event.onVideoComplete();
                }
            }

            @Override
            public void onRewardedVideoAdLoaded() {
                Log.i("AdHubsDemo", TAG + " enter onRewardedVideoAdLoaded");
            }

            @Override
            public void onRewardedVideoAdShown() {
                Log.i("AdHubsDemo", TAG + " enter onRewardedVideoAdShown");
            }

            @Override
            public void onRewardedVideoAdClosed() {
                Log.i("AdHubsDemo", TAG + " enter onRewardedVideoAdClosed");
                if (event != null) {
                    event.onVideoComplete();
                }
            }

            @Override
            public void onRewardedVideoClick() {
                Log.i("AdHubsDemo", TAG + " enter onRewardedVideoClick");
            }
        }, 5000L);

        mRewardedVideoAd.loadAd();
    }

    public void showRewardVideoAd(Activity activity) {
        // check if ad is loaded or not
        if (mRewardedVideoAd != null && mRewardedVideoAd.isLoaded()) {
            mRewardedVideoAd.showAd(activity);
        } else {
            Toast.makeText(activity, "成功加载广告后再进行广告展示！", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Releases the current ad, if one exists.
     */
    protected void onDestroy() {
        if (mRewardedVideoAd != null) {
            mRewardedVideoAd.destroy();
        }
    }

    public void setEvent(RewardVideoADCallback rewardVideoADCallback) {
        this.event = rewardVideoADCallback;
    }
}
