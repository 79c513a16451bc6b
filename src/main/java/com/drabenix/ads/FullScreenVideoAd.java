/*
 * Public full-screen video wrapper over AdDispenser: construct it with a listener and timeout,
 * call loadAd, check isLoaded, then showAd with an Activity, and destroy when done.
 */
package com.drabenix.ads;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.drabenix.ads.dispense.AdDispenser;

public class FullScreenVideoAd {
    private AdDispenser impl;

    public FullScreenVideoAd(Context context,String spaceId,FullScreenVideoAdListener adListener,long tolerateTimeout) {
        impl = new AdDispenser(context,spaceId,adListener,tolerateTimeout);
    }

    public boolean isLoaded(){
        if (impl != null) {
            return impl.isLoaded();
        }
        return false;
    }

    public void loadAd() {
        if (impl != null) {
            impl.load();
        }
    }

    /**
     * Showing works by attaching the Activity to the dispenser; this method does not start a load
     * of its own.
     */
    public void showAd(@NonNull Activity activity) {
        if (impl != null) {
            impl.attachActivity(activity);
        }
    }

    public void destroy() {
        if (impl != null) {
            impl.release();
        }
    }
}
