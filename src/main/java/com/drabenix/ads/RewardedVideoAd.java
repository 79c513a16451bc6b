/*
 * Public rewarded video wrapper over RewardedVideoManager, with the same load, isLoaded, show and
 * destroy sequence as the full-screen video wrapper.
 */
package com.drabenix.ads;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.drabenix.ads.dispense.RewardedVideoManager;

public class RewardedVideoAd {
    private RewardedVideoManager impl;

    public RewardedVideoAd(Context context, String spaceId, RewardedVideoAdListener adListener,long tolerateTimeout) {
        impl = new RewardedVideoManager(context,spaceId,adListener,tolerateTimeout);
    }

    public boolean isLoaded(){
        if (impl != null) {
            return impl.isLoaded();
        }
        return false;
    }

    public void loadAd() {
        if (impl != null) {
            impl.requestAd();
        }
    }

    /**
     * Display goes through the manager's onActivityResume with the given Activity; no load is
     * started here, so a show before loadAd has nothing new requested.
     */
    public void showAd(@NonNull Activity activity) {
        if (impl != null) {
            impl.onActivityResume(activity);
        }
    }

    public void destroy() {
        if (impl != null) {
            impl.release();
        }
    }
}
