/*
 * A vertical LinearLayoutManager that auto-measures to fit its items and refuses vertical
 * scrolling, so an enclosing scroll container does the scrolling.
 */
package com.selriza.android.safe.view;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * 嵌在可滚动容器里的竖直列表：按全部条目测量高度，自身不滚动。
 */
public class FullyLinearLayoutManager extends LinearLayoutManager {

    public FullyLinearLayoutManager(Context context) {
        super(context);
        setAutoMeasureEnabled(true);
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }
}
