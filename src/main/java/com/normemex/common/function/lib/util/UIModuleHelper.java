/*
 * Starts the coupon pages and defines the Intent extra keys they share. The entry methods take the
 * user id and product code as arguments. The others call withUser, which copies both values from
 * the calling activity's Intent, so every page opened from an entry page carries the same pair.
 * The ticket detail is started for a result under REQUEST_TICKET_DETAIL, which
 * CollarTicketActivity matches in onActivityResult.
 */
package com.normemex.common.function.lib.util;

import android.app.Activity;
import android.content.Intent;

import com.normemex.common.function.lib.module.discount.detail.DiscountDetailActivity;
import com.normemex.common.function.lib.module.discount.history.HistoryDiscountActivity;
import com.normemex.common.function.lib.module.ticket.CollarTicketActivity;
import com.normemex.common.function.lib.module.ticket.detail.TicketDetailActivity;

/**
 * 公共模块页面跳转。userId、productCode 由入口页传入，后续页面从上一页的 Intent 中带下去。
 */
public class UIModuleHelper {

    public static final String USER_ID = "userId";
    public static final String PRODUCT_CODE = "productCode";
    public static final String DISCOUNT_ID = "discountId";
    public static final String IS_GAIN = "isGain";
    public static final String POSITION = "position";
    public static final String HISTORY = "history";
    /**
     * CollarTicketActivity.onActivityResult matches this request code to pick out results from the
     * detail page.
     */
    public static final int REQUEST_TICKET_DETAIL = 1001;

    /**
     * 领券中心
     */
    public static void toCollarTicket(Activity activity, String userId, String productCode) {
        activity.startActivity(new Intent(activity, CollarTicketActivity.class)
                .putExtra(USER_ID, userId).putExtra(PRODUCT_CODE, productCode));
    }

    /**
     * 我的折扣券
     */
    public static void toMyDiscount(Activity activity, String userId, String productCode) {
        activity.startActivity(new Intent(activity, HistoryDiscountActivity.class)
                .putExtra(USER_ID, userId).putExtra(PRODUCT_CODE, productCode));
    }

    /**
     * 历史折扣券（已使用、已过期）
     */
    public static void toHistoryDiscount(Activity activity) {
        // Opens HistoryDiscountActivity in history mode with the caller's user id and product
        // code.
        activity.startActivity(withUser(activity, HistoryDiscountActivity.class).putExtra(HISTORY, true));
    }

    /**
     * 券详情；在详情页领取后以 RESULT_OK 和 position 返回
     */
    public static void toCollarTicketDetail(Activity activity, String discountId, int isGain, int position) {
        activity.startActivityForResult(withUser(activity, TicketDetailActivity.class)
                .putExtra(DISCOUNT_ID, discountId).putExtra(IS_GAIN, isGain).putExtra(POSITION, position),
                REQUEST_TICKET_DETAIL);
    }

    /**
     * 我的折扣券详情
     */
    public static void toDiscountDetail(Activity activity, String userDiscountId) {
        // The user coupon id travels under DISCOUNT_ID, the same key the ticket detail uses for a
        // coupon id.
        activity.startActivity(withUser(activity, DiscountDetailActivity.class).putExtra(DISCOUNT_ID, userDiscountId));
    }

    /**
     * If the caller's Intent lacks either extra, getStringExtra gives null and the new Intent
     * carries null for it.
     */
    private static Intent withUser(Activity activity, Class<?> target) {
        Intent from = activity.getIntent();
        return new Intent(activity, target)
                .putExtra(USER_ID, from.getStringExtra(USER_ID))
                .putExtra(PRODUCT_CODE, from.getStringExtra(PRODUCT_CODE));
    }
}
