/*
 * Describes one recharge option: the amount credited, the amount actually paid, bonus points and
 * voucher count, plus a condition amount and an expression string for each kind of offer. Only
 * points, ticketCount, sellAmount and rechargeAmount feed the two derived methods; the condition
 * fields are stored and returned unchanged.
 */
package com.selriza.android.safe.entity;

import android.util.Log;

import com.selriza.android.library.StringUtil;

import java.io.Serializable;

/**
 * 充值金额
 */
public class RechargeAmount implements Serializable {
    private String ticketTemplateId; //优惠券模版id
    private int ticketConditionAmount; //达到总金额X
    private String ticketConditionValue; //领取优惠券的表达式
    private int rechargeAmount; //充值金额
    private int sellAmount; //实际支付金额
    private String discountConditionValue; //打折优惠满足条件表达式
    private int discountConditionAmount;//打折优惠满足条件充值金额
    private int points; //赠送积分
    private int pointsConditionAmount;//积分优惠满足条件充值金额
    private String pointsConditionValue; //领取积分优惠表达式
    private int ticketCount; //赠送代金券数量
    public int getPoints() {
        return points;
    }
    public void setPoints(int points) {
        this.points = points;
    }
    public int getRechargeAmount() {
        return rechargeAmount;
    }
    public void setRechargeAmount(int rechargeAmount) {
        this.rechargeAmount = rechargeAmount;
    }
    public int getSellAmount() {
        return sellAmount;
    }
    public void setSellAmount(int sellAmount) {
        this.sellAmount = sellAmount;
    }
    public int getTicketCount() {
        return ticketCount;
    }
    public void setTicketCount(int ticketCount) {
        this.ticketCount = ticketCount;
    }

    /**
     * Builds display text from the two bonuses, with points first. The result is empty when both
     * are zero, and the ticket part is joined after a full-width comma only when the points part
     * is already there. Points 100 with 2 tickets give "送100积分，送2张学时券", and points 0 with 2
     * tickets give "送2张学时券".
     */
    public String getDiscountMsg(){
        String msg = "";
        if(points>0){
            msg +="送"+points+"积分";
        }
        if(ticketCount>0){
            if(StringUtil.isNullOrEmpty(msg)){
                msg +="送"+ticketCount+"张学时券";
            }else{
                msg +="，送"+ticketCount+"张学时券";
            }
        }
        return msg;
    }

    public String getDiscountConditionValue() {
        return discountConditionValue;
    }

    public void setDiscountConditionValue(String discountConditionValue) {
        this.discountConditionValue = discountConditionValue;
    }

    public int getDiscountConditionAmount() {
        return discountConditionAmount;
    }

    public void setDiscountConditionAmount(int discountConditionAmount) {
        this.discountConditionAmount = discountConditionAmount;
    }
    public int getPointsConditionAmount() {
        return pointsConditionAmount;
    }

    public void setPointsConditionAmount(int pointsConditionAmount) {
        this.pointsConditionAmount = pointsConditionAmount;
    }
    public String getPointsConditionValue() {
        return pointsConditionValue;
    }

    public void setPointsConditionValue(String pointsConditionValue) {
        this.pointsConditionValue = pointsConditionValue;
    }

    public int getTicketConditionAmount() {
        return ticketConditionAmount;
    }

    public void setTicketConditionAmount(int ticketConditionAmount) {
        this.ticketConditionAmount = ticketConditionAmount;
    }

    public String getTicketConditionValue() {
        return ticketConditionValue;
    }

    public void setTicketConditionValue(String ticketConditionValue) {
        this.ticketConditionValue = ticketConditionValue;
    }

    public String getTicketTemplateId() {
        return ticketTemplateId;
    }

    public void setTicketTemplateId(String ticketTemplateId) {
        this.ticketTemplateId = ticketTemplateId;
    }

    /**
     * 是否有优惠
     */
    public int getIsDiscount(){
        // Logs both bonus counts on every call, using the method name as the tag.
        Log.i("getIsDiscount","points="+points+",ticketCount="+ticketCount);
        // Returns 1 for any bonus or any price cut, else 0. The checks are independent, so their
        // order only decides which one returns first. Recharging 100 for a sellAmount of 95 with
        // no bonuses gives 1; equal amounts and no bonuses give 0.
        if(points>0)return 1;
        if(ticketCount>0)return 1;
        if(sellAmount<rechargeAmount)return 1;
        return 0;
    }
}
