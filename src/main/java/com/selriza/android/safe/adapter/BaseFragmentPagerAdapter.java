/*
 * Pager adapter over a fixed list of fragments and optional titles, built with
 * BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT so that only the page on screen is resumed and the rest
 * stay started.
 */
package com.selriza.android.safe.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.selriza.android.safe.fragment.LazyLoadBaseFragment;

import java.util.List;

/**
 * 标题 + 懒加载 Fragment 的分页适配器。只有当前页进入 RESUMED，
 * LazyLoadBaseFragment 借此在页面首次可见时才加载数据。
 */
public class BaseFragmentPagerAdapter extends FragmentPagerAdapter {

    private String[] mTitles;
    private List<LazyLoadBaseFragment> mFragments;

    public BaseFragmentPagerAdapter(FragmentManager fm, String[] titles, List<LazyLoadBaseFragment> fragments) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        mTitles = titles;
        mFragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Returns null when titles is null or shorter than the fragment list; for example, with 3
        // titles and 4 fragments, position 3 has no title.
        return mTitles != null && position < mTitles.length ? mTitles[position] : null;
    }
}
