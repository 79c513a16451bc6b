/*
 * Shows the About Us screen: a back button that closes it, a function-introduction row that opens
 * a web page, and a service phone number that is dialled when tapped. Tapping the number first
 * checks the CALL_PHONE permission and then either requests it or starts the call.
 */
package com.selriza.android.safe.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.selriza.android.library.AppManager;
import com.selriza.android.library.BaseActivity;
import com.selriza.android.library.view.StatusBarCompat;
import com.selriza.android.safe.Constant;
import com.selriza.android.safe.R;
import com.selriza.android.safe.util.UIHelper;

/**
 * 关于我们
 */
public class AboutUsActivity extends BaseActivity implements OnClickListener {

    //返回按钮，标题
     private ImageButton imgBtnNavigationLeft;
    private TextView tvNavigationTitle;

    //服务请求电话，功能介绍
    private TextView tvServicePhone;
    private LinearLayout lyFunctionIntroduction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.about_us);
        // Below API 20 the status bar is tinted through StatusBarCompat; newer versions skip this
        // step.
        if (android.os.Build.VERSION.SDK_INT < 20) {
            StatusBarCompat
                    .compat(this, getResources().getColor(R.color.c_00abd8), false);
        }
        tvNavigationTitle = (TextView) this.findView(R.id.btnNavigationTitle);
        tvNavigationTitle.setText(R.string.about_us);

        imgBtnNavigationLeft = (ImageButton) this
                .findView(R.id.imgBtnNavigationLeft);
        imgBtnNavigationLeft.setImageResource(R.drawable.back);
        imgBtnNavigationLeft.setOnClickListener(this);
        tvServicePhone = (TextView) findViewById(R.id.tv_about_us_service_phone);
        lyFunctionIntroduction = (LinearLayout) findViewById(R.id.ly_function_introduction);
        tvServicePhone.setOnClickListener(this);
        lyFunctionIntroduction.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgBtnNavigationLeft:
                AppManager.getInstance().finishActivity(AboutUsActivity.this);
                break;
            case R.id.ly_function_introduction:
                // Hands both constants to UIHelper.toWebView to open the introduction page.
                UIHelper.toWebView(AboutUsActivity.this, Constant.ABOUT_UA_APP, Constant.ABOUT_UA_APP_URL);
                break;
            case R.id.tv_about_us_service_phone:
                // When CALL_PHONE isn't granted, this tap only requests it with request code 10.
                // The call starts on a later tap once the permission is held.
                if (ActivityCompat.checkSelfPermission(AboutUsActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(AboutUsActivity.this, new String[]{Manifest.permission.CALL_PHONE}, 10);
                } else {
                    Intent intent = new Intent(Intent.ACTION_CALL);
                    // Dials whatever text the view currently shows. ACTION_CALL places the call
                    // directly instead of opening the dialer.
                    intent.setData(Uri.parse("tel:" + tvServicePhone.getText()));
                    startActivity(intent);
                }
        }
    }
}
