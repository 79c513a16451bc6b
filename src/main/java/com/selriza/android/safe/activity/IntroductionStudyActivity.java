/*
 * Shows a static introduction screen: onCreate sets the layout, tints the status bar on versions
 * before KITKAT_WATCH, then initView sets the back icon and routes its clicks to onClick, which
 * closes the screen through AppManager.
 */
package com.selriza.android.safe.activity;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.selriza.android.library.AppManager;
import com.selriza.android.library.BaseActivity;
import com.selriza.android.library.view.StatusBarCompat;
import com.selriza.android.safe.R;

/**
 * 功能介绍
 */
public class IntroductionStudyActivity extends BaseActivity implements View.OnClickListener {


    private ImageButton imgBtnNavigationLeft;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_introduction_study);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT_WATCH) {
            StatusBarCompat.compat(this,
                    getResources().getColor(R.color.c_00abd8), false);
        }
        initView();
    }


    private void initView() {
        imgBtnNavigationLeft = findViewById(R.id.imgBtnNavigationLeft);

        imgBtnNavigationLeft.setImageResource(R.drawable.back);
        imgBtnNavigationLeft.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Only the left navigation button is matched, so any other view given this listener does
        // nothing on click.
        switch (v.getId()) {
            case R.id.imgBtnNavigationLeft:
                AppManager.getInstance().finishActivity(this);
                break;
        }
    }
}
