/*
 * Stores an unread badge count and pushes it to the launcher in two ways. One is a broadcast read
 * by some launchers. The other is a content-provider call; if that provider is missing, the error
 * is logged and ignored.
 */
package com.selriza.android.safe.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.selriza.android.safe.SelrizaSave;

/**
 * 桌面图标角标：保存未读数，并通知支持角标的桌面
 */
public class AppShortCutUtil {

    public static void setCount(int count, Context context) {
        if (context == null) {
            return;
        }
        // Negative counts are clamped, so -3 is saved and sent as 0.
        int badge = Math.max(count, 0);
        SelrizaSave.setBadgeCount(context, badge);
        // The badge extras need the launcher activity's component. An app with no launch intent
        // keeps the saved count but notifies no launcher.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        ComponentName launcher = launch == null ? null : launch.getComponent();
        if (launcher == null) {
            return;
        }
        // 三星、LG 等桌面
        Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        intent.putExtra("badge_count", badge);
        intent.putExtra("badge_count_package_name", launcher.getPackageName());
        intent.putExtra("badge_count_class_name", launcher.getClassName());
        // The broadcast is sent unconditionally; launchers that do not listen for it ignore it.
        context.sendBroadcast(intent);
        // 华为桌面
        try {
            Bundle extra = new Bundle();
            extra.putString("package", launcher.getPackageName());
            extra.putString("class", launcher.getClassName());
            extra.putInt("badgenumber", badge);
            context.getContentResolver().call(Uri.parse("content://com.huawei.android.launcher.settings/badge/"),
                    "change_badge", null, extra);
        } catch (Exception e) {
            Log.d("AppShortCutUtil", "launcher has no badge provider: " + e.getMessage());
        }
    }
}
