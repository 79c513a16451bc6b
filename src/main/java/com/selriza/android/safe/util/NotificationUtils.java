/*
 * Registers a default-importance notification channel when constructed, then builds notifications
 * that post to that channel. The constructor must run before getAndroidChannelNotification so the
 * channel exists. The class targets API 26 because NotificationChannel and the channel-aware
 * Builder exist only from Android 8.0.
 */
package com.selriza.android.safe.util;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;

/**
 * Android 8.0 及以上按渠道发通知
 */
@TargetApi(Build.VERSION_CODES.O)
public class NotificationUtils extends ContextWrapper {
    public static final String ANDROID_CHANNEL_ID = "com.selriza.android.safe.location";
    public static final String ANDROID_CHANNEL_NAME = "后台定位";

    public NotificationUtils(Context base) {
        super(base);
        // Creating a channel whose id already exists does not add a second channel, so
        // constructing this class repeatedly is allowed.
        NotificationChannel channel = new NotificationChannel(ANDROID_CHANNEL_ID, ANDROID_CHANNEL_NAME,
                NotificationManager.IMPORTANCE_DEFAULT);
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(channel);
    }

    public Notification.Builder getAndroidChannelNotification(String title, String body) {
        // The small icon is the application's own icon, and auto-cancel removes the notification
        // once tapped; the caller still has to build and post it.
        return new Notification.Builder(getApplicationContext(), ANDROID_CHANNEL_ID)
                .setContentTitle(title)
                .setContentText(body)
                .setSmallIcon(getApplicationInfo().icon)
                .setAutoCancel(true);
    }
}
