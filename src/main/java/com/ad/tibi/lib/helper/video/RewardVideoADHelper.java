/*
 * Singleton that loads and shows one reward video ad through the SDK's RewardVideoAD, tied to the
 * Activity that last loaded it. loadeRewardVideoAd stores that Activity and the position id,
 * registers lifecycle callbacks and starts a load. The SDK listener then sets adLoaded or
 * videoCached, and showRewardVideoAd needs one of them before it plays. An expired ad is reloaded
 * with isShowAdNow set, so the next load or cache callback shows it. Destroying the stored
 * Activity clears all of this state.
 */
package com.ad.tibi.lib.helper.video;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.widget.Toast;

import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;

import java.util.Locale;

public class RewardVideoADHelper {
    private static final String TAG = "RewardVideoADHelper";
    /**
     * Eagerly created and shared by every caller, so a second load replaces the first caller's ad,
     * Activity and position id.
     */
    private static final RewardVideoADHelper instance = new RewardVideoADHelper();
    RewardVideoAD rewardVideoAD;
    /**
     * Single listener slot: setEvent overwrites it, and it is fired on ad close and on error
     * alike.
     */
    RewardVideoADCallback event;

    public static RewardVideoADHelper getSingleRewardVideoAD() {
        return RewardVideoADHelper.instance;
    }

    Activity context;
    private boolean adLoaded;
    private boolean videoCached;
    /**
     * Set only when an expired ad is being reloaded; whichever of onADLoad or onVideoCached runs
     * first clears it and shows the ad.
     */
    private boolean isShowAdNow = false;
    String posId = "";

    private final Application.ActivityLifecycleCallbacks lifecycleCallbacks =
            new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity a, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity a) {
        }

        @Override
        public void onActivityResumed(Activity a) {
        }

        @Override
        public void onActivityPaused(Activity a) {
        }

        @Override
        public void onActivityStopped(Activity a) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity a, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity a) {
            // Only the Activity that last loaded counts; destroying any other Activity leaves the
            // ad state alone.
            if (a == context) {
                context = null;
                rewardVideoAD = null;
                adLoaded = false;
                videoCached = false;
                isShowAdNow = false;
                // Unregisters itself so the Application stops calling into a helper that no longer
                // holds an Activity.
                a.getApplication().unregisterActivityLifecycleCallbacks(this);
            }
        }
    };

    public void loadeRewardVideoAd(Activity activity, String posId, boolean verify) {
        this.context = activity;
        this.posId = posId;
        // Removing before adding keeps this one callbacks object registered once, even after
        // repeated loads.
        activity.getApplication().unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
        activity.getApplication().registerActivityLifecycleCallbacks(lifecycleCallbacks);
        rewardVideoAD = new RewardVideoAD(activity, posId,
                rewardVideoADListener, verify);
        // Flags are reset before loadAD so readiness left from a previous ad cannot let
        // showRewardVideoAd play the new one early.
        adLoaded = false;
        videoCached = false;
        rewardVideoAD.loadAD();
    }

    public void showRewardVideoAd(Activity activity, String posId) {
        // Either flag is enough: adLoaded true with videoCached still false lets the ad show; both
        // false, or no ad object, only shows a toast.
        if (!adLoaded && !videoCached || rewardVideoAD == null) {
            Toast.makeText(activity, "成功加载广告后再进行广告展示！", Toast.LENGTH_LONG).show();
            return;
        }
        if (!rewardVideoAD.hasShown()) {
            // Both sides use the elapsedRealtime clock. Example: expire timestamp 60000 and now
            // 59500 gives 59500 < 59000, which is false, so the ad is reloaded instead of shown.
            long delta = 1000; //广告过期时间的buffer,单位ms
            //广告展示检查1：广告展示的时候不能已经过期，这里给了1秒的buffer时间
            if (SystemClock.elapsedRealtime() < (rewardVideoAD
                    .getExpireTimestamp() - delta)) {
                rewardVideoAD.showAD();
            } else {
                // Set before the reload so the listener shows the fresh ad as soon as it loads;
                // verify is passed as false here.
                isShowAdNow = true;
                loadeRewardVideoAd(activity, posId, false);
                Toast.makeText(activity, "激励视频广告已过期，请再次请求广告后进行广告展示！",
                        Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(activity, "此条广告已经展示过，请再次请求广告后进行广告展示！",
                    Toast.LENGTH_LONG).show();
        }
    }

    RewardVideoADListener rewardVideoADListener = new RewardVideoADListener() {
        @Override
        public void onADLoad() {
            adLoaded = true;
            if (isShowAdNow) {
                isShowAdNow = false;
                // Uses the stored context and posId, because the listener has no Activity of its
                // own.
                showRewardVideoAd(context, posId);
            }
            if (rewardVideoAD != null) {
                Log.d(TAG,
                        "eCPMLevel = " + rewardVideoAD.getECPMLevel()); //新视频广告如果加载成功，可以使用这个API获取ECPM值
            }
        }

        @Override
        public void onVideoCached() {
            videoCached = true;
            if (isShowAdNow) {
                isShowAdNow = false;
                showRewardVideoAd(context, posId);
            }
            Log.i(TAG, "onVideoCached");
        }

        @Override
        public void onADShow() {
            Log.i(TAG, "onADShow");
        }

        @Override
        public void onADExpose() {
            Log.i(TAG, "onADExpose");
        }

        @Override
        public void onReward() {
            Log.i(TAG, "onReward");
        }

        @Override
        public void onADClick() {
            Log.i(TAG, "onADClick clickUrl: "
                    + (rewardVideoAD == null ? null : rewardVideoAD.getExts().get("clickUrl")));
        }

        @Override
        public void onVideoComplete() {
            Log.i(TAG, "onVideoComplete");
        }

        @Override
        public void onADClose() {
            Log.i(TAG, "onADClose");
            // Close is the only normal path back to the caller; onReward and onVideoComplete only
            // log.
            if (event != null) {
                event.onVideoComplete();
            }
        }

        @Override
        public void onError(AdError error) {
            String msg = String.format(Locale.getDefault(), "onError, error code: %d, error msg: %s",
                    error.getErrorCode(), error.getErrorMsg());
            // An error notifies the caller the same way as a close, so the caller goes on without
            // a video.
            if (event != null) {
                event.onVideoComplete();
            }
            Log.i(TAG, "onError, adError=" + msg);
        }
    };

    public void setEvent(RewardVideoADCallback rewardVideoADCallback) {
        this.event = rewardVideoADCallback;
    }
}
