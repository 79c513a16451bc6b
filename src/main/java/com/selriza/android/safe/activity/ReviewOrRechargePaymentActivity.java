package com.selriza.android.safe.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selriza.android.library.AppManager;
import com.selriza.android.library.BaseActivity;
import com.selriza.android.library.ImageUtil;
import com.selriza.android.library.RoundImageView;
import com.selriza.android.library.exception.HttpException;
import com.selriza.android.library.http.ResponseInfo;
import com.selriza.android.library.http.callback.RequestCallBack;
import com.selriza.android.library.view.StatusBarCompat;
import com.selriza.android.safe.R;
import com.selriza.android.safe.SelrizaApp;
import com.selriza.android.safe.dao.APIClient;
import com.selriza.android.safe.util.UIHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has two modes picked by the "from" extra. "0" loads and shows the face audit result. Any other
 * value shows the payment and recharge panel.
 */
public class ReviewOrRechargePaymentActivity extends BaseActivity implements View.OnClickListener{
    private LinearLayout lyReview,lyRechargePayment,lyHasReview;
    private RoundImageView roundImageView;
    private Button btnLearnTheory,btnUserPerson,btnNavigationTitle;
    private ImageButton imgBtnNavigationLeft;
    private TextView tvNoReview,tvReviewState,tvReviewDetail;
    private ImageUtil imageUtil;
     String from = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_review_or_recharge_payment);
        if (Build.VERSION.SDK_INT < 20){
            StatusBarCompat.compat(this, getResources().getColor(R.color.c_00abd8), false);
        }
        initView();
        initListener();
    }


    private void initView() {
        lyReview = (LinearLayout) findViewById(R.id.lyReview);
        lyRechargePayment = (LinearLayout) findViewById(R.id.lyRechargePayment);
        lyHasReview = (LinearLayout) findViewById(R.id.lyHasReview);
        roundImageView = (RoundImageView) findViewById(R.id.rvHeadProtrait);
        btnLearnTheory = (Button) findViewById(R.id.btnLearnTheory);
        btnUserPerson = (Button) findViewById(R.id.btnUserPerson);
        btnNavigationTitle = (Button) findViewById(R.id.btnNavigationTitle);
        imgBtnNavigationLeft = (ImageButton) findViewById(R.id.imgBtnNavigationLeft);
        tvNoReview = (TextView) findViewById(R.id.tvNoReview);
        tvReviewState = (TextView) findViewById(R.id.tvReviewState);
        tvReviewDetail = (TextView) findViewById(R.id.tvReviewDetail);
        imageUtil = ImageUtil.getInstance(ReviewOrRechargePaymentActivity.this);
        roundImageView.setType(1);
        from = getIntent().getStringExtra("from");
        if ("0".equals(from)){
            lyReview.setVisibility(View.VISIBLE);
            btnNavigationTitle.setText("审核结果");
            // The audit is requested once, on creation. Nothing changes on screen when success is
            // false.
            APIClient.getInstance().commitAudit(new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    System.out.println("人像申请结果==="+responseInfo.result);
                    try {
                        JSONObject reJsonObject = new JSONObject(responseInfo.result);
                        boolean success = reJsonObject.optBoolean("success");
                        if (success){
                            // A missing data object means no audit exists yet, so the detail block
                            // is swapped for the "no review" text.
                            if (reJsonObject.optJSONObject("data")!=null){
                                JSONObject dataObject = reJsonObject.optJSONObject("data");
                                tvReviewState.setText("审核状态："+dataObject.optString("isPassValue"));
                                tvReviewDetail.setText("审核详情："+dataObject.optString("isCheckValue"));

                                // After a passed audit the stored face URL is updated. The server
                                // URL replaces the local one only when its id is newer.
                                if (1==dataObject.optInt("isPass")){
                                    String faceUrl1 = dataObject.optString("faceUrl");
                                    String faceUrl2 = SelrizaApp.getAppobj().getUserinfo().getFaceUrl();
                                    // Each id is the file name between the last "/" and the last
                                    // ".", parsed as a long: ".../1523.jpg" gives 1523. Both URLs
                                    // must end in such a numeric name. An empty local URL skips
                                    // the comparison, and the server URL is stored.
                                    if (!faceUrl2.trim().isEmpty()){
                                        Long serverLastFaceId = Long.valueOf(faceUrl1.substring(faceUrl1.lastIndexOf("/")+ "/".length(), faceUrl1.lastIndexOf(".")));
                                        Long localLastFaceId = Long.valueOf(faceUrl2.substring(faceUrl2.lastIndexOf("/")+ "/".length(), faceUrl2.lastIndexOf(".")));
                                        // An equal or older server id keeps the local URL. For
                                        // example, server 1520 and local 1523 keep the local one.
                                        if (serverLastFaceId <= localLastFaceId){
                                            faceUrl1 = faceUrl2;
                                        }
                                    }
                                    SelrizaApp.getAppobj().getUserinfo().setFaceUrl(faceUrl1);
                                }
                                // The image shown is always the server's faceUrl from this
                                // response, whichever URL was stored above.
                                String url = dataObject.optString("faceUrl");
                                imageUtil.doDisplayImage(roundImageView,url);
                            }else {
                                lyHasReview.setVisibility(View.GONE);
                                tvNoReview.setVisibility(View.VISIBLE);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    showToast("连接服务器失败！");
                }
            });
        }else {
            lyRechargePayment.setVisibility(View.VISIBLE);
            btnNavigationTitle.setText("缴费充值");
        }
    }

    private void initListener() {
        imgBtnNavigationLeft.setOnClickListener(this);
        btnLearnTheory.setOnClickListener(this);
        btnUserPerson.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgBtnNavigationLeft:
                // Navigating up opens PersonalCenterActivity first and then finishes this screen.
                startActivity(new Intent(ReviewOrRechargePaymentActivity.this,PersonalCenterActivity.class));
                AppManager.getInstance().finishActivity(this);
                break;
            case R.id.btnUserPerson:
                UIHelper.toPersonalCenter(ReviewOrRechargePaymentActivity.this,3,ReviewOrRechargePaymentActivity.class);
                break;
            case R.id.btnLearnTheory:
                // Tags the launch of MainActivity with this class's name under "from".
                Intent intent = new Intent(ReviewOrRechargePaymentActivity.this, MainActivity.class);
                intent.putExtra("from","ReviewOrRechargePaymentActivity");
                startActivity(intent);
                AppManager.getInstance().finishActivity(this);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Opens the personal center through UIHelper, then passes the event to super, so the
        // default back handling still runs.
        if (KeyEvent.KEYCODE_BACK  ==  keyCode){
            UIHelper.toPersonalCenter(ReviewOrRechargePaymentActivity.this,3,ReviewOrRechargePaymentActivity.class);
        }
        return super.onKeyDown(keyCode, event);
    }
}
