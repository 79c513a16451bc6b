/*
 * Screen width in dp is the pixel width divided by the density; for example, 1080px at density 3
 * gives 360dp, unrounded.
 */
package com.ad.tibi.lib.util;

import android.content.Context;

/**
 * 屏幕尺寸
 */
public class UIUtils {
    public static float getScreenWidthDp(Context context) {
        return px2dip(context, context.getResources().getDisplayMetrics().widthPixels);
    }

    public static float px2dip(Context context, float px) {
        return px / context.getResources().getDisplayMetrics().density;
    }
}
