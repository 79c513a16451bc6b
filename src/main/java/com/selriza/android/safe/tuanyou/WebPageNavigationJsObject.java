/*
 * Holds a header key and value that page script sets through the JavaScript bridge; the Java side
 * reads them back with getKey and getValue.
 */
package com.selriza.android.safe.tuanyou;

import android.app.Activity;
import android.webkit.JavascriptInterface;

/**
 * 页面的 JS 对象（注册名 "czb"）：页面交给 App 一个请求头（key/value），
 * WebPageNavigationActivity 在下一次跳转时带上它加载，然后清空。
 */
public class WebPageNavigationJsObject {
    private Activity activity;
    /**
     * volatile because bridge methods run on a WebView background thread, while the getters may be
     * called from another thread.
     */
    private volatile String key;
    private volatile String value;

    public WebPageNavigationJsObject(Activity activity) {
        this.activity = activity;
    }

    /** 页面设置下一次跳转要带的请求头 */
    @JavascriptInterface
    public void setExtraInfoHead(String key, String value) {
        // value is written before key, so a reader that reads key first and sees the new key also
        // sees the new value.
        this.value = value;
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    @JavascriptInterface
    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    @JavascriptInterface
    public void setValue(String value) {
        this.value = value;
    }
}
