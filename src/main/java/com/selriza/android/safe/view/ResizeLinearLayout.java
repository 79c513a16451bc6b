/*
 * Keeps window insets only at the bottom. Left, top and right insets are recorded in mInsets and
 * then cleared before the normal LinearLayout handling, so content can extend under the top and
 * side insets while still leaving room at the bottom. fitSystemWindows covers the older inset path
 * and onApplyWindowInsets the newer one.
 */
package com.selriza.android.safe.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.WindowInsets;
import android.widget.LinearLayout;

/**
 *  吸收左、上、右的系统窗口边距，只保留底部边距
 *  
 *
 */
public class ResizeLinearLayout extends LinearLayout {
    /**
     * Holds the left, top and right insets in indexes 0 to 2; index 3 is never written.
     */
    private int[] mInsets = new int[4];

    public ResizeLinearLayout(Context context) {
        super(context);
    }

    public ResizeLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ResizeLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ResizeLinearLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected final boolean fitSystemWindows(Rect insets) {
        // Above API 18 the rect is cleared on three sides in place, so super pads only by the
        // bottom value. On older versions all four sides are applied.
        if (Build.VERSION.SDK_INT > 18) {
            Log.i("fitSystemWindows-", "top="+insets.top);
            mInsets[0] = insets.left;
            mInsets[1] = insets.top;
            mInsets[2] = insets.right;
            insets.left = 0;
            insets.top = 0;
            insets.right = 0;
        }
        return super.fitSystemWindows(insets);

    }

    @Override
    public final WindowInsets onApplyWindowInsets(WindowInsets insets) {
         if (Build.VERSION.SDK_INT > 19) {
            Log.i("onApplyWindowInsets-", "top="+insets.getSystemWindowInsetTop());


             mInsets[0] = insets.getSystemWindowInsetLeft();

            mInsets[1] = insets.getSystemWindowInsetTop();

             mInsets[2] = insets.getSystemWindowInsetRight();

            // Passes super a copy that keeps only the bottom inset; for example, insets of 0, 24,
            // 0, 48 become 0, 0, 0, 48.
            return super.onApplyWindowInsets(insets.replaceSystemWindowInsets(0, 0, 0, insets.getSystemWindowInsetBottom()));
        }
             else{
                 // At API 19 and below, the insets are returned unchanged and super is not called.
                 return insets;
             }
    }
}
