/*
 * Coupon a user holds: TicketDetail fields plus its own id, name, rule text and a numeric state
 * that maps to a label.
 */
package com.normemex.common.function.lib.module.discount;

import com.normemex.common.function.lib.module.ticket.detail.TicketDetail;

/**
 * 我领取的折扣券：券的内容加上自己的这张券的编号和状态
 */
public class Discount extends TicketDetail {

    public static final int STATE_UNUSED = 1;
    public static final int STATE_USED = 2;
    public static final int STATE_EXPIRED = 3;

    private String userDiscountId;
    private String discountName;
    /** 规则说明，列表中显示 */
    private String discountRuleDetailJoin;
    /** 1 未使用，2 已使用，3 已过期 */
    private int state;

    public String getUserDiscountId() {
        return userDiscountId;
    }

    public String getDiscountName() {
        return discountName;
    }

    public String getDiscountRuleDetailJoin() {
        return discountRuleDetailJoin;
    }

    public int getState() {
        return state;
    }

    /**
     * Any state other than 1 or 2, including an unset 0, is labelled 已过期.
     */
    public String getStateName() {
        return state == STATE_UNUSED ? "未使用" : state == STATE_USED ? "已使用" : "已过期";
    }
}
