/*
 * Holds one recharge order as shown in a history view: payer identity, amounts, times, status and
 * bonuses. Besides plain accessors, four methods turn stored codes into Chinese display labels,
 * each falling back to a fixed label when the code is unmatched, and getTitle supplies a default
 * title. The label methods read the fields on every call, so setting a code changes the label at
 * once.
 */
package com.selriza.android.safe.entity;

import com.selriza.android.library.StringUtil;

import java.io.Serializable;
import java.util.List;

/**
 *
 * 充值记录
 */
public class RechargeRecord implements Serializable {
    private String mobile;
    private String cardNo; //卡号
    private String realName; //姓名
    private String orderId; //订单id
    private long orderAmount; //订单总金额
    private long realAmount; //真实金额
    private String payTime; //支付时间
    private String orderTime; //下单时间
    private String activityName; //活动名称
    private String payState; //支付状态
    /**
     * Kept as an int code here, unlike the String paymentType in Order; getPaymentTypeName turns
     * it into a label.
     */
    private int paymentType; //支付类型
    private String serveName; //服务名称
    private int sourceType; //客户端类型
    private int rechargeType; //充值类型
    private int points; //积分
    private long discountAmount; //优惠券金额
    private long rechargeAmount; //充值金额
    /**
     * Package-private and null until setTicketNameList runs; the getter returns the stored list
     * itself.
     */
    List<String> ticketNameList; //学时券名称
    private String ticketDetail;
    private String title;
    private int state;
    public String getRealName() {
        return realName;
    }
    public void setRealName(String realName) {
        this.realName = realName;
    }
    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }
    /**
     * When title is null or empty, this returns "话费充值" instead, while the field keeps whatever was
     * set.
     */
    public String getTitle() {
        return StringUtil.isNullOrEmpty(title)?"话费充值":title;
    }
    public void setTitle(String title) {
        this.title = title;
    }
    public String getActivityName() {
        return activityName;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    public String getServeName() {
        return serveName;
    }
    public void setServeName(String serveName) {
        this.serveName = serveName;
    }
    public int getPaymentType() {
        return paymentType;
    }
    /**
     * Maps payment codes to labels by exact match. Any code not in the chain, including the
     * default 0, reads as "月结"; for example 201 gives "微信支付" and 300 gives "代金券".
     */
    public String getPaymentTypeName() {
        String PaymentTypeName = "月结";
        if(paymentType== 101){
            PaymentTypeName = "季度结算";
        }else if(paymentType== 102){
            PaymentTypeName = "年结";
        }else if(paymentType== 200){
            PaymentTypeName = "网银付费";
        }else if(paymentType== 201){
            PaymentTypeName = "微信支付";
        }else if(paymentType== 202){
            PaymentTypeName = "支付宝";
        }else if(paymentType== 300){
            PaymentTypeName = "代金券";
        }else if(paymentType== 302){
            PaymentTypeName = "优惠券";
        }else if(paymentType== 900){
            PaymentTypeName = "免费";
        }else if(paymentType== 901){
            PaymentTypeName = "试用免费";
        }else if(paymentType== 902){
            PaymentTypeName = "合作免费";
        }else if(paymentType== 903){
            PaymentTypeName = "示例公司内部培训";
        }
        return PaymentTypeName;
    }
    public void setPaymentType(int paymentType) {
        this.paymentType = paymentType;
    }
    public long getOrderAmount() {
        return orderAmount;
    }
    public void setOrderAmount(long orderAmount) {
        this.orderAmount = orderAmount;
    }
    public long getRealAmount() {
        return realAmount;
    }
    public void setRealAmount(long realAmount) {
        this.realAmount = realAmount;
    }
    public String getPayTime() {
        return payTime;
    }
    public void setPayTime(String payTime) {
        this.payTime = payTime;
    }
    public String getOrderTime() {
        return orderTime;
    }

    public void setOrderTime(String orderTime) {
        this.orderTime = orderTime;
    }
    public int getRechargeType() {
        return rechargeType;
    }
    /**
     * Only code 10 is offline; every other value, 0 included, reads as online.
     */
    public String getRechargeTypeName() {
        return rechargeType==10?"线下":"线上";
    }
    public void setRechargeType(int rechargeType) {
        this.rechargeType = rechargeType;
    }
    public String getPayState() {
        return payState;
    }

    /**
     * Each comparison calls equals on the constant, so a null payState falls through to the
     * default "待支付" instead of throwing. Matching is exact and case-sensitive, so "pay_success"
     * also gets the default.
     */
    public String getPayStateName() {
        String payStateName = "待支付";
        if("PAY_FAIL".equals(payState)){
            payStateName = "支付失败";
        }else if("PAY_SUCCESS".equals(payState)){
            payStateName = "支付成功";
        }else if("PAY_ABNORMAL".equals(payState)){
            payStateName = "支付异常";
        }else if("PAY_REFUND".equals(payState)){
            payStateName = "退费";
        }else if("PAY_REFUND_FAIL".equals(payState)){
            payStateName = "退费失败";
        }else if("PAY_REFUND_SUCCESS".equals(payState)){
            payStateName = "退费成功";
        }else if("PAY_INVALID".equals(payState)){
            payStateName = "订单失效";
        }else if("PAY_CANCEL".equals(payState)){
            payStateName = "订单撤销";
        }

        return payStateName;
    }
    public void setPayState(String payState) {
        this.payState = payState;
    }

    public int getPoints() {
        return points;
    }

    public void setPoints(int points) {
        this.points = points;
    }

    public long getDiscountAmount() {
        return discountAmount;
    }

    /**
     * The int and long overloads both store into the long field; an int argument picks this one,
     * with the same result as widening.
     */
    public void setDiscountAmount(int discountAmount) {
        this.discountAmount = discountAmount;
    }

    public long getRechargeAmount() {
        return rechargeAmount;
    }

    public void setRechargeAmount(long rechargeAmount) {
        this.rechargeAmount = rechargeAmount;
    }

    public List<String> getTicketNameList() {
        return ticketNameList;
    }
    public String getTicketDetail() {
        return ticketDetail;
    }

    public void setTicketDetail(String ticketDetail) {
        this.ticketDetail = ticketDetail;
    }

    public void setTicketNameList(List<String> ticketNameList) {
        this.ticketNameList = ticketNameList;
    }
    public void setDiscountAmount(long discountAmount) {
        this.discountAmount = discountAmount;
    }

    public int getSourceType() {
        return sourceType;
    }
    /**
     * Codes 11 and 20 to 23 map to named clients; anything else, including the default 0, reads as
     * "pc学员端".
     */
    public String getSourceTypeName() {
        String sourceTypeName = "pc学员端";
        if(sourceType==11){
            sourceTypeName = "pc管理端";
        }else if(sourceType==20){
            sourceTypeName = "Android";
        }else if(sourceType==21){
            sourceTypeName = "iOS";
        }else if(sourceType==22){
            sourceTypeName = "公众号";
        }else if(sourceType==23){
            sourceTypeName = "小程序";
        }
        return sourceTypeName;
    }
    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }
    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
