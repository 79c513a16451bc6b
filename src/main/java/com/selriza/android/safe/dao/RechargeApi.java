/*
 * Builds and sends the recharge, voucher and plan-order HTTP requests through xUtils, with one
 * static method per server endpoint. Each method puts its inputs and fixed product and platform
 * codes into RequestParams. Several also add fields of the session user read from SelrizaApp. Each
 * then logs the params, starts the request and returns its Cancelable at once. Responses reach the
 * caller's CommonCallback as raw strings, so parsing stays with the caller. Most endpoints sit
 * under Constant.HOSTSERVER_RECHARGE, the apply-status and signature lookups use
 * Constant.HOSTSERVER, and no state is kept between calls.
 */
package com.selriza.android.safe.dao;

import android.util.Log;

import com.google.gson.Gson;
import com.selriza.android.safe.Constant;
import com.selriza.android.safe.SelrizaApp;
import com.selriza.android.safe.entity.UserInfo;
import com.selriza.android.safe.util.TelephoneUtil;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 充值接口
 */

public class RechargeApi {
    // 查询中心账号基本信息
    public static Callback.Cancelable getUserAccountBaseInfo(String centerUserId, Callback.CommonCallback<String> callback) {
        // The card number comes from the session user rather than a parameter, so getUserinfo()
        // must return a non-null user before this is called; the caller supplies only the center
        // user id.
        String holdCardNo = SelrizaApp.getAppobj().getUserinfo().getIdCard();
        RequestParams params = new RequestParams(Constant.HOSTSERVER_RECHARGE + "/api/user/account/base/info");
        params.addQueryStringParameter("userId", centerUserId);
        // prod_antubang is the product code sent on most of these endpoints; checkTelephone sends
        // the same value under the name sourceType.
        params.addQueryStringParameter("productCode", "prod_antubang");
        params.addQueryStringParameter("cardNo", holdCardNo);
        Log.i("getMineVolumeDetail" + "", "入参=" + params.toString());
        // x.http().get starts the request asynchronously and returns at once. The Cancelable lets
        // a screen stop it, and the callback gets the response body as a String.
        return x.http().get(params, callback);
    }

    // 获取下单预参的方法
    public static Callback.Cancelable getPlanOrderInfo(String planId, String trainingId, Callback.CommonCallback<String> callback) {
        RequestParams params = new RequestParams(Constant.HOSTSERVER_RECHARGE + "/api/plan/order/info");
        // userId is read from the session here, while planId and trainingId come from the caller.
        params.addQueryStringParameter("userId", SelrizaApp.getAppobj().getUserinfo().getUserId());
        params.addQueryStringParameter("planId", planId);
        params.addQueryStringParameter("trainingId", trainingId);
        params.addQueryStringParameter("productCode", "prod_antubang");
        params.addQueryStringParameter("platForm", "android");
        Log.i("getMineVolumeDetail" + "", "入参=" + params.toString());
        return x.http().get(params, callback);
    }

    // 安途邦学车下单
    public static Callback.Cancelable getPlanOrderPayInfo(String planId, String trainingId, String ticketIds, long orderAmount,
                                                          long realAmount, Callback.CommonCallback<String> callback) {
        RequestParams params = new RequestParams(Constant.HOSTSERVER_RECHARGE + "/api/plan/order/pay/info");
        // No user field goes with this call; the server gets the plan, the training, the chosen
        // ticket ids and both amounts.
        params.addQueryStringParameter("planId", planId);
        params.addQueryStringParameter("trainingId", trainingId);
        params.addQueryStringParameter("ticketIds", ticketIds);
        // The long amounts are sent as decimal text, e.g. orderAmount 12000 becomes "12000".
        // ticketIds is passed through unchanged, so any separator inside it is the caller's
        // choice.
        params.addQueryStringParameter("orderAmount", String.valueOf(orderAmount));
        params.addQueryStringParameter("realAmount", String.valueOf(realAmount));
        // The device IP from TelephoneUtil goes along with the order; addRechargeOrder sends it
        // too, under the name ipAddr.
        params.addQueryStringParameter("ip", TelephoneUtil.getPhoneIp());
        Log.i("getMineVolumeDetail" + "", "入参=" + params.toString());
        return x.http().get(params, callback);
    }

    // 我的代金券
    public static Callback.Cancelable getMineVolume(int state, int currentPage,
                                                    Callback.CommonCallback<String> callback) {
        RequestParams params = new RequestParams(Constant.HOSTSERVER_RECHARGE + "/api/student/ticket/list");
        // Vouchers are looked up by the session user's id card, not by user id, so a null session
        // user throws here before any request.
        params.addQueryStringParameter("holdCardNo", SelrizaApp.getAppobj().getUserinfo().getIdCard());    //身份证号
        params.addQueryStringParameter("state", String.valueOf(state));    //代金券状态
        // Page size is fixed at 5, so each currentPage value asks for one block of five;
        // getMineRechargeRecordList uses the same size.
        params.addQueryStringParameter("pageSize", "5");    //每页条数
        params.addQueryStringParameter("currentPage", String.valueOf(currentPage));    //第几页
        params.addQueryStringParameter("orderByPlatformCode", "android");
        params.addQueryStringParameter("platformCode", "android");
        params.addQueryStringParameter("productCode", "prod_antubang");
        params.addQueryStringParameter("functionType", "1");
        Log.i("getMineVolume" + "", "入参=" + params.toString());
        return x.http().get(params, callback);
    }

    // 查看代金券详情
    public static Callback.Cancelable getMineVolumeDetail(String ticketId,
                                                          Callback.CommonCallback<String> callback) {
        RequestParams params = new RequestParams(Constant.HOSTSERVER_RECHARGE + "/api/student/ticket/one");
        // Only the ticket id identifies the voucher; no user field is sent.
        params.addQueryStringParameter("ticketId", ticketId);    //代金券id
        params.addQueryStringParameter("productCode", "prod_antubang");
        params.addQueryStringParameter("orderByPlatformCode", "android");
        params.addQueryStringParameter("platformCode", "android");
        Log.i("getMineVolumeDetail" + "", "入参=" + params.toString());
        return x.http().get(params, callback);

    }

    /**
     * 获取充值记录列表
     *
     * @param currentPage 第几页
     * @param userId      用户id
     * @param yearMonth   年月
     * @param payState    支付状态
     * @param callback    回调
     * @return 可取消的请求
     */
    public static Callback.Cancelable getMineRechargeRecordList(int currentPage, String userId, String yearMonth,
                                                                String payState, Callback.CommonCallback<String> callback) {
        RequestParams params = new RequestParams(Constant.HOSTSERVER_RECHARGE + "/api/recharge/order/page");
        // Unlike getMineVolume, the user id is a parameter here rather than read from the session,
        // and yearMonth and payState are passed through as given.
        params.addQueryStringParameter("currentPage", String.valueOf(currentPage));
        params.addQueryStringParameter("pageSize", "5");
        params.addQueryStringParameter("yearMonth", yearMonth);
        params.addQueryStringParameter("userId", userId);
        params.addQueryStringParameter("payState", payState);
        Log.i("获取充值记录列表", "入参=" + params.toString());
        return x.http().get(params, callback);
    }

    /**
     * 获取充值记录详情
     *
     * @param orderId     订单id
     * @param paymentType 支付方式
     * @param callback    回调
     */
    public static Callback.Cancelable getMineRechargeRecordDetail(String orderId, String paymentType,
                                                                  Callback.CommonCallback<String> callback) {
        RequestParams params = new RequestParams(Constant.HOSTSERVER_RECHARGE + "/api/recharge/order/info");
        params.addQueryStringParameter("orderId", orderId);
        params.addQueryStringParameter("paymentType", paymentType);
        Log.i("获取充值记录详情", "入参=" + params.toString());
        return x.http().get(params, callback);
    }

    /**
     * 根据手机号校验是否为有效
     *
     * @param phone    手机号
     * @param callback 回调
     */
    public static Callback.Cancelable checkTelephone(String phone, Callback.CommonCallback<String> callback) {
        RequestParams params = new RequestParams(Constant.HOSTSERVER_RECHARGE + "/api/mobile/verify/info");
        // The number is sent unchanged and the server does the check; the product code travels
        // under the name sourceType.
        params.addQueryStringParameter("mobile", phone);
        params.addQueryStringParameter("sourceType", "prod_antubang");
        Log.i("校验手机号", "入参=" + params.toString());
        return x.http().get(params, callback);

    }

    /**
     * 充值下单
     *
     * @param rechargeValue    充值金额
     * @param isDiscount       是否使用优惠
     * @param serveName        用户姓名
     * @param mobile           手机号
     * @param giveUpTicket     是否放弃代金券
     * @param discountMsgAlert 优惠提示标记
     * @param callback         回调
     * @return 可取消的请求
     */
    public static Callback.Cancelable addRechargeOrder(int rechargeValue, int isDiscount, String serveName, String mobile,
                                                       int giveUpTicket, int discountMsgAlert,
                                                       Callback.CommonCallback<String> callback) {
        // The user object is read once and supplies userId, idCard and orgCode; a null session
        // user throws NullPointerException here before any request is made.
        UserInfo info = SelrizaApp.getAppobj().getUserinfo();
        String url = Constant.HOSTSERVER_RECHARGE + "/api/recharge/order/pre/add";
        RequestParams params = new RequestParams(url);
        // The order fields are gathered in one AddRechargeOrderParams object and sent as a JSON
        // body instead of as query parameters.
        AddRechargeOrderParams addRechargeOrderParams = new AddRechargeOrderParams();
        // The int inputs for amount, isDiscount and giveUpTicket are turned into text, so
        // rechargeValue 500 becomes "500"; discountMsgAlert is assigned as given.
        addRechargeOrderParams.amount = String.valueOf(rechargeValue);// 充值金额
        addRechargeOrderParams.userId = info.getUserId();// 用户id
        addRechargeOrderParams.idCard = info.getIdCard();//身份证号
        addRechargeOrderParams.activityTypeCode = "activity_clazz_recharge";
        addRechargeOrderParams.productCode = "prod_antubang";
        addRechargeOrderParams.sourceType = 20;
        addRechargeOrderParams.platForm = "android";
        // The session user's org code is sent as originCode, the same value that getRechargeInfo
        // and getCustomDiscount send.
        addRechargeOrderParams.originCode = info.getOrgCode();
        addRechargeOrderParams.isDiscount = String.valueOf(isDiscount);// 是否使用优惠
        addRechargeOrderParams.serveName = serveName;// 用户姓名
        addRechargeOrderParams.mobile = mobile;// 手机号
        addRechargeOrderParams.giveUpTicket = String.valueOf(giveUpTicket);// 是否放弃代金券
        addRechargeOrderParams.discountMsgAlert = discountMsgAlert;
        addRechargeOrderParams.ipAddr = TelephoneUtil.getPhoneIp();//ip
        // With the params marked as JSON and the Gson output set as the body content, xUtils posts
        // that text as the request body, and the content type is set explicitly to JSON in UTF-8.
        params.setAsJsonContent(true);
        Gson gson=new Gson();

        params.setBodyContent(gson.toJson(addRechargeOrderParams));
        params.setBodyContentType("application/json;charset=utf-8");
        Log.i("充值下单", "入参=" + params.toString());
        // This is a POST, unlike the lookups around it, and it also returns the Cancelable before
        // any response arrives.
        return x.http().post(params, callback);
    }

    /**
     * 查询充值规则
     *
     * @param callback 回调
     */
    public static Callback.Cancelable getRechargeInfo(Callback.CommonCallback<String> callback) {
        UserInfo info = SelrizaApp.getAppobj().getUserinfo();
        String url = Constant.HOSTSERVER_RECHARGE + "/api/recharge/fee/list";
        RequestParams params = new RequestParams(url);
        // The fee list is scoped by the session user's id and org code, with the recharge activity
        // type fixed.
        params.addQueryStringParameter("userId", info.getUserId());// 用户id
        params.addQueryStringParameter("originCode", info.getOrgCode());// 机构code
        params.addQueryStringParameter("activityTypeCode", "activity_clazz_recharge");
        params.addQueryStringParameter("productCode", "prod_antubang");
        params.addQueryStringParameter("platForm", "android");
        Log.i("查询充值规则", "入参=" + params.toString());
        return x.http().get(params, callback);
    }

    /**
     * 查询自定义充值优惠信息
     *
     * @param amount   充值金额
     * @param callback 回调
     */
    public static Callback.Cancelable getCustomDiscount(int amount, Callback.CommonCallback<String> callback) {
        UserInfo info = SelrizaApp.getAppobj().getUserinfo();
        String url = Constant.HOSTSERVER_RECHARGE + "/api/recharge/custom/fee";
        RequestParams params = new RequestParams(url);
        params.addQueryStringParameter("userId", info.getUserId());// 用户id
        // amount + "" turns the int into text, e.g. 300 becomes "300".
        params.addQueryStringParameter("amount", amount + "");// 充值金额
        params.addQueryStringParameter("activityTypeCode", "activity_clazz_recharge");
        params.addQueryStringParameter("productCode", "prod_antubang");
        params.addQueryStringParameter("platForm", "android");
        params.addQueryStringParameter("originCode", info.getOrgCode());// 机构code
        Log.i("查询自定义充值优惠信息", "入参=" + params.toString());
        return x.http().get(params, callback);
    }

    /**
     * 查询充值业务申请状态
     *
     * @param callback 回调
     */
    public static Callback.Cancelable getRechargeApply(Callback.CommonCallback<String> callback) {
        UserInfo info = SelrizaApp.getAppobj().getUserinfo();
        // This lookup goes to Constant.HOSTSERVER, not to the recharge host, and is keyed only by
        // org code.
        RequestParams params = new RequestParams(Constant.HOSTSERVER + "/recharge/apply");
        params.addQueryStringParameter("orgCode", info.getOrgCode());// 机构code
        Log.i("查询充值业务申请状态", "入参=" + params.toString());
        return x.http().get(params, callback);
    }

    /**
     * 查看网签（电子签名是否被同意）
     *
     * @param callback 回调
     */
    public static Callback.Cancelable getMineSignList(Callback.CommonCallback<String> callback) {
        UserInfo info = SelrizaApp.getAppobj().getUserinfo();
        // Also on Constant.HOSTSERVER. The id card is sent as a query parameter even though the
        // request is a POST with no body set.
        RequestParams params = new RequestParams(Constant.HOSTSERVER + "/get/signature");
        params.addQueryStringParameter("idCard", info.getIdCard());// 身份证号
        Log.i("查看签名", "入参=" + params.toString());
        return x.http().post(params, callback);
    }

}
