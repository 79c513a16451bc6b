/*
 * Shows the signed-in user's profile screen. In onCreate, the cached user from the application
 * object fills in the name, ID card and photo. Every onResume then fetches the account summary
 * from the server and overwrites the points and ticket-count labels, and the name when the server
 * sends one. Only one request is kept in cancelable, so a new fetch or onStop cancels the previous
 * one before its reply can touch the views. Each menu row goes through onClick to a helper that
 * opens another screen, and the back icon finishes this activity through AppManager.
 */
package com.selriza.android.safe.activity;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.normemex.common.function.lib.util.UIModuleHelper;
import com.selriza.android.library.AppManager;
import com.selriza.android.library.BaseActivity;
import com.selriza.android.library.ImageUtil;
import com.selriza.android.library.RoundImageView;
import com.selriza.android.library.StringUtil;
import com.selriza.android.library.view.StatusBarCompat;
import com.selriza.android.library.view.ToastUtil;
import com.selriza.android.safe.R;
import com.selriza.android.safe.SelrizaApp;
import com.selriza.android.safe.dao.RechargeApi;
import com.selriza.android.safe.entity.UserInfo;
import com.selriza.android.safe.util.UIHelper;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

/**
 * Acts as its own click listener: registerClick attaches it to the back icon and to every menu
 * row, and onClick tells them apart by view id.
 */
public class MineActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Set to this in initData, then passed to the navigation helpers and to the error toast.
     */
    Context context;

    /**
     * Filled by ButterKnife.bind in onCreate; none of these views can be used before that call.
     */
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.iv_head)
    RoundImageView ivHead;
    @BindView(R.id.tv_user_name)
    TextView tvUserName;
    @BindView(R.id.tv_card_no)
    TextView tvCardNo;
    @BindView(R.id.tv_user_integral)
    TextView tvUserIntegral;//积分
    @BindView(R.id.tv_user_volume)
    TextView tvUserVolume;//券数
    @BindView(R.id.ll_mine_data)
    LinearLayout llMineData;
    @BindView(R.id.ll_mine_volume)
    LinearLayout llMineVolume;
    @BindView(R.id.ll_mine_integral)
    LinearLayout llMineIntegral;
    @BindView(R.id.ll_mine_recharge_record)
    LinearLayout llMineRechargeRecord;
    @BindView(R.id.ll_mine_pay_record)
    LinearLayout llMinePayRecord;
    @BindView(R.id.ll_mine_sign_record)
    LinearLayout llMineSignRecord;
    @BindView(R.id.ll_mine_train_detail)
    LinearLayout llMineTrainDetail;
    @BindView(R.id.ll_mine_discount)
    LinearLayout llMineDiscount;
    /**
     * Cached user, read once in initData. onClick uses its id for the discount screen, while the
     * server fetch reads the user from the application object again.
     */
    UserInfo userInfo;
    /**
     * Handle of the current account request, or null before the first fetch; it is used to cancel
     * the request on refresh and in onStop.
     */
    Callback.Cancelable cancelable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mine);
        StatusBarCompat.compat(this, getResources().getColor(R.color.c_00abd8), false);
        // Must run before initData, which writes text into the bound views.
        ButterKnife.bind(this);
        initData();
        registerClick();
    }

    /**
     * Runs after onCreate and again whenever the screen returns to the front, so points and ticket
     * count are fetched again after coming back from a screen opened by onClick.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getUserAccountBaseInfo();
    }

    /**
     * Cancelling here keeps a late reply from writing into the views while the screen is hidden;
     * onResume sends a fresh request on return.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (cancelable != null && !cancelable.isCancelled()) {
            cancelable.cancel();
        }
    }

    /**
     * Fills the header from the cached user; if there is no cached user, every header view keeps
     * its layout text.
     */
    private void initData() {
        context = this;
        userInfo = SelrizaApp.getAppobj().getUserinfo();
        if (userInfo != null) {
            String faceUrl = userInfo.getFaceUrl();
            // Only the photo depends on a face URL being present. Name, ID card and the zero
            // placeholders are always written from the cached user.
            if (faceUrl != null && !"".equals(faceUrl)) {
                ImageUtil.getInstance(this).doDisplayImage(ivHead, faceUrl);
                ivHead.setType(0);
            }
            tvCardNo.setText(userInfo.getIdCard());
            tvUserName.setText(userInfo.getUserName());
            // These zero placeholders stay until a server reply replaces them in
            // getUserAccountBaseInfo.
            tvUserIntegral.setText("当前总积分：0");
            tvUserVolume.setText("当前券数量：0");
        }
    }

    private void registerClick() {
        ivBack.setOnClickListener(this);
        llMineData.setOnClickListener(this);
        llMineVolume.setOnClickListener(this);
        llMineIntegral.setOnClickListener(this);
        llMineRechargeRecord.setOnClickListener(this);
        llMinePayRecord.setOnClickListener(this);
        llMineSignRecord.setOnClickListener(this);
        llMineTrainDetail.setOnClickListener(this);
        llMineDiscount.setOnClickListener(this);
    }

    /**
     * Dispatches on the clicked view's id; an id that matches no case is ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                AppManager.getInstance().finishActivity(this);
                break;
            case R.id.ll_mine_data://个人资料
                UIHelper.toPersonalCenter(context, 4, this.getClass());
                break;
            case R.id.ll_mine_volume://我的券
                UIHelper.toMineTicket(context);
                break;
            case R.id.ll_mine_integral://我的积分
                break;
            case R.id.ll_mine_recharge_record://充值记录
                UIHelper.toMineRechargeRecord(context);
                break;
            case R.id.ll_mine_pay_record://消费记录
                break;
            case R.id.ll_mine_sign_record:
                UIHelper.toMineSign(context);
                break;
            case R.id.ll_mine_train_detail://课后作业和提醒消息
                UIHelper.toTrainAndMessage(context, "1");
                break;
            case R.id.ll_mine_discount:
                // Passes the cached user's id and a fixed product key to the discount screen of
                // the shared UI module.
                UIModuleHelper.toMyDiscount(this, userInfo.getUserId(), "prod_antubang");
                break;
        }
    }

    /**
     * Requests the account summary for the signed-in user and writes it into the header when the
     * reply arrives.
     */
    private void getUserAccountBaseInfo() {
        // Keeps at most one request running: a request still in flight is cancelled before the
        // next one starts.
        if (cancelable != null && !cancelable.isCancelled()) {
            cancelable.cancel();
        }
        // The dialog is removed in onCancelled or onFinished, not in onSuccess or onError.
        showProgressDialog();
        cancelable = RechargeApi.getUserAccountBaseInfo(SelrizaApp.getAppobj().getUserinfo().getUserId(), new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.i("getUserAccountBaseInfo", "result=" + result);
                // An empty or null reply leaves every label as it was.
                if (!StringUtil.isNullOrEmpty(result)) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // Only a reply with success true and a data object updates the screen; any
                        // other reply, or a JSONException, leaves the previous values in place.
                        if (jsonObject.has("success") && jsonObject.optBoolean("success")) {
                            JSONObject dataObject = jsonObject.optJSONObject("data");
                            if (dataObject != null) {
                                // Fields missing from data count as 0. Example: data
                                // {"points":120} shows a total of 120 points and 0 tickets, and
                                // the name stays as initData set it.
                                int points = 0;
                                int ticketCount = 0;
                                if (dataObject.has("points")) {
                                    points = dataObject.optInt("points");
                                }
                                if (dataObject.has("ticketCount")) {
                                    ticketCount = dataObject.optInt("ticketCount");
                                }
                                // A missing or empty realName keeps the name already shown.
                                if (dataObject.has("realName")) {
                                    String realName = dataObject.optString("realName");
                                    if (!StringUtil.isNullOrEmpty(realName)) {
                                        tvUserName.setText(realName);
                                    }
                                }
                                tvUserIntegral.setText("当前总积分：" + points);
                                tvUserVolume.setText("当前券数量：" + ticketCount);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Shows the exception message, or a fixed connection-failure text when the message
                // is null or empty.
                String error = ex.getMessage();
                ToastUtil.showToast(context, StringUtil.isNullOrEmpty(error) ? "连接服务失败！" : error, Toast.LENGTH_SHORT);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                removeProgressDialog();
            }

            @Override
            public void onFinished() {
                removeProgressDialog();
            }
        });
    }
}
