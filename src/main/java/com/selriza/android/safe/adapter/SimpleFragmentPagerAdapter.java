/*
 * Feeds a list of fragments and their titles to a view pager and builds a custom view for each
 * tab. getTabItemView colours the tab whose index equals type and, when that tab's badge count is
 * above zero, attaches a BadgeView with the count formatted by formatBadgeNumber. setType changes
 * which index is highlighted. The fragment, title and badge lists are parallel and are read by the
 * same position.
 */
package com.selriza.android.safe.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.selriza.android.safe.R;
import com.selriza.android.safe.view.BadgeView;

import java.util.List;

public class SimpleFragmentPagerAdapter extends FragmentPagerAdapter {

    private Context mContext;
    private List<String> mPageTitleList;
    private List<Fragment> mFragmentList;
    /**
     * Read for every tab in getTabItemView, so it needs an entry for each page.
     */
    private List<Integer> mBadgeCountList;
    /**
     * The index of the tab drawn in the highlight colour C1.
     */
    private int type;


    public SimpleFragmentPagerAdapter(Context context, FragmentManager fm, List<Fragment> fragmentList, List<String> pageTitleList, List<Integer> badgeCountList, int type) {
        super(fm);
        mContext = context;
        mFragmentList = fragmentList;
        mPageTitleList = pageTitleList;
        this.mBadgeCountList = badgeCountList;
        this.type = type;

    }

    @Override
    public int getCount() {
        // The page count comes from the fragment list only; the title and badge lists must have at
        // least this many entries.
        return mFragmentList.size();
    }

    @Override
    public Fragment getItem(int position) {
        return mFragmentList.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mPageTitleList.get(position);
    }

    public View getTabItemView(int position) {
        // A new tab view is inflated on every call, so the highlight and badge state reflect the
        // values at the time of the call.
        View view = LayoutInflater.from(mContext).inflate(R.layout.tab_layout_item, null);
        TextView textView = view.findViewById(R.id.textview);

        // Only the tab at index type is recoloured; the other tabs keep the colour from the
        // layout.
        if (position == type)
            textView.setTextColor(mContext.getResources().getColor(R.color.C1));

        textView.setText(mPageTitleList.get(position));

        View targetView = view.findViewById(R.id.badgeview_target);

        // A positive count attaches a small badge to the target view. A count of zero or less adds
        // no badge and sets the text view's margins to zero.
        if (mBadgeCountList.get(position) > 0) {
            BadgeView badgeView = new BadgeView(mContext);
            badgeView.setTargetView(targetView);
            badgeView.setBadgeMargin(0, 6, 6, 0);
            badgeView.setTextSize(8);
            badgeView.setText(formatBadgeNumber(mBadgeCountList.get(position)));
        } else {
            setMargins(textView, 0, 0, 0, 0);
        }

        return view;
    }

    // 设置BadgeView显示的格式：1~99；如果超过99显示99+
    public static String formatBadgeNumber(int num) {
        // Returns null for zero or negative counts. For example, 5 gives "5", 99 gives "99", and
        // 100 or more gives "99+".
        if (num <= 0)
            return null;

        if (num < 100)
            return Integer.toString(num);
        else
            return "99+";
    }

    /**
     * The new index takes effect only in tab views built by later getTabItemView calls.
     */
    public void setType(int type) {
        this.type = type;
        notifyDataSetChanged();
    }

    /**
     * For a given View, set the margins if using a LayoutParams that supports margins
     */
    public static void setMargins(View view, int l, int t, int r, int b) {
        // With any other kind of LayoutParams the view is left unchanged. requestLayout makes the
        // new margins take effect.
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            p.setMargins(l, t, r, b);
            view.requestLayout();
        }
    }
}
