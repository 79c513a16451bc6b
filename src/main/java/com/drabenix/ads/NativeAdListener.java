/*
 * Native template callbacks; unlike the other listeners, the load callback delivers the rendered
 * View for the caller to attach.
 */
package com.drabenix.ads;

import android.view.View;

/**
 * 原生（模板）广告回调，onAdLoaded 带回渲染好的广告 View
 */
public interface NativeAdListener {
    void onAdLoaded(View view);

    void onAdShown();

    void onAdFailed(int errorCode);

    void onAdClosed();

    void onAdClick();
}
