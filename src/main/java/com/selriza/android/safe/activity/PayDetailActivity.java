/*
 * Shows an order's number, plan name and amount, lets the user pick WeChat or Alipay, and drives
 * payment through three server calls. onCreate loads the order fields from the intent or saved
 * state, then getOrderResult asks the server for payState and chooses which blocks are visible.
 * Pressing pay on a WAIT_PAY order calls getPaymentType, whose success leads to enterPay and
 * verifyPayOrder. The shared requestCallBack then opens PayWebViewActivity for WeChat or starts
 * AliPayApi for Alipay. AliHandler receives the Alipay result and either rechecks the order or
 * opens the result screen, with payMethod, payState and type read across all these steps.
 */
package com.selriza.android.safe.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.alipay.sdk.app.EnvUtils;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.selriza.android.library.AppManager;
import com.selriza.android.library.BaseActivity;
import com.selriza.android.library.StringUtil;
import com.selriza.android.library.exception.HttpException;
import com.selriza.android.library.http.ResponseInfo;
import com.selriza.android.library.http.callback.RequestCallBack;
import com.selriza.android.library.view.ProgressDialogView;
import com.selriza.android.library.view.StatusBarCompat;
import com.selriza.android.library.view.ToastUtil;
import com.selriza.android.safe.R;
import com.selriza.android.safe.SelrizaApp;
import com.selriza.android.safe.dao.APIClient;
import com.selriza.android.safe.dao.AliPayApi;
import com.selriza.android.safe.entity.ALiPayResult;
import com.selriza.android.safe.util.AmountUtil;
import com.selriza.android.safe.util.UIHelper;
import com.selriza.android.safe.util.UpdateExerciseUtil;

import java.lang.ref.WeakReference;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付详情
 */

public class PayDetailActivity extends BaseActivity implements View.OnClickListener {

    private ImageButton imgBtnNavigationLeft;
    private TextView tvNavigationTitle, tvOrderNumber, tvPlanName, tvPayAmount,
            tvCallPhone, tvPaySuccess;
    private LinearLayout llWeixin, llAlipay, llPayExeption;
    private ImageView ivWeixin, ivAlipay;
    private Button btnPay;

    ProgressDialogView progressDialogView;

    /**
     * Starts at 2, so WeChat is the default choice; onClick switches it, and enterPay and
     * requestCallBack branch on it.
     */
    private int payMethod = 2; //1:支付宝, 2:微信

    /**
     * Overwritten in initData, where getStringExtra can leave orderNo null; enterPay checks it
     * with isNullOrEmpty before any payment request.
     */
    private String orderNo = "", planName = "";

    private String userTrinId = "";

    IWXAPI wxapi;//微信

    /**
     * Replaced by the value getOrderResult reads from the server; onClick only starts a new
     * payment while it equals WAIT_PAY.
     */
    String payState = "WAIT_PAY";
    /**
     * Passed through to verifyPayOrder, PayWebViewActivity and the result screen; only the value 1
     * enables the paid-plan display, setUserTrainId, the exercise update and the order recheck
     * after Alipay.
     */
    int type = 1;
    int payType = 10;//支付种类
    long orderAmount;//商品的实际购买价格 单位（分）
    String ticketIds = "";
    /**
     * Both amounts are in fen and sent to verifyPayOrder as decimal strings; realAmount is the one
     * displayed, converted to yuan by AmountUtil.changeF2Y.
     */
    long realAmount;//流程里面返回的实际价格

    public AliHandler wxHandeler = new AliHandler();

    /**
     * Order matters: initView binds the views before initData writes the order text into them, and
     * getOrderResult needs the orderNo that initData set; listeners are attached only after the
     * first status request has started.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_detail);

        //解决Android4.4及以上版本实现系统导航栏着色
        if (android.os.Build.VERSION.SDK_INT < 20) {
            int color = getResources().getColor(R.color.c_00abd8);
            StatusBarCompat.compat(this, color, false);
        }

        initView();

        initData(savedInstanceState);

        getOrderResult(false);

        registerListener();
    }

    /**
     * 初始化view
     */
    private void initView() {
        // 属于本布局的找控件
        tvNavigationTitle = (TextView) findView(R.id.btnNavigationTitle);
        imgBtnNavigationLeft = (ImageButton) findView(R.id.imgBtnNavigationLeft);

        tvOrderNumber = (TextView) findViewById(R.id.tv_order_number);
        tvPlanName = (TextView) findViewById(R.id.tv_plan_name);
        tvPayAmount = (TextView) findViewById(R.id.tv_pay_amount);

        llWeixin = (LinearLayout) findViewById(R.id.ll_weixin);
        ivWeixin = (ImageView) findViewById(R.id.iv_weixin);

        llAlipay = (LinearLayout) findViewById(R.id.ll_alipay);
        ivAlipay = (ImageView) findViewById(R.id.iv_alipay);

        btnPay = (Button) findViewById(R.id.btn_pay);
        llPayExeption = (LinearLayout) findViewById(R.id.ll_pay_exeption);
        tvCallPhone = (TextView) findViewById(R.id.tv_call_phone);

        tvPaySuccess = (TextView) findViewById(R.id.tv_pay_success);

        // 赋值
        imgBtnNavigationLeft.setImageResource(R.drawable.back);
        tvNavigationTitle.setText("支付详情");

        progressDialogView = ProgressDialogView.createDialog(this);

        //实例化一个IWXAPI 对象
        registerWX();
    }

    /**
     * 初始化数据
     *
     * @param savedInstanceState
     */
    private void initData(Bundle savedInstanceState) {
        Intent intent;
        // A saved bundle wins over the intent, so after recreation the values written in
        // onSaveInstanceState are used; both paths default type to 1, payType to 10 and the
        // amounts to 0.
        if (savedInstanceState == null) {
            intent = getIntent();
            type = intent.getIntExtra("type", 1);
            orderNo = intent.getStringExtra("orderNo");//订单号
            planName = intent.getStringExtra("planName");//套餐名称
            userTrinId = intent.getStringExtra("userTrinId");
            payType = intent.getIntExtra("payType", 10);//支付种类
            orderAmount = intent.getLongExtra("orderAmount", 0);//商品的实际购买价格 单位（分）
            ticketIds = intent.getStringExtra("ticketIds");//优惠券的id
            realAmount = intent.getLongExtra("realAmount", 0);//流程里面返回的实际价格
        } else {
            type = savedInstanceState.getInt("type", 1);
            orderNo = savedInstanceState.getString("orderNo");//订单号
            planName = savedInstanceState.getString("planName");//套餐名称
            userTrinId = savedInstanceState.getString("userTrinId");
            payType = savedInstanceState.getInt("payType", 10);//支付种类
            orderAmount = savedInstanceState.getLong("orderAmount", 0);//商品的实际购买价格 单位（分）
            ticketIds = savedInstanceState.getString("ticketIds");//优惠券的id
            realAmount = savedInstanceState.getLong("realAmount", 0);//流程里面返回的实际价格
        }

        tvOrderNumber.setText(orderNo);
        tvPlanName.setText(planName);

        // Any exception from the fen-to-yuan conversion is only logged, leaving the amount text as
        // laid out.
        try {
            tvPayAmount.setText("￥" + AmountUtil.changeF2Y(realAmount));
        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.i("要支付的订单号=", "orderNo===" + orderNo + "");

    }

    /**
     * 微信支付 标识注册
     */
    private void registerWX() {

        // The handle is created with a null app id and registered by registerApp, whose result is
        // only logged; enterPay later uses this handle to check that WeChat is installed.
        wxapi = WXAPIFactory.createWXAPI(this, null);
        // 将该app注册到微信
        boolean isWxRegister = wxapi.registerApp("YOUR_WX_APP_ID");

        Log.i("微信是否注册成功", "isWxRegister=====" + isWxRegister);
    }

    private void registerListener() {

        imgBtnNavigationLeft.setOnClickListener(this);

        llWeixin.setOnClickListener(this);
        llAlipay.setOnClickListener(this);

        btnPay.setOnClickListener(this);

        tvCallPhone.setOnClickListener(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putInt("type", type);
        outState.putString("orderNo", orderNo);
        outState.putString("planName", planName);
        outState.putString("userTrinId", userTrinId);
        outState.putInt("payType", payType);
        outState.putLong("orderAmount", orderAmount);
        outState.putString("ticketIds", ticketIds);
        outState.putLong("realAmount", realAmount);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgBtnNavigationLeft:
                // 返回
                AppManager.getInstance().finishActivity();
                break;

            case R.id.ll_weixin:
                // 微信
                if (payMethod != 2) {
                    payMethod = 2;
                    onChangeClickView(new ImageView[]{ivWeixin, ivAlipay});
                }
                break;

            case R.id.ll_alipay:
                // 支付宝
                if (payMethod != 1) {
                    payMethod = 1;
                    onChangeClickView(new ImageView[]{ivAlipay, ivWeixin});
                }
                break;

            case R.id.btn_pay:
                // 立即支付
                if (payState.equals("WAIT_PAY")) {
                    //未支付的继续
                    getPaymentType(orderNo);
                } else {
                    //进来前支付成功则进这里
                    if (type == 1) {
                        new UpdateExerciseUtil(this, userTrinId, "plan").getUpdateExercise();
                    }
                }
                break;

            case R.id.tv_call_phone:
                //申请权限
                int permissionCheck = ActivityCompat.checkSelfPermission(this,
                        Manifest.permission.CALL_PHONE);
                if (PackageManager.PERMISSION_GRANTED != permissionCheck) {
                    //没有权限
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, 10);
                    return;
                }

                //直接拨打电话
                Intent intent = new Intent(Intent.ACTION_CALL);
                // The number dialled is whatever text the view shows, prefixed with tel:.
                Uri phone = Uri.parse("tel:" + tvCallPhone.getText());
                intent.setData(phone);
                startActivity(intent);
                break;
            default:
                break;

        }
    }

    /**
     * Expects exactly two views, selected first and unselected second; any other array, or null,
     * is ignored.
     */
    private void onChangeClickView(ImageView[] arg) {
        if (arg == null || arg.length != 2) {
            return;
        }

        // 选中
        arg[0].setImageResource(R.drawable.ic_pay_selected);
        // 没选中
        arg[1].setImageResource(R.drawable.ic_pay_normal);
    }

    /**
     * 查看订单状态
     */
    private void getOrderResult(final boolean isResult) {
        if (progressDialogView != null) {
            progressDialogView.show();
        }

        APIClient.getInstance().getOrderState(orderNo, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                if (progressDialogView != null) {
                    progressDialogView.onDismiss(PayDetailActivity.this);
                }

                Log.i("订单结果成功==", "restult==" + responseInfo.result);
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    // A response without success true leaves the layout untouched; a parse error
                    // shows a toast instead.
                    if (jsonObject.optBoolean("success")) {
                        JSONObject dataObject = jsonObject.optJSONObject("data");

                        // For example PAY_SUCCESS with type 2, FAIL with any type, or a missing
                        // payState (optString gives "") all fall into the exception block, while
                        // SUCCESS with type 1 goes to the else branch.
                        payState = dataObject.optString("payState");//支付状态
                        // Any state but WAIT_PAY (or a paid plan, shown below) hides the payment
                        // choices and the pay button and shows the exception block with the phone number.
                        if (!payState.equals("WAIT_PAY") && !(("SUCCESS".equals(payState) || "PAY_SUCCESS".equals(payState)) && type == 1)) {
                            llAlipay.setVisibility(View.GONE);
                            llWeixin.setVisibility(View.GONE);
                            btnPay.setVisibility(View.GONE);
                            tvPaySuccess.setVisibility(View.GONE);
                            llPayExeption.setVisibility(View.VISIBLE);

                        } else {//待支付，则继续。

                            // After this branch payState is no longer WAIT_PAY, so the next click
                            // on the relabelled button goes to the exercise update in onClick.
                            if (("SUCCESS".equals(payState) || "PAY_SUCCESS".equals(payState)) && type == 1) {
                                //支付成功
                                if (isResult) {
                                    //从支付结果界面传回的则跳去支付成功结果页面
                                    UIHelper.toPayResult(PayDetailActivity.this, 2, type);//支付结果 0：失败 其他为成功
                                    AppManager.getInstance().finishActivity();
                                } else {
                                    llAlipay.setVisibility(View.GONE);
                                    llWeixin.setVisibility(View.GONE);
                                    llPayExeption.setVisibility(View.GONE);
                                    tvPaySuccess.setVisibility(View.VISIBLE);
                                    btnPay.setText("去学习");
                                    btnPay.setVisibility(View.VISIBLE);

                                }

                            } else {
                                // WAIT_PAY: payment choices and the pay button become visible and
                                // the success and exception blocks are hidden.
                                llAlipay.setVisibility(View.VISIBLE);
                                llWeixin.setVisibility(View.VISIBLE);
                                btnPay.setVisibility(View.VISIBLE);
                                tvPaySuccess.setVisibility(View.GONE);
                                llPayExeption.setVisibility(View.GONE);

                            }

                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.showToast(PayDetailActivity.this, "获取支付结果失败！", Toast.LENGTH_LONG);
                }
            }

            // Only the dialog is dismissed; the layout keeps its initial visibility and payState
            // stays WAIT_PAY.
            @Override
            public void onFailure(HttpException error, String msg) {
                Log.i("订单结果失败==", "restult==" + msg);
                if (progressDialogView != null) {
                    progressDialogView.onDismiss(PayDetailActivity.this);
                }
            }
        });
    }

    /**
     * 获取能支付的方式
     */
    public void getPaymentType(String _orderNo) {

        // A server success proceeds to enterPay; a refusal shows msg in a one-button dialog whose
        // confirm closes this screen. Parse errors are only logged, and a network failure only
        // shows a toast.
        APIClient.getInstance().getPaymentType(_orderNo, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    String msg = jsonObject.optString("msg");

                    if (jsonObject.optBoolean("success")) {
                        enterPay();
                    } else {
                        showOneButtonDialog(PayDetailActivity.this, false, "温馨提示", msg,
                                "确定", new MyCallback() {
                                    @Override
                                    public void onclick() {
                                        AppManager.getInstance().finishActivity(PayDetailActivity.this);
                                    }
                                });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }

            @Override
            public void onFailure(HttpException error, String msg) {
                showToast("网络连接失败!");
            }
        });
    }

    /**
     * 进入支付（验证判断支付的合法性）
     */
    private void enterPay() {
        // Only the WeChat path needs the client installed; Alipay goes ahead without a check.
        if (payMethod == 2) {
            // 判断微信是否安装
            if (!wxapi.isWXAppInstalled()) {
                ToastUtil.showToast(PayDetailActivity.this, "请安装微信客户端", Toast.LENGTH_SHORT);
                return;
            }
        }

        Log.i("订单编号===", "orderNo===" + orderNo + "");

        if (!StringUtil.isNullOrEmpty(orderNo)) {

            progressDialogView.show();

            String orderType;
            // payMethod 2 maps to WXPAY, and any other value to ALIPAY.
            if (payMethod == 2) {
                orderType = "WXPAY";
            } else {
                orderType = "ALIPAY";
            }

            APIClient.getInstance().verifyPayOrder(type, orderNo, orderType,
                    payType, String.valueOf(orderAmount), ticketIds, String.valueOf(realAmount), requestCallBack);
            // Clearing the pay button's listener blocks a second submission while the request
            // runs; both methods of requestCallBack attach it again.
            btnPay.setOnClickListener(null);

        } else {
            ToastUtil.showToast(PayDetailActivity.this, "没有订单信息！", Toast.LENGTH_SHORT);
        }
    }

    /**
     * Shared callback for verifyPayOrder; it dismisses the dialog and restores the pay button
     * listener first, so the button works again whatever the outcome.
     */
    RequestCallBack<String> requestCallBack = new RequestCallBack<String>() {

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {

            progressDialogView.dismiss();
            btnPay.setOnClickListener(PayDetailActivity.this);

            String restult = responseInfo.result;

            Log.i("payDetail==", "获取的支付信息===" + restult);

            //读取解析数据
            try {
                JSONObject jsonObject = new JSONObject(restult);
                if (jsonObject.optBoolean("success")) {
                    // Stores userTrinId app-wide for paid plans before handing off to the payment
                    // flow.
                    if (type == 1) {
                        SelrizaApp.getAppobj().setUserTrainId(userTrinId);
                    }

                    if (payMethod == 2) {
                        //微信支付
                        String data = jsonObject.optString("data");//支付数据

                        // For WeChat the data string goes to PayWebViewActivity together with the
                        // order fields; an empty data does nothing further.
                        if (!StringUtil.isNullOrEmpty(data)) {
                            // 打开网页支付
                            Intent intent = new Intent(PayDetailActivity.this, PayWebViewActivity.class);
                            intent.putExtra("data", data);
                            intent.putExtra("type", type);
                            intent.putExtra("orderNo", orderNo);
                            intent.putExtra("payType", payType);
                            intent.putExtra("orderAmount", orderAmount);
                            intent.putExtra("ticketIds", ticketIds);
                            intent.putExtra("realAmount", realAmount);
                            startActivity(intent);

                        }

                    } else if (payMethod == 1) {

                        JSONObject dataObject = jsonObject.optJSONObject("data");
                        // sandbox 1 switches the Alipay environment to sandbox before payAli runs;
                        // nothing here switches it back.
                        if (dataObject.optInt("sandbox") == 1) {
                            //沙盒
                            EnvUtils.setEnv(EnvUtils.EnvEnum.SANDBOX);//阿里支付沙盒
                        }

                        payAli(dataObject.optString("parameters"), jsonObject.optString("msg"));//支付数据
                    }
                } else {

                    // getString throws when msg is absent, which lands in the catch and is only
                    // logged.
                    ToastUtil.showToast(PayDetailActivity.this, jsonObject.getString("msg"), Toast.LENGTH_LONG);
                }


            } catch (JSONException e) {
                e.printStackTrace();
            }


        }

        @Override
        public void onFailure(HttpException e, String s) {

            e.printStackTrace();
            Log.i("onFailure", "msg=" + s);
            ToastUtil.showToast(PayDetailActivity.this, "支付出现异常！", Toast.LENGTH_SHORT);
            progressDialogView.dismiss();
            btnPay.setOnClickListener(PayDetailActivity.this);
        }
    };

    /**
     * 支付宝支付 唤起
     *
     * @param orderInfo 订单信息
     */
    private void payAli(String orderInfo, String msg) {
        Log.i("支付宝 支付信息==", "orderInfo==" + orderInfo);

        // AliPayApi is given this handler with a weak reference to the activity; handleMessage
        // reads what 1 as the Alipay result.
        AliHandler aliHandler = new AliHandler(PayDetailActivity.this);

        // The literal string null is rejected too, since optString returns it for a JSON null
        // value.
        if (StringUtil.isNullOrEmpty(orderInfo) || "null".equals(orderInfo)) {
            ToastUtil.showToast(PayDetailActivity.this, StringUtil.isNullOrEmpty(msg) ?
                    "没有找到对应的订单信息！" : msg, Toast.LENGTH_SHORT);
            return;
        }

        AliPayApi aliPayApi = new AliPayApi(PayDetailActivity.this, aliHandler, orderInfo);
        aliPayApi.start();

    }

    /**
     * 支付宝回调
     */
    public class AliHandler extends Handler {

        /**
         * Weak so the handler does not keep a finished activity from being collected.
         */
        private WeakReference<PayDetailActivity> mActivity;

        public AliHandler() {
        }

        public AliHandler(PayDetailActivity activity) {
            mActivity = new WeakReference<PayDetailActivity>(activity);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            // what 1 carries the Alipay result as a Map in obj; what 2 is only logged.
            switch (msg.what) {
                case 1: {
                    Activity activity = mActivity.get();
                    Map<String, String> map = (Map<String, String>) msg.obj;
                    ALiPayResult result = new ALiPayResult(map);
                    /** 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。 */
                    String resultStatus = result.getResultStatus();
                    Log.i("支付宝支付结果=", "result==" + result.toString());
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {

                        if (type == 1) {
                            getOrderResult(true);
                        } else {
                            UIHelper.toPayResult(activity, 2, type);//支付结果 0：失败 其他为成功
                            AppManager.getInstance().finishActivity(PayDetailActivity.this);
                        }

                    } else {
                        // 判断resultStatus 为非“9000”则代表可能支付失败
                        // “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                        // “6001”代表用户中途取消，“6002”代表网络连接出错，“6004”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）。最终交易是否成功以服务端异步通知为准。
                        // 其他值就可以判断为支付失败

                        UIHelper.toPayResult(activity, 0, type);//支付结果 0：失败 其他为成功
                    }
                    break;
                }
                case 2:
                    Log.i("微信支付回调=", "===============================");
                    break;

                default:
                    break;
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onStop() {
        super.onStop();

    }

    /**
     * Back closes this activity through AppManager instead of the default handling.
     */
    @Override
    public void onBackPressed() {
        AppManager.getInstance().finishActivity(this);
    }
}
