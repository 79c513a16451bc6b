/*
 * Shows the recharge history as three swipeable pages under a tab bar: all records, successful
 * ones and failed ones. It follows the same layout and flow as the ticket history screen. onCreate
 * binds the views, registers with AppManager, sets the title bar and fills the title list. It then
 * builds one MineRechargeRecordFragment per title and ties the tabs to the pager. Each fragment
 * gets its filter as an int under the key auditState.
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
import com.selriza.android.safe.fragment.MineRechargeRecordFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 充值记录Activity
 */
public class MineRechargeRecordActivity extends FragmentActivity {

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
     * Tab titles by page index, passed to the adapter together with the fragments; both lists must
     * keep the same length and order.
     */
    private List<String> mTitleList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tab_ticket);
        ButterKnife.bind(this);
        // Lets the back button finish this screen through AppManager.
        AppManager.getInstance().addActivity(this);

        // initTabLayout must run before initViewPager, which passes mTitleList to the adapter.
        initData();
        initTabLayout();
        initViewPager();

        registerClick();
    }

    /**
     * Sets the title text and back icon, and hides the history link that the shared layout
     * contains.
     */
    private void initData() {
        btnNavigationTitle.setText("充值记录");
        imgBtnNavigationLeft.setImageResource(R.drawable.back);
        tvVolumeHistory.setVisibility(View.GONE);
    }

    private void registerClick() {
        imgBtnNavigationLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppManager.getInstance().finishActivity(MineRechargeRecordActivity.this);
            }
        });
    }

    /**
     * 初始化TabLayout
     */
    public void initTabLayout() {

        // 添加tab选项卡
        mTitleList = new ArrayList<>();
        // The three titles map to states 0, 1 and 2 at the same indexes in initViewPager.
        mTitleList.add("全部");
        mTitleList.add("交易成功");
        mTitleList.add("交易失败");

        // setupWithViewPager replaces these tabs by rebuilding the tab row from the adapter's page
        // titles.
        tabTrainPlan.addTab(tabTrainPlan.newTab().setText(mTitleList.get(0)));// 默认选中
        tabTrainPlan.addTab(tabTrainPlan.newTab().setText(mTitleList.get(1)));
        tabTrainPlan.addTab(tabTrainPlan.newTab().setText(mTitleList.get(2)));
    }

    /**
     * 初始化ViewPager
     */
    public void initViewPager() {
        // Example: swiping to index 2 shows the fragment created with state 2, under the
        // failed-transaction title at index 2.
        List<Fragment> mFragmentList = new ArrayList<>();
        MineRechargeRecordFragment mTicketFragment = new MineRechargeRecordFragment();
        mTicketFragment.setArguments(setBundle(0));// 全部
        mFragmentList.add(mTicketFragment);

        MineRechargeRecordFragment mTicketFragment2 = new MineRechargeRecordFragment();
        mTicketFragment2.setArguments(setBundle(1));// 交易成功
        mFragmentList.add(mTicketFragment2);

        MineRechargeRecordFragment mTicketFragment3 = new MineRechargeRecordFragment();
        mTicketFragment3.setArguments(setBundle(2));// 交易失败
        mFragmentList.add(mTicketFragment3);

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
    private Bundle setBundle(int state) {
        // Builds fragment arguments that hold state under the key auditState, the same key the
        // ticket history screen uses for its own states.
        Bundle bundle = new Bundle();
        bundle.putInt("auditState", state);
        return bundle;
    }

}
