/*
 * Public native ad wrapper that creates a NativeAdLoader with the listener and timeout, passes the
 * requested width and height on each load, and forwards destroy.
 */
package com.drabenix.ads;

import android.content.Context;

import com.drabenix.ads.dispense.NativeAdLoader;

public class NativeAd {
    private NativeAdLoader impl;

    public NativeAd(Context context,String spaceId, NativeAdListener adListener,long tolerateTimeout) {
        impl = new NativeAdLoader(context,spaceId,adListener,tolerateTimeout);
    }

    public void loadAd(float width,float height) {
        if (impl != null) {
            impl.loadWithSize(width,height);
        }
    }

    public void destroy() {
        if (impl != null) {
            impl.destroy();
        }
    }
}
