/*
 * Single helper that overlays a drawable mark on an ad container.
 */
package com.drabenix.ads.util;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class ViewUtils {
    /**
     * 在容器底部加“广告”标识图，corner 为水平 Gravity（Gravity.LEFT / Gravity.RIGHT）
     */
    public static void addImage(Context context, ViewGroup container, int resId, int corner) {
        ImageView mark = new ImageView(context);
        mark.setImageResource(resId);
        // The gravity lives in FrameLayout.LayoutParams, so it takes effect when the container is
        // a FrameLayout; OR-ing BOTTOM with corner combines the vertical and horizontal parts.
        container.addView(mark, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | corner));
    }
}
