/*
 * Pages through a list of prebuilt views, where each page's key object is the view itself.
 * instantiateItem adds the list's view at that position to the container, and destroyItem removes
 * it. isViewFromObject then only has to compare identities.
 */
package com.selriza.android.safe.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class HomeClassifyPagerAdapter extends PagerAdapter {

    private List<View> mList = new ArrayList<>();

    public HomeClassifyPagerAdapter(List<View> list) {
        mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = mList.get(position);
        // A view can have only one parent, so this relies on destroyItem having removed the same
        // view before it is added again.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(mList.get(position));
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
