/*
 * Declares the one callback through which a discount detail view receives a Discount.
 */
package com.normemex.common.function.lib.module.discount.detail;

import com.normemex.common.function.lib.module.discount.Discount;

/**
 * 折扣券详情
 */
public interface IDiscountDetailView {
    void getDiscountDetailResult(Discount discount);
}
