/*
 * Converts dp to pixels by display density, rounding half up: 3 dp at density 1.5 gives 5 px.
 */
package lib.android.tb.common.util;

import android.content.Context;

/**
 * 单位换算
 */
public class ConvertUtils {

    public static int dp2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
