/*
 * Colors the status bar for an Activity according to API level. From 21 it sets the window's
 * status bar color. On 19 and 20 it turns on translucent bars and places a colored view of
 * status-bar height in the content frame. Below 19 it does nothing. Later calls reuse the bar view
 * when they can recognize it by its height, which getStatusBarHeight supplies through reflection.
 */
package com.selriza.android.library.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;

/**
 * 状态栏颜色兼容处理
 *
 */
public class StatusBarCompat {


    /**
     * Marks "no color given"; because -1 is also opaque white as an ARGB int, white cannot be
     * requested as a color.
     */
    private static final int INVALID_VAL = -1;
    /**
     * Used only on API 19 and 20 when no color was given.
     */
    private static final int COLOR_DEFAULT = Color.parseColor("#20a8ff");

    /**
     * 子view的根布局需要设置 android:fitsSystemWindows="true"属性，否则不能留出状态栏位置
     *
     * @param statusColor
     * @param isTransparent
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void compat(Activity activity, int statusColor, boolean isTransparent) {
        Log.i("StatusBarCompat", "statusColor=" + statusColor + ",isTransparent-" + isTransparent + ",activity-" + activity.getLocalClassName());
        Window window = activity.getWindow();
        if (Build.VERSION.SDK_INT >= 21) {
            // With no color, API 21 and above leave the bar untouched, even when isTransparent is
            // true.
            if (statusColor != INVALID_VAL) {
                if (isTransparent) {
                    window.setStatusBarColor(Color.TRANSPARENT);
                } else {
                    window.setStatusBarColor(statusColor);
                }
            }
        } else if (Build.VERSION.SDK_INT >= 19) {

            // On 19 and 20 a transparent request returns before any flag or view changes.
            if (isTransparent) {
                return;
            }
            WindowManager.LayoutParams localLayoutParams = window.getAttributes();
            // Flags are written back only when translucent status is not yet set, and translucent
            // navigation is added in the same step.
            if ((localLayoutParams.flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) == 0) {
                localLayoutParams.flags = (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | localLayoutParams.flags);
                localLayoutParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;
                window.setAttributes(localLayoutParams);
            }

            int color = COLOR_DEFAULT;
            ViewGroup decorView = (ViewGroup) activity.findViewById(android.R.id.content);
            if (statusColor != INVALID_VAL) {
                color = statusColor;
            }
            // A last child whose height equals the status bar is treated as a bar added by an
            // earlier call. It is recolored instead of stacking another view.
            View statusBarView = decorView.getChildAt(decorView.getChildCount() - 1);
            if (statusBarView != null && statusBarView.getMeasuredHeight() == getStatusBarHeight(activity)) {
                statusBarView.setBackgroundColor(color);
                return;
            }
            statusBarView = new View(activity);
            // If getStatusBarHeight returned 0, this view has zero height.
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight(activity));
            statusBarView.setBackgroundColor(color);
            decorView.addView(statusBarView, lp);
        }

    }

    public static void compat(Activity activity, boolean isTransparent) {
        compat(activity, INVALID_VAL, isTransparent);
    }


    public static int getStatusBarHeight(Context context) {
        int statusBarHeight = 0;
        try {

            // Reads the platform's internal dimen id by reflection; any failure is printed, and
            // the height stays 0.
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(obj).toString());
            // Converts the resource id into pixels for the current display.
            statusBarHeight = context.getResources().getDimensionPixelSize(x);
        } catch (Exception e) {
            e.printStackTrace();

        }
        return statusBarHeight;
    }


}
