/*
 * TextView styled as a red rounded badge that is visible only while it has text. setTargetView
 * puts it on top of another view: it joins the target's FrameLayout parent directly, or else
 * replaces the target with a new FrameLayout holding both, at the target's index and with its
 * layout params. The badge's own FrameLayout params pin it to the top-right corner, and
 * setBadgeMargin offsets it in dp.
 */
package com.selriza.android.safe.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 红色圆角数字角标：setTargetView 把目标控件包进一个 FrameLayout，角标叠在其右上角。
 * 文字为空时隐藏。
 */
public class BadgeView extends TextView {

    public BadgeView(Context context) {
        super(context);
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);
        setPadding(dp(4), 0, dp(4), 0);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.RED);
        bg.setCornerRadius(dp(8));
        setBackground(bg);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.TOP);
        setLayoutParams(lp);
        // Starts hidden because no text has been set yet.
        setVisibility(GONE);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
        // Every setText overload ends here, so null or "" hides the badge and "3" shows it.
        setVisibility(text == null || text.length() == 0 ? GONE : VISIBLE);
    }

    /** 左、上、右、下外边距，单位 dp */
    public void setBadgeMargin(int left, int top, int right, int bottom) {
        // Requires the layout params to still be the FrameLayout params set in the constructor.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();
        lp.setMargins(dp(left), dp(top), dp(right), dp(bottom));
        setLayoutParams(lp);
    }

    public void setTargetView(View target) {
        // Detaching first lets the badge be moved from one target to another.
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        if (target == null) {
            // A null target leaves the badge detached.
            return;
        }
        // Added last, the badge draws above the target; a wrapper built by an earlier call is
        // reused this way.
        if (target.getParent() instanceof FrameLayout) {
            ((FrameLayout) target.getParent()).addView(this);
        } else if (target.getParent() instanceof ViewGroup) {
            // 用 FrameLayout 占据目标原来的位置和布局参数
            ViewGroup parent = (ViewGroup) target.getParent();
            int index = parent.indexOfChild(target);
            // Reusing the target's params gives the wrapper the target's old size and position in
            // the parent.
            ViewGroup.LayoutParams params = target.getLayoutParams();
            parent.removeView(target);
            FrameLayout container = new FrameLayout(getContext());
            container.addView(target, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            container.addView(this);
            // A target with no parent falls through both branches and the badge stays detached.
            parent.addView(container, index, params);
        }
    }

    private int dp(float dp) {
        // Converts using the screen density and truncates, e.g. dp(8) is 24 px at a density of
        // 3.0.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }
}
