/*
 * Settings screen that controls push notifications, shows the installed version and links to help,
 * feedback, agreements and logout. initView looks up the views and binds the notification toggle
 * to the saved JPush preference. initValues fills in the title and version and registers this
 * activity as the click listener. onClick then dispatches every tap by view id. Logout clears
 * cached data, unbinds the push alias, finishes all tracked activities and opens LoginActivity.
 */
package com.selriza.android.safe.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import cn.jpush.android.api.JPushInterface;

import com.selriza.android.library.AppManager;
import com.selriza.android.library.BaseActivity;
import com.selriza.android.library.view.StatusBarCompat;
import com.selriza.android.safe.Constant;
import com.selriza.android.safe.R;
import com.selriza.android.safe.SelrizaSave;
import com.selriza.android.safe.util.UIHelper;
import com.selriza.android.safe.util.UpdateController;
import com.selriza.android.safe.util.Utils;

/**
 * 设置页
 */
public class SetingActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Set to this in initView; the toggle listener and UpdateController use it, so initView must
     * run before them.
     */
    private Activity context;
    // 导航条
    private Button btnNavigationTitle;
    private ImageButton imgBtnNavigationLeft;
    private LinearLayout lyAcceptanceNotice, llCheckUpdate;
    private ToggleButton toggleAccept;
    private TextView tvCheckUpdate, tvHelpCenter, tvFeedback, tvAboutUs, tvVersionName, tvEmptyCache, tvAgreement, tvAgreementUser, tvAgreementHide;
    private Button btnExit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seting);
        // The status bar is tinted only below API 20.
        if (Build.VERSION.SDK_INT < 20) {
            StatusBarCompat.compat(this, getResources().getColor(R.color.c_00abd8), false);
        }
        // initView must come first because initValues sets text and listeners on the views it
        // looks up.
        initView();   // 加载控件
        initValues(); // 加载数值
    }

    // 加载控件
    private void initView() {
        context = this;
        btnNavigationTitle = (Button) findViewById(R.id.btnNavigationTitle);
        imgBtnNavigationLeft = (ImageButton) findViewById(R.id.imgBtnNavigationLeft);
        lyAcceptanceNotice = (LinearLayout) findViewById(R.id.lyAcceptanceNotice);
        toggleAccept = (ToggleButton) findViewById(R.id.toggleAccept);
        tvCheckUpdate = (TextView) findViewById(R.id.tvCheckUpdate);
        tvVersionName = (TextView) findViewById(R.id.tv_version_name);
        tvHelpCenter = (TextView) findViewById(R.id.tvHelpCenter);
        tvFeedback = (TextView) findViewById(R.id.tvFeedback);
        tvAboutUs = (TextView) findViewById(R.id.tvAboutUs);
        tvAgreement = (TextView) findViewById(R.id.tv_agreement);
        tvAgreementUser = (TextView) findViewById(R.id.tv_agreement_user);
        tvAgreementHide = (TextView) findViewById(R.id.tv_agreement_hide);
        llCheckUpdate = (LinearLayout) findViewById(R.id.ll_check_update);
        btnExit = (Button) findViewById(R.id.btn_exit);
        // The saved preference is applied before the listener is attached, so restoring it neither
        // writes it again nor touches JPush.
        toggleAccept.setChecked(SelrizaSave.isAccptJPush(context));
        toggleAccept.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each branch saves the choice, then resumes or stops JPush only if its current
                // state differs. For example, turning the toggle on while push is already running
                // just saves true.
                if (isChecked) {
                    Log.i("setingActivity=", "开启通知");
                    SelrizaSave.setAccptJPush(SetingActivity.this.context, true);
                    if (JPushInterface.isPushStopped(context.getApplicationContext())) {
                        JPushInterface.resumePush(context.getApplicationContext());
                    }
                } else {
                    Log.i("setingActivity=", "关闭通知");
                    SelrizaSave.setAccptJPush(SetingActivity.this.context, false);
                    if (!JPushInterface.isPushStopped(context.getApplicationContext())) {
                        JPushInterface.stopPush(context.getApplicationContext());
                    }
                }

            }
        });
    }

    // 加载数值
    private void initValues() {
        btnNavigationTitle.setText("设置");
        // Hard-coded fallback shown only if the package lookup throws NameNotFoundException.
        String versionName = "7.4.9";
        try {
            PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionName = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        tvVersionName.setText("当前版本:" + versionName);
        imgBtnNavigationLeft.setImageResource(R.drawable.back);
        // 注册事件
        imgBtnNavigationLeft.setOnClickListener(this);
        llCheckUpdate.setOnClickListener(this);
        tvHelpCenter.setOnClickListener(this);
        tvFeedback.setOnClickListener(this);
        tvAboutUs.setOnClickListener(this);
        btnExit.setOnClickListener(this);
        tvAgreement.setOnClickListener(this);
        tvAgreementUser.setOnClickListener(this);
        tvAgreementHide.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // One handler serves every registered view and dispatches on its id; ids not listed do
        // nothing.
        switch (v.getId()) {
            case R.id.imgBtnNavigationLeft:
                AppManager.getInstance().finishActivity(this);
                break;
            case R.id.ll_check_update:
                // A new UpdateController is created for each tap on the update row.
                new UpdateController(context).checkUpdateInfo(true);
                break;
            case R.id.tvHelpCenter:
                UIHelper.toWebView(context, Constant.COMMON_PROBLEM, Constant.COMMON_PROBLEM_URL);
                break;
            case R.id.tvFeedback:
                startActivity(new Intent(this, FeedBackActivity.class));
                break;
            case R.id.tvAboutUs:
                startActivity(new Intent(this, AboutUsActivity.class));
                break;
            case R.id.btn_exit:
                // Logout clears all cached data and unbinds the push alias before finishing every
                // tracked activity, then opens LoginActivity with from=quit.
                Utils.onClearAllCache(this);
                Utils.unbindAlias(this);
                AppManager.getInstance().finishAllActivity();
                Intent str = new Intent(context, LoginActivity.class);
                str.putExtra("from", "quit");
                startActivity(str);
                break;
            case R.id.tv_agreement_user:
                UIHelper.toWebView(context, "平台使用协议", Constant.AGREEMENT_URL);
                break;
            case R.id.tv_agreement:
                UIHelper.toRechargeAgreement(context);
                break;
            case R.id.tv_agreement_hide:
                UIHelper.toWebView(context, "隐私权政策", Constant.PRIVACY_URL);
                break;
            default:
                break;
        }
    }
}
