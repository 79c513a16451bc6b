/*
 * Holds the base settings of a recharge rule; the limit getters substitute fallbacks for stored
 * values of 0 or less.
 */
package com.selriza.android.safe.entity;

import java.io.Serializable;

/**
 * 充值规则
 */
public class RechargeRuleBase implements Serializable {
    private int amountType; //=2是自定义金额数量
    private String rechargeRuleId;//基本信息id
    private int maxAmount= 500;//最大金额
    private int minAmount = 10;//最小金额

    public int getAmountType() {
        return amountType;
    }

    public void setAmountType(int amountType) {
        this.amountType = amountType;
    }

    /**
     * Starts at 500; a stored value of 0 or less reads back as 9999.
     */
    public int getMaxAmount() {
        return maxAmount>0?maxAmount:9999;
    }

    public void setMaxAmount(int maxAmount) {
        this.maxAmount = maxAmount;
    }

    /**
     * Starts at 10; a stored value of 0 or less reads back as 20. Neither getter compares the two
     * limits.
     */
    public int getMinAmount() {
        return  minAmount>0?minAmount:20;
    }

    public void setMinAmount(int minAmount) {
        this.minAmount = minAmount;
    }

    public String getRechargeRuleId() {
        return rechargeRuleId;
    }

    public void setRechargeRuleId(String rechargeRuleId) {
        this.rechargeRuleId = rechargeRuleId;
    }
}
