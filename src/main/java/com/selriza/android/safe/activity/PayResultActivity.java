/*
 * Shows the outcome of a payment from the payResult and type extras, where any nonzero result
 * means success and 0 means failure. Success hides the back arrow and the failure tip and turns
 * the main button into a way home; failure shows a retry button that only closes this screen, plus
 * a separate home button.
 */
package com.selriza.android.safe.activity;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.selriza.android.library.AppManager;
import com.selriza.android.library.BaseActivity;
import com.selriza.android.library.view.StatusBarCompat;
import com.selriza.android.safe.R;
import com.selriza.android.safe.util.UIHelper;
import com.selriza.android.safe.view.ShapeTextView;

/**
 * 支付结果
 */

public class PayResultActivity extends BaseActivity {

    @BindView(R.id.imgBtnNavigationLeft)
    ImageButton imgBtnNavigationLeft;
    @BindView(R.id.btnNavigationTitle)
    Button btnNavigationTitle;
    @BindView(R.id.ll_pay_success)
    LinearLayout llPaySuccess;
    @BindView(R.id.tv_pay_result)
    TextView tvPayResult;
    @BindView(R.id.tv_pay_promit)
    TextView tvPayPromit;
    @BindView(R.id.tv_pay_fail_tip)
    TextView tvPayFailTip;
    @BindView(R.id.stv_ok)
    ShapeTextView stvOk;
    @BindView(R.id.stv_to_home)
    ShapeTextView stvToHome;
    @BindView(R.id.iv_pay_result)
    ImageView ivPayResult;


    /**
     * Read from the payResult extra; PayDetailActivity passes 2 for success and 0 for failure.
     */
    int results = 0;//支付结果 0：失败 其他为成功
    int type = 1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_resultl);

        // Binding must run after setContentView and before any bound field is used below.
        ButterKnife.bind(this);
        //解决Android4.4及以上版本实现系统导航栏着色
        if (android.os.Build.VERSION.SDK_INT < 20) {
            int color = getResources().getColor(R.color.c_00abd8);
            StatusBarCompat.compat(this, color, false);
        }

        results = getIntent().getIntExtra("payResult", 0);
        type = getIntent().getIntExtra("type", 1);

        btnNavigationTitle.setText("支付结果");

        if (results != 0) {
            stvOk.setText("回到首页");
            tvPayResult.setText("支付成功！");
            // The study prompt is only set for type 1; other types keep the layout's text.
            if (type == 1) {
                tvPayPromit.setText("您已支付成功，可以开始学习啦！");
            }
            imgBtnNavigationLeft.setVisibility(View.GONE);
            ivPayResult.setImageResource(R.drawable.pay_success);
            llPaySuccess.setVisibility(View.VISIBLE);
            tvPayFailTip.setVisibility(View.GONE);
        } else {
            // Failure shows the home button beside the retry button and keeps the back arrow
            // visible.
            stvToHome.setVisibility(View.VISIBLE);
            stvOk.setText("重新支付");
            tvPayResult.setText("支付失败！");
            tvPayPromit.setText("支付遇到了问题！");
            imgBtnNavigationLeft.setVisibility(View.VISIBLE);
            ivPayResult.setImageResource(R.drawable.pay_fail);
            llPaySuccess.setVisibility(View.GONE);
            tvPayFailTip.setVisibility(View.VISIBLE);
        }

        stvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On success the button opens home before closing; on failure it only closes this
                // screen.
                if (results != 0) {//支付成功
                    UIHelper.toHome(PayResultActivity.this);
                }
                AppManager.getInstance().finishActivity();
            }
        });

        stvToHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIHelper.toHome(PayResultActivity.this);
                AppManager.getInstance().finishActivity();
            }
        });

        imgBtnNavigationLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppManager.getInstance().finishActivity();
            }
        });
    }


}
