/*
 * Serves a fixed list of fragments to a ViewPager, with optional titles held in a separate list.
 * The page count comes only from the fragment list. A missing title yields a null page title, and
 * setPageTitle can change one title in place and notify observers.
 */
package com.selriza.android.safe.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class MyPagerAdapter extends FragmentPagerAdapter {

    private List<Fragment> mViewList;

    private List<String> mTitleList;

    public MyPagerAdapter(FragmentManager fm, List<Fragment> list, List<String> title) {
        super(fm);
        mViewList = list;
        mTitleList = title;
    }

    @Override
    public int getCount() {
        return mViewList.size();
    }

    @Override
    public Fragment getItem(int position) {
        return mViewList.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A null title list, or one shorter than the fragment list, gives null for the pages it
        // does not cover.
        if (mTitleList != null && mTitleList.size() > position) {
            return mTitleList.get(position);
        }
        return null;
    }

    public void setPageTitle(int position, String title){
        // Out-of-range positions are ignored, so the title list never grows through this method.
        if (position < 0 || position >= mTitleList.size()){
            return ;
        }
        mTitleList.set(position,title);
        // Notifying makes observers of this adapter query getPageTitle again and pick up the new
        // title.
        notifyDataSetChanged();
    }
}
