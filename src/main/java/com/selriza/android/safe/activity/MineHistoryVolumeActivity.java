/*
 * Shows used and expired tickets as two swipeable pages under a tab bar. onCreate binds the views,
 * registers the activity with AppManager and sets the title bar. It then builds tabs and pages in
 * that order, because initViewPager hands the adapter the title list that initTabLayout fills.
 * Each page is its own MineTicketFragment, which gets its ticket state in its arguments. The tab
 * bar is then tied to the pager so that tab taps and swipes stay in step.
 */
package com.selriza.android.safe.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.tabs.TabLayout;
import com.selriza.android.library.AppManager;
import com.selriza.android.safe.R;
import com.selriza.android.safe.adapter.MyPagerAdapter;
import com.selriza.android.safe.fragment.MineTicketFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 券历史记录Activity
 */
public class MineHistoryVolumeActivity extends FragmentActivity {

    /**
     * Navigation bar views from the tab_ticket layout, which MineRechargeRecordActivity also uses.
     */
    @BindView(R.id.imgBtnNavigationLeft)
    ImageButton imgBtnNavigationLeft;
    @BindView(R.id.btnNavigationTitle)
    Button btnNavigationTitle;
    @BindView(R.id.rlNavigation)
    RelativeLayout rlNavigation;
    @BindView(R.id.tab_train_plan)
    TabLayout tabTrainPlan;
    @BindView(R.id.pager_train_plan)
    ViewPager pagerTrainPlan;
    @BindView(R.id.tv_volume_history)
    TextView tvVolumeHistory;

    // 默认选择页
    int defaultPosition = 0;
    /**
     * Tab titles by page index; the same list goes to the pager adapter, so its order must match
     * the fragment list built in initViewPager.
     */
    private List<String> mTitleList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tab_ticket);
        ButterKnife.bind(this);
        // Registration lets the back button close this screen through AppManager.finishActivity.
        AppManager.getInstance().addActivity(this);

        initData();
        initTabLayout();
        initViewPager();

        registerClick();
    }

    /**
     * Sets the title text and back icon, and hides the history link that the shared tab_ticket
     * layout contains.
     */
    private void initData() {
        btnNavigationTitle.setText("券历史记录");
        imgBtnNavigationLeft.setImageResource(R.drawable.back);
        tvVolumeHistory.setVisibility(View.GONE);
    }

    private void registerClick() {
        imgBtnNavigationLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppManager.getInstance().finishActivity(MineHistoryVolumeActivity.this);
            }
        });
    }

    /**
     * 初始化TabLayout
     */
    public void initTabLayout() {

        // 添加tab选项卡
        mTitleList = new ArrayList<>();
        // Index 0 is used tickets and index 1 is expired tickets, matching states 3 and 4 given to
        // the fragments at the same indexes.
        mTitleList.add("已使用");
        mTitleList.add("已过期");

        // setupWithViewPager in initViewPager later clears these tabs and rebuilds them from the
        // adapter's page titles.
        tabTrainPlan.addTab(tabTrainPlan.newTab().setText(mTitleList.get(0)));// 默认选中
        tabTrainPlan.addTab(tabTrainPlan.newTab().setText(mTitleList.get(1)));
    }

    /**
     * 初始化ViewPager
     */
    public void initViewPager() {
        List<Fragment> mFragmentList = new ArrayList<>();
        MineTicketFragment mTicketFragment = new MineTicketFragment();
        // Index 0 of the fragment list pairs with title index 0; state 3 reaches this fragment
        // under the key auditState.
        mTicketFragment.setArguments(setBundle(3));// 该状态对应客户端的已使用
        mFragmentList.add(mTicketFragment);

        MineTicketFragment mTicketFragment2 = new MineTicketFragment();
        mTicketFragment2.setArguments(setBundle(4));// 该状态对应客户端的已过期
        mFragmentList.add(mTicketFragment2);

        // 添加内容 适配器
        MyPagerAdapter mAdapter = new MyPagerAdapter(getSupportFragmentManager(), mFragmentList, mTitleList);
        pagerTrainPlan.setAdapter(mAdapter);
        // tab选项卡和viewpager关联
        tabTrainPlan.setupWithViewPager(pagerTrainPlan);
        // 设置默认选中
        tabTrainPlan.getTabAt(defaultPosition).select();
    }

    /**
     * 创建Fragment参数
     */
    private Bundle setBundle(int auditState) {
        // Wraps one state under the key auditState for a fragment's arguments; both pages use the
        // same key and differ only in the value.
        Bundle bundle = new Bundle();
        bundle.putInt("auditState", auditState);
        return bundle;
    }

}
