/*
 * Thin subclass that passes the fragment list to MyPagerAdapter with null as its third argument.
 */
package com.selriza.android.safe.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;

/**
 * 主页四个功能页（理论学习、练习、模拟考试、结业考试）的分页适配器。
 */
public class MainPagerAdapter extends MyPagerAdapter {

    public MainPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
        super(fm, fragments, null);
    }
}
