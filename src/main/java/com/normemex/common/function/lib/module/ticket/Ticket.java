/*
 * Holds one coupon as shown in the coupon center. Every field is read-only except isGain, which
 * the list sets to 1 after a successful claim so the row can be redrawn without reloading.
 */
package com.normemex.common.function.lib.module.ticket;

/**
 * 领券中心里的一张券
 */
public class Ticket {

    /**
     * Sent as the coupon id when a claim is made from the list.
     */
    private String discountId;
    private String discountName;
    private String discountTypeName;
    /** 使用期限，如 "2024.01.01-2024.12.31" */
    private String ticketUseTime;
    /** 优惠规则说明，如 "满50减5" */
    private String discountRuleDetailJoin;
    /** 1 已领取，0 未领取 */
    private int isGain;

    public String getDiscountId() {
        return discountId;
    }

    public String getDiscountName() {
        return discountName;
    }

    public String getDiscountTypeName() {
        return discountTypeName;
    }

    public String getTicketUseTime() {
        return ticketUseTime;
    }

    public String getDiscountRuleDetailJoin() {
        return discountRuleDetailJoin;
    }

    public int getIsGain() {
        return isGain;
    }

    public void setIsGain(int isGain) {
        this.isGain = isGain;
    }
}
