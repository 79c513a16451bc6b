/*
 * Hosts three TrainPlanRecordFragment pages in a ViewPager tied to a TabLayout. Each page gets an
 * "auditState" argument: "0", "1" and "6" for the all, unfinished and finished tabs. The tab
 * opened first comes from the intent extra "postision". The right navigation button opens a
 * PopUtil menu, and back closes that menu before it closes the activity. initView, initTabLayout
 * and initViewPager must run in that order, because the pager setup uses the title list and the
 * default position prepared earlier.
 */
package com.selriza.android.safe.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.selriza.android.library.AppManager;
import com.selriza.android.library.view.StatusBarCompat;
import com.selriza.android.safe.R;
import com.selriza.android.safe.adapter.MyPagerAdapter;
import com.selriza.android.safe.fragment.TrainPlanRecordFragment;
import com.selriza.android.safe.util.ModifyPhotos;
import com.selriza.android.safe.util.PopUtil;

import java.util.ArrayList;
import java.util.List;

public class TrainPlanRecordActivity extends FragmentActivity {
	private ImageButton imgBtnNavigationLeft;
	private ImageButton imgBtnNavigationRight;
	private TextView tvNavigationTitle;
	/**
	 * tablayout
	 */
	private TabLayout tabTrainPlan;
	private ViewPager pagerTrainPlan;
	/**
	 * 标题名称
	 */
	private List<String> mTitleList;

	ModifyPhotos modifyphotos;
	PopUtil popUtil;
    /**
     * Index of the tab selected at start, read from the extra key "postision" as spelled, default
     * 0; valid values are 0 to 2.
     */
    int defaultPosition = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i("trainPlanRecord ","=============================");
		// Added to AppManager's activity stack so that the finishActivity calls below can close
		// it.
		AppManager.getInstance().addActivity(this);
		setContentView(R.layout.train_plan_record);
		StatusBarCompat.compat(this, 
				getResources().getColor(R.color.c_00abd8), false);
		initView();
		initTabLayout();
		initViewPager();
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.i("onResume====","=============================");
	}
	private void initView(){
		modifyphotos = new ModifyPhotos(this);
		popUtil = new PopUtil(this);
        defaultPosition = getIntent().getIntExtra("postision",0);
		tvNavigationTitle = (TextView) findViewById(R.id.btnNavigationTitle);
		imgBtnNavigationLeft = (ImageButton) findViewById(R.id.imgBtnNavigationLeft);
		imgBtnNavigationRight = (ImageButton) findViewById(R.id.imgBtnNavigationRight);
		tabTrainPlan = (TabLayout) findViewById(R.id.tab_train_plan);
		pagerTrainPlan = (ViewPager) findViewById(R.id.pager_train_plan);
		
		imgBtnNavigationLeft.setImageResource(R.drawable.back);
		tvNavigationTitle.setText("培训计划");
		imgBtnNavigationRight.setImageResource(R.drawable.main_navigation_right_icon);
		imgBtnNavigationRight.setVisibility(View.VISIBLE);
		
		imgBtnNavigationLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Uses the no-argument finishActivity, whereas onBackPressed passes this activity
				// explicitly.
				AppManager.getInstance().finishActivity();
			}
		});
		imgBtnNavigationRight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popUtil.showMainPop(1, imgBtnNavigationRight,modifyphotos);
			}
		});
	}

	/**
	 * setupWithViewPager in initViewPager rebuilds the tabs from the adapter, so mTitleList, which
	 * is handed to MyPagerAdapter, must be built here first.
	 */
	public void initTabLayout() {
		mTitleList = new ArrayList<>();
		mTitleList.add("全部");
		mTitleList.add("未完成");
		mTitleList.add("已完成");
		tabTrainPlan.addTab(tabTrainPlan.newTab().setText(mTitleList.get(0)));
		tabTrainPlan.addTab(tabTrainPlan.newTab().setText(mTitleList.get(1)));
		tabTrainPlan.addTab(tabTrainPlan.newTab().setText(mTitleList.get(2)));
	}

	public void initViewPager() {
		List<Fragment> mFragmentList = new ArrayList<>();
		// Fragment order must match mTitleList: index 0 is all ("0"), index 1 is unfinished ("1")
		// and index 2 is finished ("6").
		TrainPlanRecordFragment recordFragmentAll = new TrainPlanRecordFragment();
		recordFragmentAll.setArguments(setBundle("0"));
		mFragmentList.add(recordFragmentAll);
		TrainPlanRecordFragment recordFragmentUnfinished = new TrainPlanRecordFragment();
		recordFragmentUnfinished.setArguments(setBundle("1"));
		mFragmentList.add(recordFragmentUnfinished);
		TrainPlanRecordFragment recordFragmentFinished = new TrainPlanRecordFragment();
		recordFragmentFinished.setArguments(setBundle("6"));
		mFragmentList.add(recordFragmentFinished);
		MyPagerAdapter myPagerAdapter = new MyPagerAdapter(
				getSupportFragmentManager(), mFragmentList, mTitleList);
		pagerTrainPlan.setAdapter(myPagerAdapter);
		tabTrainPlan.setupWithViewPager(pagerTrainPlan);
		// Runs after setupWithViewPager so that selecting the tab also moves the pager; for
		// example, defaultPosition 1 opens the unfinished list.
		tabTrainPlan.getTabAt(defaultPosition).select();
	}
	/**
	 * Wraps the audit state string as the single "auditState" argument each fragment reads.
	 */
	private Bundle setBundle(String auditState){
		Bundle bundle = new Bundle();
		bundle.putString("auditState", auditState);
		return bundle;
	}
	@Override
	public void onBackPressed() {
		// A showing popup takes the back press, so a second press is needed to leave.
		if (popUtil.isShow()) {
			popUtil.onDimiss();
		} else {
			// 销毁Activity处理
			AppManager.getInstance().finishActivity(this);
		}
	}

}
