/*
 * dp2px rounds by adding 0.5 (10dp at density 2.75 gives 28px); px2dp returns the unrounded
 * quotient.
 */
package com.ad.tibi.lib.util;

import android.content.Context;

/**
 * dp 与 px 换算
 */
public class DensityUtils {
    public static int dp2px(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static float px2dp(Context context, int px) {
        return px / context.getResources().getDisplayMetrics().density;
    }
}
