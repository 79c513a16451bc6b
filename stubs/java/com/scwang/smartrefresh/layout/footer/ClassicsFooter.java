// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh): the "load more" footer line shown at the bottom
// of a SmartRefreshLayout while it loads, and for the finish duration after.
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ClassicsFooter extends LinearLayout {
    private final TextView text;
    private int finishDuration = 400;

    public ClassicsFooter(Context context) {
        this(context, null);
    }

    public ClassicsFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        text = new TextView(context);
        text.setTextColor(0xff666666);
        addView(text);
        text.setText("上拉加载更多");
    }

    /** How long, in ms, "加载完成" stays before the footer hides. */
    public ClassicsFooter setFinishDuration(int delay) {
        finishDuration = delay;
        return this;
    }

    public void onLoading() {
        removeCallbacks(hide);
        text.setText("正在加载...");
        setVisibility(VISIBLE);
    }

    public void onFinish() {
        text.setText("加载完成");
        postDelayed(hide, finishDuration);
    }

    private final Runnable hide = new Runnable() {
        @Override
        public void run() {
            setVisibility(GONE);
            text.setText("上拉加载更多");
        }
    };
}
