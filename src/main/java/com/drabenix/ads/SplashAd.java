/*
 * Starts a splash ad as soon as it is constructed: each constructor gets the SplashAdManager for
 * the given context, optionally sets the request timeout and a root view, then calls load with the
 * container, space id and listener.
 */
package com.drabenix.ads;

import android.Manifest.permission;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.RequiresPermission;

import com.drabenix.ads.dispense.SplashAdManager;

/**
 * @Description 开屏
 */
public class SplashAd {

    @RequiresPermission(permission.INTERNET)
    public SplashAd(Context activity, ViewGroup container, String spaceId, AdListener adListener) {
        SplashAdManager.getInstance(activity).load(container, spaceId, adListener);
    }
    @RequiresPermission(permission.INTERNET)
    public SplashAd(Context activity, ViewGroup container, String spaceId, AdListener adListener,long tolerateTimeout) {
        // The timeout setters return the manager, which lets the setting and the load be chained
        // in one expression.
        SplashAdManager.getInstance(activity).setRequestTime(tolerateTimeout).load(container, spaceId, adListener);
    }
    @RequiresPermission(permission.INTERNET)
    public SplashAd(Context activity, ViewGroup container, View activityRootView, String spaceId, AdListener adListener,long tolerateTimeout) {
        SplashAdManager.getInstance(activity).setRequestTimeAndView(tolerateTimeout,activityRootView).load(container, spaceId, adListener);
    }

    /**
     * cancel ad load and display
     */
    public void cancel(Context context) {
        // Release is called on whatever manager getInstance returns for this context; the SplashAd
        // object itself keeps no reference to the manager that loaded.
        SplashAdManager.getInstance(context).release();
    }
}
