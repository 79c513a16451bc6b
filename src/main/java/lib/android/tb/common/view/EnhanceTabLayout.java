/*
 * Hosts a scrollable TabLayout filling this frame and keeps the titles given to addTab, so that
 * after ViewPager binding, tabs the adapter left untitled take those titles by position.
 */
package lib.android.tb.common.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 包一层 TabLayout 的可滑动标签栏：addTab 逐个添加标题，setupWithViewPager 与页面联动
 */
public class EnhanceTabLayout extends FrameLayout {

    private final TabLayout tabLayout;
    private final List<String> titles = new ArrayList<>();

    public EnhanceTabLayout(Context context) {
        this(context, null);
    }

    public EnhanceTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EnhanceTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        tabLayout = new TabLayout(context);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        addView(tabLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void addTab(String title) {
        titles.add(title);
        // The title is stored as well as shown because setupWithViewPager rebuilds the tabs from
        // the adapter.
        tabLayout.addTab(tabLayout.newTab().setText(title));
    }

    public TabLayout getTabLayout() {
        return tabLayout;
    }

    /**
     * TabLayout 按适配器重建标签，适配器没有标题的标签用 addTab 给出的标题
     */
    public void setupWithViewPager(ViewPager viewPager) {
        tabLayout.setupWithViewPager(viewPager);
        // Runs up to the shorter of tab count and title count: with three untitled pages and
        // titles A and B, tabs 0 and 1 get A and B and tab 2 stays blank.
        for (int i = 0; i < tabLayout.getTabCount() && i < titles.size(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null && TextUtils.isEmpty(tab.getText())) {
                tab.setText(titles.get(i));
            }
        }
    }
}
