/*
 * Shows a static activity-details page with a white navigation bar, dark title text, a grey back
 * icon and a fixed title; tapping back closes the page through the shared AppManager.
 */
package com.selriza.android.safe.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.selriza.android.library.AppManager;
import com.selriza.android.library.BaseActivity;
import com.selriza.android.safe.R;

public class RechargeDetailActivity extends BaseActivity {
	@BindView(R.id.imgBtnNavigationLeft)
	ImageButton		imgBtnNavigationLeft;
	@BindView(R.id.btnNavigationTitle)
	Button			btnNavigationTitle;
	@BindView(R.id.rlNavigation)
	RelativeLayout	rlNavigation;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recharge_detial);
		// Must come after setContentView, because binding searches the window's views for the
		// three navigation IDs, and those views exist only once the layout is inflated.
		ButterKnife.bind(this);
		// 修改导航栏颜色、标题颜色
		rlNavigation.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
		btnNavigationTitle.setTextColor(ContextCompat.getColor(this, R.color.c_333333));
		imgBtnNavigationLeft.setImageResource(R.mipmap.back_gray);
		btnNavigationTitle.setText("活动详情");
		imgBtnNavigationLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v)
			{
				AppManager.getInstance().finishActivity(RechargeDetailActivity.this);

			}
		});
	}
}
