/*
 * Hosts three coupon tabs in a ViewPager, each page a MineTicketFragment created with an
 * "auditState" argument of 0, 1 or 2. onCreate binds the views, registers the activity with
 * AppManager, and sets the title and history link. It then builds the tab title list, creates the
 * pager adapter from those titles and links the TabLayout to the pager. Fragments report counts
 * back through SendMessageValue, which rewrites the matching title through the adapter.
 */
package com.selriza.android.safe.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.tabs.TabLayout;
import com.selriza.android.library.AppManager;
import com.selriza.android.safe.R;
import com.selriza.android.safe.adapter.MyPagerAdapter;
import com.selriza.android.safe.fragment.MineTicketFragment;
import com.selriza.android.safe.util.UIHelper;

import java.util.ArrayList;
import java.util.List;

public class MineTicketActivity extends AppCompatActivity implements MineTicketFragment.CallBackValue {

    Context mContext;
    MyPagerAdapter mAdapter;

    //标题返回
    @BindView(R.id.imgBtnNavigationLeft)
    ImageButton imgBtnNavigationLeft;
    //标题文字
    @BindView(R.id.btnNavigationTitle)
    Button btnNavigationTitle;
    @BindView(R.id.tab_train_plan)
    TabLayout tabTrainPlan;
    @BindView(R.id.pager_train_plan)
    ViewPager pagerTrainPlan;
    @BindView(R.id.tv_volume_history)
    TextView tvVolumeHistory;
    @BindView(R.id.rlNavigation)
    RelativeLayout rlNavigation;
    /**
     * Holds the initial titles, each with a count of zero; it is built in initTabLayout and passed
     * to the adapter, so initTabLayout must run before initViewPager.
     */
    private List<String> mTitleList;

    /**
     * Index of the tab selected after setup; the bound check in initViewPager keeps getTabAt from
     * being called with an index past the last tab.
     */
    int defaultPosition = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tab_ticket);
        ButterKnife.bind(this);
        AppManager.getInstance().addActivity(this);

        initData();
        initTabLayout();
        initViewPager();
        registerClick();
    }

    private void initData() {
        mContext = this;
        btnNavigationTitle.setText("我的券");
        imgBtnNavigationLeft.setImageResource(R.drawable.back);
        tvVolumeHistory.setVisibility(View.VISIBLE);
    }

    private void registerClick() {
        imgBtnNavigationLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppManager.getInstance().finishActivity(MineTicketActivity.this);
            }
        });

        tvVolumeHistory.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Opens the coupon history screen; this link is reachable only because initData
                // made it visible.
                UIHelper.toMineHistoryVolume(mContext);
            }
        });
    }

    public void initTabLayout() {
        //创建tab名称数组列表
        mTitleList = new ArrayList<>();
        //添加tab名称文本
        mTitleList.add("抵用券(0)");
        mTitleList.add("优惠券(0)");
        mTitleList.add("其他券(0)");
        //给tab设置名称
        tabTrainPlan.addTab(tabTrainPlan.newTab().setText(mTitleList.get(0)));
        tabTrainPlan.addTab(tabTrainPlan.newTab().setText(mTitleList.get(1)));
        tabTrainPlan.addTab(tabTrainPlan.newTab().setText(mTitleList.get(2)));
    }

    public void initViewPager() {
        List<Fragment> fragments = new ArrayList<>();
        //创建fragment对象
        MineTicketFragment fragment = new MineTicketFragment();
        //将参数设置给fragment
        fragment.setArguments(setBundle(0));
        //添加到fragment数组列表中
        fragments.add(fragment);

        MineTicketFragment fragment1 = new MineTicketFragment();
        fragment1.setArguments(setBundle(1));
        fragments.add(fragment1);

        MineTicketFragment fragment2 = new MineTicketFragment();
        fragment2.setArguments(setBundle(2));
        fragments.add(fragment2);

        //创建ViewPager适配器
        mAdapter = new MyPagerAdapter(getSupportFragmentManager(), fragments, mTitleList);
        pagerTrainPlan.setAdapter(mAdapter);
        //将TabLayout 和 ViewPager关联
        tabTrainPlan.setupWithViewPager(pagerTrainPlan);
        if (tabTrainPlan.getTabCount() > defaultPosition){
            TabLayout.Tab tab = tabTrainPlan.getTabAt(defaultPosition);
            tab.select();
        }
    }

    /**
     * The same 0 to 2 index serves as the tab position here and as the flag handled in
     * SendMessageValue.
     */
    private Bundle setBundle(int auditState) {
        Bundle bundle = new Bundle();
        bundle.putInt("auditState", auditState);
        return bundle;
    }

    @Override
    public void SendMessageValue(int flag, int count) {
        // Flag 2 with count 5, for example, renames the third tab to "其他券(5)"; any other flag is
        // ignored. mAdapter must already exist, which initViewPager ensures during onCreate.
        if (flag == 0) {
            mAdapter.setPageTitle(0, "抵用券(" + count + ")");
        } else if (flag == 1) {
            mAdapter.setPageTitle(1, "优惠券(" + count + ")");
        } else if (flag == 2) {
            mAdapter.setPageTitle(2, "其他券(" + count + ")");
        }
    }
}
