/*
 * Builds rectangular GradientDrawable backgrounds; shapeSolid resolves color resources and dp
 * sizes, then hands the results to createShape.
 */
package lib.android.tb.common.util;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

import androidx.core.content.ContextCompat;

/**
 * 代码生成圆角、描边背景
 */
public class ShapeUtil {

    /**
     * 给 view 设置圆角纯色背景
     *
     * @param solidColor  填充色资源 id，0 为透明
     * @param radius      圆角 dp
     * @param strokeWidth 描边宽 dp，0 为不描边
     * @param strokeColor 描边色资源 id
     */
    public static void shapeSolid(Context context, View view, int solidColor, int radius, int strokeWidth, int strokeColor) {
        if (view == null) {
            return;
        }
        // A resource id of 0 becomes color value 0, fully transparent; radius and stroke width go
        // through dp2px, so 8 dp at density 2 gives 16 px.
        view.setBackground(createShape(
                solidColor == 0 ? 0 : ContextCompat.getColor(context, solidColor),
                ConvertUtils.dp2px(context, radius),
                ConvertUtils.dp2px(context, strokeWidth),
                strokeColor == 0 ? 0 : ContextCompat.getColor(context, strokeColor)));
    }

    /**
     * 颜色为色值，尺寸为像素
     */
    public static GradientDrawable createShape(int solidColor, float radiusPx, int strokeWidthPx, int strokeColor) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(solidColor);
        drawable.setCornerRadius(radiusPx);
        // A width of 0 or less leaves the shape without a border, and strokeColor is then unused.
        if (strokeWidthPx > 0) {
            drawable.setStroke(strokeWidthPx, strokeColor);
        }
        return drawable;
    }
}
