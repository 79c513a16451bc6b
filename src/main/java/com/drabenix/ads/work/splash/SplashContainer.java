/*
 * Plain FrameLayout that each splash worker owns and attaches to the host container.
 */
package com.drabenix.ads.work.splash;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * 开屏广告先渲染进这个未挂载的容器，选中后再放进调用方的容器
 */
public class SplashContainer extends FrameLayout {
    public SplashContainer(Context context) {
        super(context);
    }
}
