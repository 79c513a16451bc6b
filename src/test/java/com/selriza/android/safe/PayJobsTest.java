/*
 * Drives the app's payment flows under Robolectric: phone top-up ordering and its pricing rules,
 * opening a training plan with study-hour coupons, WeChat and Alipay results, recharge records,
 * coupon lists and discount claiming. Helpers such as orderTopUp, orderScreen and fromMine walk
 * from a starting screen to the intent or activity it opens, and each test then starts or inspects
 * that result. Server state lives in AppStart.server, and markOrderPaid switches an order to paid
 * so that later screens and lists read the paid state. Amounts in intent extras are in fen
 * (hundredths of a yuan), while screens show yuan with two decimals.
 */
package com.selriza.android.safe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selriza.android.safe.activity.OrderDetailActivity;
import com.selriza.android.safe.activity.home.HomeActivity;
import com.selriza.android.safe.activity.PayDetailActivity;
import com.selriza.android.safe.activity.PayResultActivity;
import com.selriza.android.safe.activity.PayWebViewActivity;
import com.selriza.android.safe.activity.RechargeActivity;
import com.selriza.android.safe.activity.RechargeDetailActivity;

import java.net.URLEncoder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** Top-up, opening a plan with coupons, payment and its result, recharge records, coupons and discounts. */
@RunWith(RobolectricTestRunner.class)
public class PayJobsTest extends FacePayBase {

    /** The row of a list that shows the text. */
    static View row(View root, int listId, String text) {
        // Only children the RecyclerView has already laid out are searched, so a row that is off
        // screen or not yet bound is not found; callers wait for the text with waitText before
        // calling this.
        RecyclerView list = root.findViewById(listId);
        for (int i = 0; i < list.getChildCount(); i++) {
            // A row matches when any of its visible texts equals the wanted one, and the first
            // such row in child order is returned.
            if (AppStart.visibleTexts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        // The failure message lists every visible text in the list, so a failed lookup shows what
        // was there instead.
        throw new AssertionError("no row with " + text + " in " + AppStart.visibleTexts(list));
    }

    /** Clicks and lets the lists lay out again. */
    static void press(View v) {
        v.performClick();
        // The idle after the click lets adapters rebind, so totals and labels read right after
        // this call already show the new selection.
        idle(100);
    }

    static String text(Activity a, int id) {
        // A view with this id that is not a TextView makes the cast throw ClassCastException.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Orders a 30 yuan top-up for the profile's phone and returns the payment screen's request. */
    static Intent orderTopUp(Activity recharge) {
        // The operator label only changes once the profile's phone has been checked, and the
        // amount grid fills after that, so both waits must come before picking a row.
        waitFor("the phone check", () -> text(recharge, R.id.tv_operate).equals("默认号码(中国移动)"));
        waitText(recharge, "30元");
        press(row(recharge.getWindow().getDecorView(), R.id.gv_recharge_amount, "30元").findViewById(R.id.ll_recharge_item));
        // The 30 yuan choice is priced at 29.40, which is 2% off: 3000 fen × 0.98 = 2940 fen.
        assertEquals("￥29.40立即充值", text(recharge, R.id.tv_recharge_sure));
        click(recharge, R.id.ll_recharge_sure);
        // The payment intent is returned without being started, so callers can read its extras
        // first and start it themselves.
        return next(recharge);
    }

    @Test
    public void phoneTopUpIsOrderedAndWaitsForPayment() {
        loggedIn();
        Activity recharge = start(new Intent(app(), RechargeActivity.class));
        click(recharge, R.id.ll_notice);
        assertEquals(RechargeDetailActivity.class.getName(), next(recharge).getComponent().getClassName());
        Intent pay = orderTopUp(recharge);
        assertEquals(PayDetailActivity.class.getName(), pay.getComponent().getClassName());
        // Type 2 is the top-up order type that PayDetailActivity receives; the two amounts below
        // are 30.00 and 29.40 yuan written in fen.
        assertEquals(2, pay.getIntExtra("type", 0));
        assertEquals(3000, pay.getLongExtra("orderAmount", 0));
        assertEquals(2940, pay.getLongExtra("realAmount", 0));
        Activity detail = start(pay);
        // The pay button only becomes visible after the order state has loaded, so the amount and
        // plan name are read after this wait.
        waitFor("the order state", () -> find(detail, R.id.btn_pay).getVisibility() == View.VISIBLE);
        assertEquals("￥29.40", text(detail, R.id.tv_pay_amount));
        assertEquals("话费充值30元", text(detail, R.id.tv_plan_name));
    }

    @Test
    public void topUpRulesCheckPhoneAmountAndMonthlyDiscount() {
        loggedIn();
        Activity recharge = start(new Intent(app(), RechargeActivity.class));
        waitFor("the phone check", () -> text(recharge, R.id.tv_operate).equals("默认号码(中国移动)"));
        // Ten digits fail the local format check, which shows its message in the operator label
        // with no toast.
        type(recharge, R.id.et_telephone, "1100000000");
        assertEquals("手机号格式不对", text(recharge, R.id.tv_operate));
        type(recharge, R.id.et_telephone, "14000000000");
        // Eleven digits pass the length check, but this number is refused by the phone check,
        // which answers with a toast.
        assertEquals("请输入正确的手机号码", waitToast());
        click(recharge, R.id.ll_recharge_sure);
        assertEquals("请输入正确的手机号码", toast());
        type(recharge, R.id.et_telephone, "13900000002");
        waitFor("the phone check", () -> text(recharge, R.id.tv_operate).equals("中国移动"));
        click(recharge, R.id.ll_recharge_sure);
        // With a valid phone but no amount chosen, confirming is refused.
        assertEquals("请先选择充值金额...", toast());
        type(recharge, R.id.et_custom_amount, "600");
        click(recharge, R.id.tv_custom_sure);
        // Custom amounts must be whole numbers from 10 to 500, so 600 is refused.
        assertEquals("请输入10~500的整数", toast());
        type(recharge, R.id.et_custom_amount, "50");
        click(recharge, R.id.tv_custom_sure);
        // A custom 50 yuan gets the same 2% off: 5000 × 0.98 = 4900 fen, shown as 49.00.
        waitFor("the custom price", () -> text(recharge, R.id.tv_recharge_sure).equals("￥49.00立即充值"));

        // a second discounted top-up in one month: the server asks, the user goes on without the discount
        Activity first = start(new Intent(app(), RechargeActivity.class));
        // Paying the first discounted order uses up this month's discount for the profile's phone,
        // which sets up the question on the next order.
        AppStart.server.markOrderPaid(orderTopUp(first).getStringExtra("orderNo"));
        Activity second = start(new Intent(app(), RechargeActivity.class));
        waitFor("the phone check", () -> text(second, R.id.tv_operate).equals("默认号码(中国移动)"));
        waitText(second, "30元");
        press(row(second.getWindow().getDecorView(), R.id.gv_recharge_amount, "30元").findViewById(R.id.ll_recharge_item));
        click(second, R.id.ll_recharge_sure);
        // The question only appears after confirming the second order, because the server checks
        // the month's use when the order is placed.
        waitFor("the discount question", () -> dialogText().contains("本月优惠次数已用完"));
        tapDialog("继续充值");
        Intent pay = next(second);
        // Going on without the discount makes the real amount equal the full 3000 fen instead of
        // 2940.
        assertEquals(3000, pay.getLongExtra("realAmount", 0));
    }

    /** Opens the plan that is not opened yet from Home and returns its order screen. */
    static Activity orderScreen() {
        Activity home = HomeJobsTest.home();
        // Pressing the study button of a plan not yet opened leads to the order screen instead of
        // the study screen.
        HomeJobsTest.row(home, "特种作业人员继续教育").findViewById(R.id.stv_to_study).performClick();
        Intent order = next(home);
        assertEquals(OrderDetailActivity.class.getName(), order.getComponent().getClassName());
        Activity detail = start(order);
        waitText(detail, "特种作业人员继续教育");
        return detail;
    }

    @Test
    public void planIsOpenedWithStudyHourCouponsAndPaidAmountFollows() {
        Activity order = orderScreen();
        assertEquals("120.00元", text(order, R.id.tv_pay_amount));
        // The order screen pops up a recharge offer, which must be dismissed before the coupon
        // popup can be used.
        waitFor("the recharge offer", () -> dialogText().contains("取消"));
        inDialog(R.id.stv_cancel).performClick();
        click(order, R.id.tv_volume_use_count);
        // The coupon popup is held in a private field, so it is read by reflection to reach its
        // list.
        PopupWindow pop = ReflectionHelpers.getField(order, "popupWindow");
        idle(100);
        press(row(pop.getContentView(), R.id.recycler_view, "2学时抵扣券").findViewById(R.id.ll_volume_item));
        assertEquals("已选1张券，抵扣2学时", text(order, R.id.tv_volume_use_count));
        // A 2 study-hour coupon takes 20 yuan off the 120.00 price, so each study hour is worth 10
        // yuan here.
        assertEquals("100.00元", text(order, R.id.tv_pay_amount));
        // a coupon of another size replaces the choice
        press(row(pop.getContentView(), R.id.recycler_view, "4学时抵扣券").findViewById(R.id.ll_volume_item));
        assertEquals("已选1张券，抵扣4学时", text(order, R.id.tv_volume_use_count));
        // Picking the 4-hour coupon replaces the 2-hour one instead of adding to it: 120 − 4 × 10
        // = 80.00, not 60.00.
        assertEquals("80.00元", text(order, R.id.tv_pay_amount));
        click(order, R.id.btn_pay);
        Intent pay = next(order);
        assertEquals(8000, pay.getLongExtra("realAmount", 0));
        // The payment intent carries 8000 fen, pay type 30 and only the id of the coupon left
        // selected.
        assertEquals(30, pay.getIntExtra("payType", 0));
        assertEquals("K1", pay.getStringExtra("ticketIds"));
    }

    @Test
    public void planCoveredByAWholePlanCouponOpensWithoutPayment() {
        // This account signs first: the signature pad is drawn on, saved, submitted in its dialog,
        // and its result is handed back to the login screen before Home is opened.
        Activity login = login("lisi", "654321");
        Intent draw = next(login);
        Activity pad = start(draw);
        sign(pad.findViewById(R.id.draw_view));
        click(pad, R.id.btn_save);
        inDialog(R.id.btn_submit).performClick();
        waitFinished(pad);
        handBack(login, draw, pad);
        next(login);
        Activity home = start(new Intent(app(), HomeActivity.class));
        HomeJobsTest.waitLoaded(home);
        HomeJobsTest.row(home, "2026年度主要负责人安全培训").findViewById(R.id.stv_to_study).performClick();
        Activity order = start(next(home));
        // This plan costs 96.00 before any coupon.
        waitText(order, "96.00元");
        waitFor("the recharge offer", () -> dialogText().contains("取消"));
        inDialog(R.id.stv_cancel).performClick();
        click(order, R.id.tv_volume_use_count);
        idle(100);
        PopupWindow pop = ReflectionHelpers.getField(order, "popupWindow");
        View wholePlan = row(pop.getContentView(), R.id.recycler_view, "整期免单券").findViewById(R.id.ll_volume_item);
        press(wholePlan);
        // The whole-plan coupon brings the amount to 0.00; a second press deselects it back to
        // 96.00, and a third selects it again before paying.
        assertEquals("0.00元", text(order, R.id.tv_pay_amount));
        press(wholePlan);
        assertEquals("96.00元", text(order, R.id.tv_pay_amount));
        press(wholePlan);
        click(order, R.id.btn_pay);
        // With nothing to pay, the order goes straight to the result screen as paid, with no
        // payment screen between.
        Activity result = startNext(order);
        assertEquals(PayResultActivity.class, result.getClass());
        assertEquals("支付成功！", text(result, R.id.tv_pay_result));
        Activity again = start(new Intent(app(), HomeActivity.class));
        HomeJobsTest.waitLoaded(again);
        // After the free order the plan's row on a fresh Home offers study instead of ordering.
        assertEquals("去学习", HomeJobsTest.button(HomeJobsTest.row(again, "2026年度主要负责人安全培训")));
    }

    @Test
    public void weChatPaymentStaysUnpaidUntilTheOrderIsPaid() throws Exception {
        Activity order = orderScreen();
        click(order, R.id.btn_pay);
        Intent pay = next(order);
        Activity detail = start(pay);
        waitFor("the order state", () -> find(detail, R.id.btn_pay).getVisibility() == View.VISIBLE);
        // what PayDetail hands the WeChat H5 page once the server has made the pay data (WeChat itself is not installed)
        click(detail, R.id.btn_pay);
        // WeChat is not installed under Robolectric, so the app only shows this toast; the test
        // then asks the server for the H5 pay data that the app would hand on.
        assertEquals("请安装微信客户端", waitToast());
        String h5 = ask("/mobile/gen/order/h5?payMethod=WXPAY&orderNumber=" + pay.getStringExtra("orderNo")).optString("data");
        Activity web = start(new Intent(detail, PayWebViewActivity.class).putExtras(pay).putExtra("data", h5));
        WebView page = web.findViewById(R.id.web_view);
        // The page exposes its bridge to JavaScript under the name Android, and the test calls the
        // bridge's methods directly as the page would.
        Object bridge = shadowOf(page).getJavascriptInterface("Android");
        ReflectionHelpers.callInstanceMethod(bridge, "continuePay");
        idle(500);
        assertFalse(web.isFinishing());
        // continuePay keeps the screen open and loads the PAY_WX address with the H5 data
        // URL-encoded as its url parameter.
        assertEquals(Constant.PAY_WX + "?url=" + URLEncoder.encode(h5, "utf-8"), shadowOf(page).getLastLoadedUrl());
        // donePay leads to the result screen, which reads the order's real state; this order is
        // still unpaid, so it shows failure.
        ReflectionHelpers.callInstanceMethod(bridge, "donePay");
        Activity result = startNext(web);
        assertEquals(PayResultActivity.class, result.getClass());
        assertEquals("支付失败！", text(result, R.id.tv_pay_result));

        // Once the order is marked paid, a fresh web screen's donePay leads to a success result.
        AppStart.server.markOrderPaid(pay.getStringExtra("orderNo"));
        Activity web2 = start(new Intent(detail, PayWebViewActivity.class).putExtras(pay).putExtra("data", h5));
        ReflectionHelpers.callInstanceMethod(shadowOf((WebView) web2.findViewById(R.id.web_view)).getJavascriptInterface("Android"), "donePay");
        assertEquals("支付成功！", text(startNext(web2), R.id.tv_pay_result));
        // Reopening the same payment intent now shows the paid marker, and the pay button turns
        // into a study button.
        Activity again = start(pay);
        waitFor("the paid state", () -> find(again, R.id.tv_pay_success).getVisibility() == View.VISIBLE);
        assertEquals("去学习", text(again, R.id.btn_pay));
    }

    @Test
    public void alipayPaymentShowsTheUnpaidResult() {
        loggedIn();
        Intent pay = orderTopUp(start(new Intent(app(), RechargeActivity.class)));
        Activity detail = start(pay);
        waitFor("the order state", () -> find(detail, R.id.btn_pay).getVisibility() == View.VISIBLE);
        // Choosing the Alipay row before paying makes the pay button open another screen; its
        // result shows failure because the order was never paid.
        click(detail, R.id.ll_alipay);
        click(detail, R.id.btn_pay);
        Intent next = next(detail);
        Activity result = start(next);
        assertEquals(PayResultActivity.class, result.getClass());
        assertEquals("支付失败！", text(result, R.id.tv_pay_result));
    }

    /** Opens a screen of Mine (from Home). */
    static Activity fromMine(int item) {
        // Mine is reached by tapping its text on Home, then the chosen entry is clicked and the
        // screen it starts is returned started.
        Activity home = HomeJobsTest.home();
        tap(home, "我的");
        Activity mine = startNext(home);
        click(mine, item);
        return startNext(mine);
    }

    @Test
    public void rechargeRecordsListTheTopUpAndItsDetail() {
        loggedIn();
        Intent pay = orderTopUp(start(new Intent(app(), RechargeActivity.class)));
        // The top-up is marked paid first so the record list shows it in its paid state.
        AppStart.server.markOrderPaid(pay.getStringExtra("orderNo"));
        Activity records = fromMine(R.id.ll_mine_recharge_record);
        waitText(records, "话费充值30元");
        View item = row(records.getWindow().getDecorView(), R.id.recyclerView, "话费充值30元");
        TextView state = item.findViewById(R.id.tv_recharge_state);
        assertEquals("支付成功", state.getText().toString());
        // The paid state is drawn in colour C1, read from the record screen's resources.
        assertEquals(records.getColor(R.color.C1), state.getCurrentTextColor());
        press(item.findViewById(R.id.ll_recharge_item));
        Activity detail = startNext(records);
        waitText(detail, "29.40");
    }

    @Test
    public void myCouponsAndTheirHistoryAreListedByState() {
        Activity tickets = fromMine(R.id.ll_mine_volume);
        waitText(tickets, "4学时抵扣券");
        // The tab label carries the count of usable coupons in brackets.
        assertTrue(texts(tickets), texts(tickets).contains("抵用券(2)"));
        press(row(tickets.getWindow().getDecorView(), R.id.recyclerView, "4学时抵扣券").findViewById(R.id.ll_volume_item));
        Activity detail = startNext(tickets);
        waitText(detail, "可使用");
        press(row(tickets.getWindow().getDecorView(), R.id.recyclerView, "4学时抵扣券").findViewById(R.id.iv_use_volume));
        // Pressing the use icon starts an intent whose postision extra is 1 for this coupon.
        assertEquals(1, next(tickets).getIntExtra("postision", 0));
        click(tickets, R.id.tv_volume_history);
        Activity history = startNext(tickets);
        waitText(history, "2学时抵扣券");
        ((androidx.viewpager.widget.ViewPager) history.findViewById(R.id.pager_train_plan)).setCurrentItem(1);
        waitText(history, "1学时抵扣券");
    }

    @Test
    public void couponIsClaimedOnceAndListedUnderMyDiscounts() throws Exception {
        Activity home = HomeJobsTest.home();
        tap(home, "领券中心");
        Activity collar = startNext(home);
        waitText(collar, "加油满200减10");
        press(row(collar.getWindow().getDecorView(), R.id.recycler_view, "加油满200减10").findViewById(R.id.tv_ticket_operation));
        assertEquals("领取成功", waitToast());
        // The claim is kept on the server: the discount page for user u1001 now lists it.
        assertTrue(ask("/marketing/api/discount/user/page?userId=u1001").toString().contains("加油满200减10"));
        press(row(collar.getWindow().getDecorView(), R.id.recycler_view, "加油满200减10").findViewById(R.id.ll_ticket_item));
        Activity detail = startNext(collar);
        waitText(detail, "已领取");

        // Home is still live after opening the claim centre, so Mine is reached from it without
        // restarting.
        tap(home, "我的");
        Activity mine = startNext(home);
        click(mine, R.id.ll_mine_discount);
        Activity discounts = startNext(mine);
        waitText(discounts, "加油满200减10");
        press(row(discounts.getWindow().getDecorView(), R.id.recycler_view, "加油满200减10").findViewById(R.id.ll_ticket_item));
        Activity discount = startNext(discounts);
        waitText(discount, "团油加油");
        waitText(discount, "去使用");
        click(discount, R.id.stv_use);
        // Pressing use on a discount only shows a tip dialog explaining where it applies instead
        // of opening another screen.
        waitFor("the use tip", () -> dialogText().contains("话费充值时选择参加优惠，即可使用此折扣券"));
        click(discounts, R.id.tv_discount_history);
        Activity history = startNext(discounts);
        waitText(history, "洗车8折");
        assertTrue(texts(history), texts(history).contains("已使用"));
    }
}
