/*
 * Read-only pre-order result. The two long amounts can be formatted with AmountUtil; for example,
 * 1050 becomes 10.50.
 */
package com.selriza.android.safe.entity;

/**
 * 话费充值预下单结果（api/recharge/order/pre/add 的 data，金额单位：分）
 */
public class RechargeOrder {
    private String orderId;
    private String title;
    private long orderAmount;
    private long realAmount;

    public String getOrderId() {
        return orderId;
    }

    public String getTitle() {
        return title;
    }

    public long getOrderAmount() {
        return orderAmount;
    }

    public long getRealAmount() {
        return realAmount;
    }
}
