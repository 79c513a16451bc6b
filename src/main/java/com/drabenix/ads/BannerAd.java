/*
 * Public banner wrapper that builds a BannerAdDispatcher at construction and forwards load and
 * destroy calls to it; the listener and timeout are fixed for the object's life, while size and
 * container are passed on each load.
 */
package com.drabenix.ads;

import android.content.Context;
import android.view.ViewGroup;

import com.drabenix.ads.dispense.BannerAdDispatcher;

public class BannerAd {
    private BannerAdDispatcher impl;

    public BannerAd(Context context,String spaceId,BannerAdListener adListener,long tolerateTimeout) {
        impl = new BannerAdDispatcher(context,spaceId,adListener,tolerateTimeout);
    }

    public void loadAd(float width,float height,ViewGroup container) {
        if (impl != null) {
            impl.startLoad(width,height,container);
        }
    }

    public void destroy() {
        if (impl != null) {
            impl.destroy();
        }
    }
}
