/*
 * Thin subclass of the X5 WebView that exposes two constructors; the AttributeSet one is used when
 * the view is inflated from an XML layout.
 */
package com.selriza.android.safe.tuanyou;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebView;

/**
 * 团油页面用的腾讯 X5 WebView（设置和回调由 WebPageNavigationActivity 配置）。
 */
public class X5WebView extends WebView {

    public X5WebView(Context context) {
        super(context);
    }

    public X5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
