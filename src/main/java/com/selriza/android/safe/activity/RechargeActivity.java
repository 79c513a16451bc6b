/*
 * Runs a phone top-up screen: the user enters a number or picks one from contacts, the server
 * checks it and returns a carrier name, and the recharge rules and fixed amounts are loaded into a
 * three-column grid. Choosing a grid tile (iSelectAmount) or confirming a custom amount
 * (getCustomDiscount) writes the same selection fields, sellAmount, orderAmount and isDiscount, so
 * the most recent choice drives the order. sureRecharge submits only when isAllowRecharge, set by
 * watchTelehone, is true and an amount has been chosen; on success it opens the payment page and
 * closes the screen. Some refusals open a dialog that changes isDiscount or giveUpTicket, clears
 * discountMsgAlert and submits again. Every request is stored in the shared cancelable field,
 * which onStop cancels, and a cancelled rules request is retried in onResume.
 */
package com.selriza.android.safe.activity;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ad.tibi.lib.helper.banner.TibiAdBanner;
import com.ad.tibi.lib.helper.splash.inter.AdListenerSplashFull;
import com.ad.tibi.lib.http.AdPositionEntity;
import com.ad.tibi.lib.http.TibiAdParams;
import com.google.gson.Gson;
import com.selriza.android.library.AppManager;
import com.selriza.android.library.BaseActivity;
import com.selriza.android.library.StringUtil;
import com.selriza.android.library.view.MyDialog;
import com.selriza.android.library.view.ToastUtil;
import com.selriza.android.safe.R;
import com.selriza.android.safe.SelrizaApp;
import com.selriza.android.safe.adapter.GridSpacingItemDecoration;
import com.selriza.android.safe.adapter.RechargeAmountAdapter;
import com.selriza.android.safe.control.AdConst;
import com.selriza.android.safe.dao.RechargeApi;
import com.selriza.android.safe.entity.RechargeAmount;
import com.selriza.android.safe.entity.RechargeOrder;
import com.selriza.android.safe.entity.RechargeRuleBase;
import com.selriza.android.safe.util.AmountUtil;
import com.selriza.android.safe.util.TelephoneUtil;
import com.selriza.android.safe.util.UIHelper;
import com.selriza.android.safe.view.ShapeTextView;
import com.selriza.android.safe.view.ZpPhoneEditText;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.common.Callback.CancelledException;

/**
 * desc： 话费充值中心
 */
public class RechargeActivity extends BaseActivity implements View.OnClickListener{

    @BindView(R.id.tv_recharge_reocrd)
    TextView tvRechargeReocrd;
    @BindView(R.id.iv_close_notice)
    ImageView ivCloseNotice;
    @BindView(R.id.ll_notice)
    LinearLayout llNotice;
    /**
     * The number is always read through getPhoneText, both for checking and for the order, while
     * writes go through setText, which fires the telephone watcher once it is attached.
     */
    @BindView(R.id.et_telephone)
    ZpPhoneEditText etTelephone;//手机号
    /**
     * Shows one of three things: the format error text, the carrier name, or the carrier wrapped
     * in the default-number label; it is hidden when the field is empty or no carrier came back.
     */
    @BindView(R.id.tv_operate)
    TextView tvOperate;//手机号码运营商
    @BindView(R.id.iv_mail_list)
    ImageView ivMailList;//通讯
    @BindView(R.id.iv_clean_telephone)
    ImageView ivCleanTelephone;//清空
    /**
     * Gets its layout manager, decoration and adapter only inside a successful rules response with
     * a non-empty amount list; until then it has no adapter.
     */
    @BindView(R.id.gv_recharge_amount)
    RecyclerView mRecyclerView;//固定充值金额
    @BindView(R.id.ll_custom)
    LinearLayout llCustom;
    @BindView(R.id.et_custom_amount)
    EditText etCustomAmount;//自定义充值金额
    @BindView(R.id.tv_custom_sure)
    TextView tvCustomSure;//自定义金额确定
    @BindView(R.id.ll_custom_sure)
    LinearLayout llCustomSure;
    @BindView(R.id.ll_sure_amount)
    LinearLayout llSureAmount;
    @BindView(R.id.et_sure_amount)
    EditText etSureAmount;
    @BindView(R.id.ll_discount)
    LinearLayout llDiscount;
    @BindView(R.id.tv_discount_msg)
    TextView tvDiscountMsg;//优惠信息
    /**
     * The whole row is the click target for sureRecharge, while tvRechargeSure inside it carries
     * the price text.
     */
    @BindView(R.id.ll_recharge_sure)
    LinearLayout llRechargeSure;
    @BindView(R.id.tv_recharge_sure)
    TextView tvRechargeSure;//立即充值金额
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;

    /**
     * 标志当前手机号是否允许充值
     */
    boolean isAllowRecharge=false;
    /**
     * 充值金额
     */
    int sellAmount=0;//售价
    /**
     * Face value sent with the order; it stays 0 until a tile or a custom amount is chosen, and
     * sureRecharge refuses to submit while it is 0 or less.
     */
    int orderAmount;//充值面额
    /**
     * 是否参加充值优惠，0否，1是
     */
    int isDiscount=0;
    /**
     * 是否放弃充值优惠券，0保留优惠券，1放弃优惠劵
     */
    int giveUpTicket=0;
    /**
     * 优惠信息提示开关（0.优惠信息不提示，1.优惠信息提示）
     */
    int discountMsgAlert=1;

    /**
     *  当前手机号运营商
     */
    String serveName="移动";

    /**
     * Stays null until the first successful rules load with a non-empty list, and is replaced by a
     * new adapter on each such load; customSure checks for null before clearing its selection.
     */
    RechargeAmountAdapter adapter;
    /**
     * Holds only the most recent request, because the number check, rules load, custom discount
     * query and order submit each overwrite it; onStop can therefore cancel only the latest one.
     */
    Callback.Cancelable cancelable;

    /**
     * Set in initData to this activity and used as the context for toasts, dialogs, the grid and
     * navigation.
     */
    Context mContext;

    @BindView(R.id.ll_recharge)
    LinearLayout llRecharge;
    /**
     * Attached only after the stored number is written in initData, so that first setText does not
     * run the watcher.
     */
    TextWatcher telephoneWatcher;

    @BindView(R.id.fl_ad_banner)
    FrameLayout flAdBanner;
    /**
     * Last reason the number was refused, either the local format message or the server
     * description; sureRecharge shows a default message when it is empty.
     */
    String telFailMsg="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge);
        ButterKnife.bind(this);
        // initData reads bound views and starts the number check and the rules request, so it has
        // to run after ButterKnife.bind.
        initData();
        registerListener();

        // The banner fills flAdBanner, which is bound by then.
        onAdBannerBottom();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is set only by the rules request's onCancelled. If onStop cancels that request,
        // the flag makes the rules reload when the user comes back; afterwards it is cleared so a
        // later resume does not load again.
        if(rulesCancelled){
            rulesCancelled=false;
            getAmountList();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cancelling runs the request's onCancelled, which removes the progress dialog and, for
        // the rules request, sets rulesCancelled.
        if(cancelable!=null&&!cancelable.isCancelled()){
            cancelable.cancel();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The banner is a shared singleton, so it is released here when the screen is destroyed.
        TibiAdBanner.getSingleAdBanner().onDestroy();
    }

    private void initData() {
        // Fills the form and starts the first requests; the order of setText, the explicit check
        // and addTextChangedListener decides which path checks the stored number.
        mContext = RechargeActivity.this;
        tvTitle.setText("充值中心");
        setTextHint(etTelephone,"请输入手机号",(int) getResources().getDimension(R.dimen.T2));
        setTextHint(etCustomAmount,"请输入10~500的整数",(int) getResources().getDimension(R.dimen.T5));
        String telephone =SelrizaApp.getAppobj().getUserinfo().getMobile();
        // A null or empty account mobile becomes "", so the field starts blank and the check below
        // is skipped.
        if(StringUtil.isNullOrEmpty(telephone)) telephone="";//手机号码
        etTelephone.setText(telephone);
        // The watcher is not attached yet, so the stored number is checked here directly; because
        // getAmountList runs a few lines later, cancelable ends up pointing at the rules request
        // rather than at this check.
        if(TelephoneUtil.isMobileNO(telephone))
            watchTelehone(telephone);

        telephoneWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit, including setText from the clear button and the contact
                // picker. An invalid number blocks recharging at once: an empty field swaps the
                // clear icon for the contacts icon and hides the carrier text, while a non-empty
                // one shows the clear icon and the format error. A valid number is sent to the
                // server, whose reply sets isAllowRecharge.
                String number = etTelephone.getPhoneText();
                Log.i("afterTextChanged",""+TelephoneUtil.isMobileNO(number));
                if(!TelephoneUtil.isMobileNO(number)){
                    if(number.length()==0){
                        ivCleanTelephone.setVisibility(View.GONE);
                        ivMailList.setVisibility(View.VISIBLE);
                        tvOperate.setText("");
                        tvOperate.setVisibility(View.GONE);
                    }else{
                        ivCleanTelephone.setVisibility(View.VISIBLE);
                        ivMailList.setVisibility(View.GONE);
                        tvOperate.setText("手机号格式不对");
                        tvOperate.setVisibility(View.VISIBLE);
                    }
                    // Set for both the empty and the malformed case, so sureRecharge shows the
                    // format message instead of a stale server reason.
                    telFailMsg="手机号格式不对";
                    isAllowRecharge=false;
                }else{
                    watchTelehone(number);
                }
            }
        };
        etTelephone.addTextChangedListener(telephoneWatcher);
        getAmountList();
    }

    /**
     * 给EditText设置提示字体大小
     * @param editText
     */
    private void setTextHint(EditText editText,String hint,int textSize){
        // The span covers the whole hint, from 0 to its length, and uses pixel units (dip false),
        // which matches the pixel value from getDimension; the size applies only to the hint, not
        // to text the user types.
        SpannableString s = new SpannableString(hint);
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(textSize,
                false);
        s.setSpan(ass, 0, s.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        editText.setHint(new SpannedString(s));
    }

    private void registerListener() {
        // The dialog's cancel button is not registered here; showTipDialog attaches it to this
        // same listener, and onClick matches its id.
        ivBack.setOnClickListener(this);
        tvRechargeReocrd.setOnClickListener(this);
        ivCloseNotice.setOnClickListener(this);
        llNotice.setOnClickListener(this);
        ivMailList.setOnClickListener(this);
        ivCleanTelephone.setOnClickListener(this);
        tvCustomSure.setOnClickListener(this);
        llRechargeSure.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view id; the ids matched here are those registered in
        // registerListener plus the dialog's cancel button.
        switch (v.getId()){
            case R.id.iv_back:
                // 返回
                AppManager.getInstance().finishActivity(this);
                break;
            case R.id.tv_recharge_reocrd:
                // 充值记录
                UIHelper.toMineRechargeRecord(mContext);
                break;
            case R.id.iv_close_notice:
                // 通知关闭
                llNotice.setVisibility(View.GONE);
                break;
            case R.id.ll_notice:
                // 活动详情
                UIHelper.toRechargeDetail(mContext);
                break;
            case R.id.iv_mail_list:
                // 通讯录
                Uri uri = Uri.parse("content://contacts/people");
                Intent intent = new Intent(Intent.ACTION_PICK, uri);
                startActivityForResult(intent, 0);
                break;
            case R.id.iv_clean_telephone:
                // 清空手机号码
                etTelephone.setText("");
                break;
            case R.id.tv_custom_sure:
                // 自定义金额
                customSure();
                break;
            case R.id.ll_recharge_sure:
                // 确认充值
                sureRecharge();
                break;
            case R.id.stv_cancel:
                // Only dismisses the dialog; the order is not submitted again, and isDiscount,
                // giveUpTicket and discountMsgAlert keep their current values.
                if(tipDialog!=null) tipDialog.dismiss();
                break;
            default:

                break;
        }
    }

    /**
     * 处理 回调
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles only the contact picker's code 0 and does not look at resultCode; with no
        // returned intent it returns before calling super.
        if(requestCode==0){
            if (data == null) {
                return;
            }

            Uri uri = data.getData();
            String phoneNums[] = getPhoneContacts(uri);
            // Only the phone number, index 1, is used; writing it into the field fires the
            // watcher, which then checks the number against the server.
            if (phoneNums != null) etTelephone.setText(phoneNums[1]);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 自定义充值金额
     */
    private void customSure() {
        // Parses the custom amount, checks it against the loaded rule and asks the server for its
        // discount.
        String amountStr = etCustomAmount.getText().toString();
        if(StringUtil.isNullOrEmpty(amountStr)){
            ToastUtil.showToast(mContext,"自定义金额不能为空！",Toast.LENGTH_SHORT);
            return;
        }
        int amount =Integer.valueOf(amountStr);
        //以0开头
        if(amountStr.substring(0,1).contains("0")){
            if(amount!=0){
                etCustomAmount.setText(String.valueOf(amount));
            }
        }

        //金额范围
        if(ruleBase!=null&&(amount*100<ruleBase.getMinAmount()||amount*100>ruleBase.getMaxAmount())){
            try {
                ToastUtil.showToast(mContext,"请输入"+AmountUtil.changeFen2Y(ruleBase.getMinAmount())
                        +"~"+AmountUtil.changeFen2Y(ruleBase.getMaxAmount())+"的整数",Toast.LENGTH_SHORT);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }

        // Clears the grid's selection before querying, so the custom amount becomes the current
        // choice.
        if(adapter!=null) adapter.setLastPressIndex(-1);

        showProgressDialog("查询自定义优惠...");
        getCustomDiscount(amount);
    }

    /**
     * 获取自定义充值优惠
     * @param amount
     */
    private void getCustomDiscount(int amount) {
        // Sends the amount multiplied by 100, the same scale used for the range check. On success
        // it marks the custom panel as chosen and overwrites sellAmount, orderAmount and
        // isDiscount in the same way selectAmount does for a tile. A success flag without data
        // leaves the previous selection in place. A false flag shows the server description in a
        // toast.
        cancelable = RechargeApi.getCustomDiscount(amount*100, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.i("recharge充值","自定义充值优惠信息result="+result);
                if(!StringUtil.isNullOrEmpty(result)){
                    try {
                        JSONObject object = new JSONObject(result);
                        Gson gson = new Gson();
                        boolean success = object.optBoolean("success");
                        if(success){
                            llCustom.setBackgroundResource(R.mipmap.custom_choosed_bg);
                            String data = object.optString("data");
                            if(!StringUtil.isNullOrEmpty(data)){
                                RechargeAmount amount = gson.fromJson(data,RechargeAmount.class);
                                if(amount!=null){
                                    sellAmount = amount.getSellAmount();
                                    orderAmount = amount.getRechargeAmount();
                                    isDiscount = amount.getIsDiscount();
                                    Log.i("recharge","isDiscount="+isDiscount);
                                    if(!StringUtil.isNullOrEmpty(amount.getDiscountMsg())){
                                        llDiscount.setVisibility(View.VISIBLE);
                                        tvDiscountMsg.setText(amount.getDiscountMsg());
                                    }else{
                                        llDiscount.setVisibility(View.GONE);
                                    }

                                    try {
                                        String sellPrice = AmountUtil.changeF2Y(sellAmount);
                                        // The price label is built from the sell price, not the
                                        // face value, so it shows what the user pays after any
                                        // discount.
                                        tvRechargeSure.setText("￥"+sellPrice+"立即充值");
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }else{
                            String description = object.optString("description");
                            ToastUtil.showToast(mContext,StringUtil.isNullOrEmpty(description)?"没有数据":description,Toast.LENGTH_SHORT);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                String msg = ex.getMessage();
                ToastUtil.showToast(mContext,StringUtil.isNullOrEmpty(msg)?"连接服务失败！":msg,Toast.LENGTH_SHORT);
            }

            @Override
            public void onCancelled(CancelledException cex) {
                // Both onCancelled and onFinished remove the progress dialog, so it closes whether
                // the request was cancelled or completed.
                removeProgressDialog();
            }

            @Override
            public void onFinished() {
                removeProgressDialog();
            }
        });
    }


    /**
     * 充值规则
     */
    RechargeRuleBase ruleBase = new RechargeRuleBase();
    /**
     * 充值规则请求是否被取消，返回页面时重新加载
     */
    boolean rulesCancelled=false;
    /**
     * 获取充值金额列表
     */
    private void getAmountList() {
        // Loads the recharge rules and the fixed amounts and switches between the recharge panel
        // and the no-rule panel, which are never both visible.
        showProgressDialog("查询充值规则...");
        cancelable = RechargeApi.getRechargeInfo(new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.i("recharge充值","固定金额result="+result);
                if(!StringUtil.isNullOrEmpty(result)){
                    try {
                        JSONObject object = new JSONObject(result);
                        Gson gson = new Gson();
                        boolean boo = object.optBoolean("success");
                        // A success flag shows the recharge panel; ruleBase is then replaced by
                        // whatever the rechargeRuleBaseDto string parses to, and that result can
                        // be null, which the checks below and in customSure test for.
                        if(boo){
                            llRecharge.setVisibility(View.VISIBLE);
                            llNoRechargeRule.setVisibility(View.GONE);
                            JSONObject dataObj = object.optJSONObject("data");
                            if(dataObj!=null){
                                String dataStr = dataObj.optString("rechargeRuleBaseDto");
                                ruleBase = gson.fromJson(dataStr,RechargeRuleBase.class);

                                JSONArray rechargeFeeDtoList = dataObj.optJSONArray("rechargeFeeDtoList");
                                // Each fee entry is parsed on its own and kept in server order; an
                                // empty or missing list leaves the grid as it was.
                                if(rechargeFeeDtoList!=null&&rechargeFeeDtoList.length()>0){
                                    List<RechargeAmount> list=new ArrayList<RechargeAmount>();
                                    for(int i=0;i<rechargeFeeDtoList.length();i++){
                                        RechargeAmount bean = gson.fromJson(rechargeFeeDtoList.optString(i),RechargeAmount.class);
                                        list.add(bean);
                                    }
                                    // Three columns with spacing 10 match the three spans of the
                                    // grid layout manager; a new adapter replaces any earlier one
                                    // and reports taps through iSelectAmount.
                                    mRecyclerView.addItemDecoration(new GridSpacingItemDecoration(3,10,false));
                                    mRecyclerView.setLayoutManager(new GridLayoutManager(mContext,3, LinearLayoutManager.VERTICAL,false));
                                    adapter = new RechargeAmountAdapter(mContext,R.layout.item_recharge_amount,
                                            list,iSelectAmount);
                                    mRecyclerView.setAdapter(adapter);
                                }

                                // Amount type 0 turns on the custom panel, with a hint built from
                                // the rule's formatted minimum and maximum; any other type, or a
                                // null rule, hides it.
                                if(ruleBase!=null&&ruleBase.getAmountType()==0){//自定义金额
                                    String title=null;
                                    try {
                                        title = "请输入"+AmountUtil.changeFen2Y(ruleBase.getMinAmount())
                                                +"~"+AmountUtil.changeFen2Y(ruleBase.getMaxAmount())+"的整数";
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    setTextHint(etCustomAmount,title, (int) getResources().getDimension(R.dimen.T5));
                                    llCustom.setVisibility(View.VISIBLE);
                                }else{
                                    llCustom.setVisibility(View.GONE);
                                }
                            }
                        }else{
                            // A false flag shows the no-rule panel; tvFailTips keeps its existing
                            // text unless the server sent a description.
                            llRecharge.setVisibility(View.GONE);
                            llNoRechargeRule.setVisibility(View.VISIBLE);
                            String description = object.optString("description");
                            if(!StringUtil.isNullOrEmpty(description)){
                                tvFailTips.setText(description);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Malformed JSON is treated like a refused load. An empty result string
                        // changes neither panel.
                        llRecharge.setVisibility(View.GONE);
                        llNoRechargeRule.setVisibility(View.VISIBLE);
                    }
                }
            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                llRecharge.setVisibility(View.GONE);
                llNoRechargeRule.setVisibility(View.VISIBLE);
                String message = ex.getMessage();
                if(!StringUtil.isNullOrEmpty(message)){
                    tvFailTips.setText(message);
                }
            }
            @Override
            public void onCancelled(CancelledException cex) {
                llRecharge.setVisibility(View.GONE);
                llNoRechargeRule.setVisibility(View.VISIBLE);
                // Marks the load for retry in onResume, since a cancel here comes from onStop
                // while the user is leaving the screen.
                rulesCancelled=true;
                removeProgressDialog();
            }
            @Override
            public void onFinished() {
                removeProgressDialog();
            }
        });
    }

    /**
     * 选中的金额优惠信息
     */
    RechargeAmountAdapter.ISelectAmount iSelectAmount=new RechargeAmountAdapter.ISelectAmount() {
        // Called by the adapter when a tile is picked; it overwrites the shared selection and
        // resets the custom panel to its unselected background, so only one kind of amount looks
        // chosen.
        @Override
        public void selectAmount(RechargeAmount amount) {
            sellAmount = amount.getSellAmount();
            orderAmount = amount.getRechargeAmount();
            isDiscount = amount.getIsDiscount();
            llCustom.setBackgroundResource(R.mipmap.custom_amount_bg);
            try {
                String sellPrice = AmountUtil.changeF2Y(sellAmount);
                tvRechargeSure.setText("￥"+sellPrice+"立即充值");
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The discount row is shown only when the chosen amount has a message, so switching to
            // an amount without one hides the previous message.
            if(!StringUtil.isNullOrEmpty(amount.getDiscountMsg())){
                llDiscount.setVisibility(View.VISIBLE);
                tvDiscountMsg.setText(amount.getDiscountMsg());
            }else{
                llDiscount.setVisibility(View.GONE);
            }
        }
    };

    /**
     * 确认充值
     */
    private void sureRecharge() {
        // Submits the order after two gates: the server must have accepted the number, and a face
        // value must have been chosen. A sell price of 0 passes, and only a negative one is
        // refused. The order carries the current discount, carrier, coupon and alert flags, so a
        // retry from the tip dialog sends whatever the dialog changed.
        Log.i("sureRecharge","sellAmount="+sellAmount+",isAllowRecharge="+isAllowRecharge);
        if(!isAllowRecharge){
            ToastUtil.showToast(mContext,StringUtil.isNullOrEmpty(telFailMsg)?"手机号码验证失败！":telFailMsg,Toast.LENGTH_SHORT);
            return;
        }

        if(sellAmount<0||orderAmount<=0){
            ToastUtil.showToast(mContext,"请先选择充值金额...",Toast.LENGTH_SHORT);
            return;
        }

        showProgressDialog("提交订单...");
        String telephone = etTelephone.getPhoneText();//充值手机号码
        cancelable = RechargeApi.addRechargeOrder(orderAmount,isDiscount,serveName,telephone,giveUpTicket,discountMsgAlert,
                new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.i("recharge充值","确认充值result="+result);
                if(!StringUtil.isNullOrEmpty(result)){
                    try {
                        JSONObject object = new JSONObject(result);
                        Gson gson = new Gson();
                        boolean boo = object.optBoolean("success");
                        if(boo){
                            String data = object.optString("data");
                            if(!StringUtil.isNullOrEmpty(data)){
                                // The payment page gets the order id, title, order amount and real
                                // amount from the response, and this screen is closed only after
                                // that navigation call returns without throwing.
                                RechargeOrder bean = gson.fromJson(data,RechargeOrder.class);
                                try {
                                    UIHelper.toPayDetail(mContext,2,bean.getOrderId(),bean.getTitle(),
                                            "",10,bean.getOrderAmount(),"",bean.getRealAmount());
                                    AppManager.getInstance().finishActivity(RechargeActivity.this);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }else{
                            String description = object.optString("description");
                            int code = object.optInt("code");
                            // These two codes open the tip dialog: code 200303 with flag 1, which
                            // drops the discount, and code 200208 with flag 2, which gives up the
                            // coupon. Any other refusal only shows a toast.
                            if(code==200303){
                                showTipDialog(description,1);
                            }else if(code==200208){
                               showTipDialog(description,2);
                            }else{
                                ToastUtil.showToast(mContext,StringUtil.isNullOrEmpty(description)?"下单失败！":description,Toast.LENGTH_SHORT);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                String msg = ex.getMessage();
                ToastUtil.showToast(mContext,StringUtil.isNullOrEmpty(msg)?"连接服务失败！":msg,Toast.LENGTH_SHORT);
            }
            @Override
            public void onCancelled(CancelledException cex) {
                removeProgressDialog();
            }
            @Override
            public void onFinished() {
                removeProgressDialog();
            }
        });
    }

    /**
     * Kept across calls so the activity's onClick can dismiss it through the cancel button.
     */
    MyDialog tipDialog;
    /**
     * 弹框
     * @param msg
     * @param flag 1不参加优惠继续充值，2放弃优惠券继续充值
     */
    private void showTipDialog(String msg, final int flag) {
        // The dialog is built again whenever it is not already showing, so it carries the current
        // message and flag.
        if (tipDialog == null || !tipDialog.isShowing()) {
            View detailsDialog = LayoutInflater.from(mContext).inflate(R.layout.order_detail_dialog, null);
            TextView tvMsg = (TextView) detailsDialog.findViewById(R.id.tv_content);
            ShapeTextView stvOk = (ShapeTextView) detailsDialog.findViewById(R.id.stv_ok);
            ShapeTextView stvCancel = (ShapeTextView) detailsDialog.findViewById(R.id.stv_cancel);
            // The cancel button goes through the activity's onClick, which dismisses the dialog
            // under the stv_cancel id.
            stvCancel.setOnClickListener(this);//取消
            stvOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Flag 1 sends the order without the discount and flag 2 gives up the coupon;
                    // both also set discountMsgAlert to 0, so the resubmitted order carries that
                    // value, then the dialog closes and sureRecharge runs again.
                    if (flag == 1) {//不参加优惠
                        isDiscount=0;
                    } else if (flag == 2) {//放弃优惠券
                        giveUpTicket=1;
                    }
                    discountMsgAlert=0;
                    if (tipDialog != null) {
                        tipDialog.dismiss();
                    }
                    sureRecharge();//继续充值

                }
            });

            // An empty server description falls back to a generic message.
            tvMsg.setText(StringUtil.isNullOrEmpty(msg) ? "不能完全享受相应活动！" : msg);
            stvOk.setText("继续充值");
            stvCancel.setText("放弃充值");
            tipDialog = new MyDialog(mContext, detailsDialog, R.style.LoadProgressDialog);
        }
        // Showing only when not already visible keeps one dialog on screen if a second refusal
        // arrives while it is open.
        if (tipDialog != null && !tipDialog.isShowing()) {
            tipDialog.show();
        }
    }

    /**
     * 校验手机号并获取运营商
     * @param telephone
     */
    private void watchTelehone(String telephone) {
        // Asks the server to check the number; isAllowRecharge is taken straight from the reply's
        // success flag, and the carrier name from its data, with "" when data is empty.
        showProgressDialog("校验手机号...");
        cancelable=RechargeApi.checkTelephone(telephone, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.i("recharge充值","校验手机号result="+result);
                if(!StringUtil.isNullOrEmpty(result)){
                    try {
                        JSONObject object = new JSONObject(result);
                        isAllowRecharge = object.optBoolean("success");
                        if(!StringUtil.isNullOrEmpty(object.optString("data"))){
                            serveName = object.optString("data");
                        }else{
                            serveName ="";
                        }

                        if(!isAllowRecharge){
                            // The server's reason is kept in telFailMsg, so a later tap on the
                            // recharge button repeats it.
                            telFailMsg=object.optString("description");
                            ToastUtil.showToast(mContext,
                                    StringUtil.isNullOrEmpty(telFailMsg)?"手机号码验证失败！":telFailMsg,
                                    Toast.LENGTH_SHORT);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                String msg = ex.getMessage();
                ToastUtil.showToast(mContext,StringUtil.isNullOrEmpty(msg)?"校验手机号连接失败！":msg,Toast.LENGTH_SHORT);
            }
            @Override
            public void onCancelled(CancelledException cex) {
                removeProgressDialog();
            }
            @Override
            public void onFinished() {
                removeProgressDialog();

                // Runs when the request ends, so the carrier label follows any serveName set by
                // the reply. The field's current number, read now rather than the number that was
                // checked, is compared with the account mobile. If they are equal the label reads,
                // for a carrier X, "默认号码(X)"; otherwise it reads just X.
                if(!StringUtil.isNullOrEmpty(serveName)){
                    tvOperate.setVisibility(View.VISIBLE);
                    String phone =etTelephone.getPhoneText();//手机号码
                    String telephone =SelrizaApp.getAppobj().getUserinfo().getMobile();
                    if(phone.equals (telephone)){
                        tvOperate.setText("默认号码("+serveName+")");
                    }else{
                        tvOperate.setText(serveName);
                    }
                }else{
                    tvOperate.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * 查询联系人电话
     * @param contactUri
     * @return
     */
    private String[] getPhoneContacts(Uri contactUri) {
        // Resolves a picked contact into {display name, first phone number}. The contact's _ID
        // from the first row of the picked URI is used to query the phone table by CONTACT_ID, and
        // only the first matching phone row is read. Index 1 stays null when the contact has no
        // number, and the method returns null only when the first query gives no cursor.
        String[] contact = new String[2];
        // 得到ContentResolver对象
        ContentResolver cr = getContentResolver();
        // 取得所选联系人的光标
        Cursor cursor = cr.query(contactUri, null, null, null, null);

        if (cursor != null) {
            cursor.moveToFirst();
            // 取得联系人姓名
            int nameFieldColumnIndex = cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME);
            contact[0] = cursor.getString(nameFieldColumnIndex);

            String id = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
            Cursor numberCursor = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID+"="+id, null, null);
            if (numberCursor != null) {
                if (numberCursor.moveToFirst()) {
                    // 取得电话号码
                    int numberFieldColumnIndex = numberCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                    contact[1] = numberCursor.getString(numberFieldColumnIndex);
                }
                // Both cursors are closed before returning, the inner one first.
                numberCursor.close();
            }
            cursor.close();

            return contact;
        }
        return null;

    }

    /**
     * Shown in place of llRecharge whenever the rules load fails, errors or is cancelled.
     */
    @BindView(R.id.ll_no_recharge_rule)
    LinearLayout llNoRechargeRule;
    /**
     * Shows the server description or the error message, and keeps its previous text when these
     * are empty.
     */
    @BindView(R.id.tv_fail_tips)
    TextView tvFailTips;

    /**
     * 充值中心底部广告
     */
    private void onAdBannerBottom() {
        Log.i("rechargeActivity","onAdBannerBottom------");
        // The shared ad params are cloned so the position code is set on the copy rather than on
        // the app-wide object.
        TibiAdParams adParams = (TibiAdParams) SelrizaApp.getAppobj().getAdParams().clone();
        adParams.setPositionCode("app_recharge_center_bottom");

        // The banner height comes from a dimension resource, converted to pixels by getDimension.
        int height =(int) getResources().getDimension(R.dimen.x107);

        TibiAdBanner.getSingleAdBanner().showAdBannerTb(this,false, adParams,
                "gdt:1",
                AdConst.AD_RECHARGE_BOTTOM_BANNER, flAdBanner, height, new AdListenerSplashFull() {
            @Override
            public void onStartRequest(String adSource) { }
            @Override
            public void onAdFailed(TibiAdParams adParams) { }
            @Override
            public void onAdPrepared(TibiAdParams params) { }
            @Override
            public void onAdDismissed() {}
            @Override
            public void onAdClose(TibiAdParams params) { }

            @Override
            public void onAdClick(AdPositionEntity adPositionEntity, String adsource) {
                // Of the listener's callbacks only the click does anything: it opens the ad's jump
                // path in a web view, and only when the entity and its path are present.
                if(adPositionEntity!=null&&!StringUtil.isNullOrEmpty(adPositionEntity.getJumpPath())){
                    Log.e("welcome","onAdClick:"+adsource+",paht="+adPositionEntity.getJumpPath());
                    UIHelper.toWebView(RechargeActivity.this,"详情",adPositionEntity.getJumpPath());
                }
            }

        });
    }

}
