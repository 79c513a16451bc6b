/*
 * Adds nothing: the view list goes unchanged to HomeClassifyPagerAdapter.
 */
package com.selriza.android.safe.adapter;

import android.view.View;

import java.util.List;

/**
 * 引导页分页适配器：页面是事先建好的 View，同 HomeClassifyPagerAdapter。
 */
public class MyPageAdapter extends HomeClassifyPagerAdapter {

    public MyPageAdapter(List<View> list) {
        super(list);
    }
}
