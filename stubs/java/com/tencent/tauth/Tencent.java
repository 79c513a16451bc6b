// Stand-in for the QQ connect SDK (com.tencent.tauth.Tencent): there is no QQ app on this device, so a share
// ends at once in IUiListener.onError, as the SDK does when QQ is not installed; results of QQ screens never come.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public class Tencent {
    /** Error code given when the QQ app is missing. */
    public static final int ERROR_QQ_NOT_INSTALLED = -6;
    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context, String authority) {
        return new Tencent(appId);
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        Log.i("Tencent", "shareToQQ app " + appId + ": QQ is not installed");
        if (listener != null) listener.onError(new UiError(ERROR_QQ_NOT_INSTALLED, "你未安装手机QQ，无法进行分享", null));
    }

    /** false: no QQ screen was started, so no result is ours to hand on. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    public static boolean handleResultData(Intent data, IUiListener listener) {
        return false;
    }

    public void releaseResource() {
    }
}
