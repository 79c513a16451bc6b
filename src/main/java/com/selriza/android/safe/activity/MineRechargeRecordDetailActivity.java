/*
 * Shows the detail of one recharge record whose summary arrives as a serialized "recharge" intent
 * extra. onCreate binds the views and reads that extra in initView, then requests the full record
 * by its order id and payment type. A successful response is parsed with Gson and copied into the
 * text views by bindData. The pending request handle in cancelable ties the lifecycle together:
 * onStop cancels it, the success and error callbacks clear it, and onRestart reloads only when it
 * was left cancelled.
 */
package com.selriza.android.safe.activity;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.selriza.android.library.AppManager;
import com.selriza.android.library.BaseActivity;
import com.selriza.android.library.StringUtil;
import com.selriza.android.library.view.ToastUtil;
import com.selriza.android.safe.R;
import com.selriza.android.safe.dao.RechargeApi;
import com.selriza.android.safe.entity.RechargeRecord;
import com.selriza.android.safe.util.AmountUtil;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

/**
 * 充值记录详情
 */
public class MineRechargeRecordDetailActivity extends BaseActivity {
    /**
     * Set to this activity in initView; the callbacks use it as the toast context.
     */
    Context mContext;
    /**
     * Summary passed in by the caller; only its order id and payment type are read, to build the
     * detail request.
     */
    RechargeRecord rechargeRecord;
    /**
     * Non-null while a request is pending or after it was cancelled; set to null once onSuccess or
     * onError has run.
     */
    Callback.Cancelable cancelable;
    //标题返回
    @BindView(R.id.imgBtnNavigationLeft)
    ImageButton imgBtnNavigationLeft;
    //标题文字
    @BindView(R.id.btnNavigationTitle)
    Button btnNavigationTitle;
    @BindView(R.id.tv_user_name)
    TextView tvUserName;
    @BindView(R.id.tv_card_no)
    TextView tvCardNo;
    @BindView(R.id.tv_tel)
    TextView tvTel;
    @BindView(R.id.tv_amount)
    TextView tvAmount;
    @BindView(R.id.tv_rel_amount)
    TextView tvRelAmount;
    @BindView(R.id.tv_pay_time)
    TextView tvPayTime;
    @BindView(R.id.tv_pay_model)
    TextView tvPayModel;
    @BindView(R.id.tv_project_name)
    TextView tvProjectName;
    @BindView(R.id.tv_payee)
    TextView tvPayee;
    @BindView(R.id.tv_recharge_model)
    TextView tvRechargeModel;
    @BindView(R.id.tv_order_number)
    TextView tvOrderNumber;
    @BindView(R.id.tv_volume_name)
    TextView tvVolumeName;
    @BindView(R.id.tv_integral)
    TextView tvIntegral;
    @BindView(R.id.tv_bonus)
    TextView tvBonus;
    @BindView(R.id.tv_save_money)
    TextView tvSaveMoney;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mine_recharge_record_detail);
        ButterKnife.bind(this);

        // initView must run first, because it reads rechargeRecord from the intent and
        // getRechargeRecordDetail dereferences it immediately.
        initView();
        getRechargeRecordDetail();
    }

    private void initView() {
        mContext = this;
        btnNavigationTitle.setText("充值记录");
        // The caller must put a RechargeRecord under the key "recharge"; getRechargeRecordDetail
        // reads it without a null check.
        rechargeRecord = (RechargeRecord) getIntent().getSerializableExtra("recharge");

        imgBtnNavigationLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppManager.getInstance().finishActivity(MineRechargeRecordDetailActivity.this);
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cancelling a pending request leaves cancelable non-null and cancelled, which is the
        // state onRestart checks before reloading.
        if (cancelable != null && !cancelable.isCancelled()) {
            cancelable.cancel();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Loads the detail again when a request was cancelled in onStop before it completed.
        if (cancelable != null && cancelable.isCancelled()) {
            getRechargeRecordDetail();
        }
    }

    /**
     * 查看充值记录详情
     */
    private void getRechargeRecordDetail() {
        // The dialog is removed in both onCancelled and onFinished, so a cancelled request also
        // closes it.
        showProgressDialog("努力加载中...");
        // The handle is kept so onStop can cancel this request and onRestart can load it again.
        cancelable = RechargeApi.getMineRechargeRecordDetail(rechargeRecord.getOrderId(),
                String.valueOf(rechargeRecord.getPaymentType()),
                new Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        // Clearing the handle marks the load as done, so a later onStop has
                        // nothing to cancel and onRestart does not reload.
                        cancelable = null;
                        Log.i("充值记录详情", "result=" + result);
                        if (!StringUtil.isNullOrEmpty(result)) {
                            try {
                                JSONObject obj = new JSONObject(result);
                                Gson gson = new Gson();
                                // A missing or false "success" flag takes the else branch; a
                                // successful reply with empty "data" binds nothing and shows no
                                // toast, leaving the views as laid out.
                                if (obj.optBoolean("success")) {
                                    //返回成功
                                    String data = obj.optString("data");
                                    if (!StringUtil.isNullOrEmpty(data)) {
                                        RechargeRecord rr = gson.fromJson(data, RechargeRecord.class);
                                        bindData(rr);
                                    }
                                } else {
                                    String description = obj.optString("description");
                                    // Falls back to a fixed message when the server gives no
                                    // description, so a rejected request always produces a toast.
                                    description = StringUtil.isNullOrEmpty(description) ? "没有数据" : description;
                                    ToastUtil.showToast(mContext, description, 0);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        cancelable = null;
                        String message = ex.getMessage();
                        // An exception without a message gets the fixed connection-failure text
                        // instead.
                        message = StringUtil.isNullOrEmpty(message) ? "连接服务失败！" : message;
                        ToastUtil.showToast(mContext, message, 0);
                    }

                    @Override
                    public void onCancelled(Callback.CancelledException cex) {
                        // A cancelled request reaches neither onSuccess nor onError, so the dialog
                        // is also removed here.
                        removeProgressDialog();
                    }

                    @Override
                    public void onFinished() {
                        removeProgressDialog();
                    }
                });
    }

    /**
     * 绑定数据
     */
    private void bindData(RechargeRecord rr) {
        tvUserName.setText(rr.getRealName());
        tvCardNo.setText(rr.getCardNo());
        tvTel.setText(rr.getMobile());
        // The four amount conversions share one try: if the second one throws, for example, the
        // first amount is shown, the second to fourth keep their previous text, and the fields
        // after the catch are still set.
        try {
            tvAmount.setText(AmountUtil.changeF2Y(Long.valueOf(rr.getOrderAmount())) + "元");
            tvRelAmount.setText(AmountUtil.changeF2Y(Long.valueOf(rr.getRealAmount())) + "元");
            tvBonus.setText(AmountUtil.changeF2Y(Long.valueOf(rr.getDiscountAmount())) + "元");
            tvSaveMoney.setText(AmountUtil.changeF2Y(Long.valueOf(rr.getRechargeAmount())) + "元");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A null or empty pay time shows "-" instead of a blank field.
        tvPayTime.setText(StringUtil.isNullOrEmpty(rr.getPayTime()) ? "-" : rr.getPayTime());
        tvPayModel.setText(rr.getPaymentTypeName());
        tvProjectName.setText(rr.getActivityName());
        tvPayee.setText(rr.getServeName());
        tvRechargeModel.setText(rr.getSourceTypeName());
        tvOrderNumber.setText(rr.getOrderId());
        tvVolumeName.setText(rr.getTicketDetail());
        tvIntegral.setText(rr.getPoints() + "积分");
    }
}
