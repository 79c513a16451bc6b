/*
 * Holds the full detail of one coupon for the detail page. That page copies each string field into
 * its own text view and takes isGain as the claimed state, replacing the value passed in the
 * Intent.
 */
package com.normemex.common.function.lib.module.ticket.detail;

/**
 * 券详情
 */
public class TicketDetail {

    private String discountId;
    private String discountTypeName;
    private String useTime;
    /** 优惠内容，如 "满50减5" */
    private String discount;
    /** 使用场景 */
    private String scene;
    /** 消费条件 */
    private String consume;
    private String commodityType;
    private String commodityName;
    private String buyTime;
    /**
     * The count and amount are kept as strings and shown as received; no number parsing happens on
     * this side.
     */
    private String buyCount;
    private String buyAmount;
    /** 使用说明 */
    private String explain;
    /** 1 已领取，0 未领取 */
    private int isGain;

    public String getDiscountId() {
        return discountId;
    }

    public String getDiscountTypeName() {
        return discountTypeName;
    }

    public String getUseTime() {
        return useTime;
    }

    public String getDiscount() {
        return discount;
    }

    public String getScene() {
        return scene;
    }

    public String getConsume() {
        return consume;
    }

    public String getCommodityType() {
        return commodityType;
    }

    public String getCommodityName() {
        return commodityName;
    }

    public String getBuyTime() {
        return buyTime;
    }

    public String getBuyCount() {
        return buyCount;
    }

    public String getBuyAmount() {
        return buyAmount;
    }

    public String getExplain() {
        return explain;
    }

    public int getIsGain() {
        return isGain;
    }

    /**
     * Unlike the other fields, isGain can be set from outside. TicketDetailActivity only reads it
     * and keeps its own isGain copy after a claim.
     */
    public void setIsGain(int isGain) {
        this.isGain = isGain;
    }
}
