/*
 * Sets up EasyHttp and wraps the marketing service's coupon endpoints. Every request sets the base
 * URL from ModuleApiConfig at call time, and the GET calls share the userId and productCode
 * parameters through get(). Each method returns the Disposable so callers can cancel the request,
 * as the discount detail screen does on destroy.
 */
package com.normemex.common.function.lib.api;

import android.app.Application;

import com.google.gson.Gson;
import com.normemex.common.function.lib.module.discount.Discount;
import com.normemex.common.function.lib.module.ticket.Ticket;
import com.normemex.common.function.lib.module.ticket.detail.TicketDetail;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.disposables.Disposable;
import lib.android.timingbar.com.http.EasyHttp;
import lib.android.timingbar.com.http.callback.CallBack;
import lib.android.timingbar.com.http.module.HttpParams;
import lib.android.timingbar.com.http.request.GetRequest;

/**
 * 公共模块的网络接口：EasyHttp 初始化与营销服务（ModuleApiConfig.MARKETING_HOSTSERVER）的请求。
 * 响应为 {"success":bool,"description":..,"data":..}，回调得到 data。
 */
public class HttpApi {

    /**
     * Sent as pageSize by both paged list requests.
     */
    public static final int PAGE_SIZE = 10;

    public static void initEasyHttp(Application app) {
        EasyHttp.init(app);
        EasyHttp.debug(ModuleApiConfig.DEBUG);
        // 60 * 1000 is 60000 ms, a 60 second timeout.
        EasyHttp.setTimeout(60 * 1000);
        // Reads MARKETING_HOSTSERVER here, so it must be assigned before this call; each request
        // also sets it again per call.
        EasyHttp.setBaseUrl(ModuleApiConfig.MARKETING_HOSTSERVER);
    }

    /**
     * 领券中心列表：GET discount/shop/page?userId&productCode&currentPage&pageSize → [Ticket]
     */
    public static Disposable getTicketShopList(String userId, String productCode, int currentPage, CallBack<List<Ticket>> callBack) {
        // Same helper as the detail calls, plus paging parameters. currentPage is sent as given,
        // with no range check.
        return get("discount/shop/page", userId, productCode)
                .params("currentPage", String.valueOf(currentPage))
                .params("pageSize", String.valueOf(PAGE_SIZE))
                .execute(callBack);
    }

    /**
     * 券详情：GET discount/shop/one?userId&productCode&discountId → TicketDetail
     */
    public static Disposable getTicketDetail(String userId, String productCode, String discountId, CallBack<TicketDetail> callBack) {
        return get("discount/shop/one", userId, productCode).params("discountId", discountId).execute(callBack);
    }

    /**
     * 领券：POST discount/apply，JSON {userId, productCode, discountId}；已领过或领完时 success 为 false
     */
    public static Disposable putTicketApply(String userId, String productCode, String discountId, CallBack<Object> callBack) {
        // LinkedHashMap keeps insertion order, so Gson writes the keys as userId, productCode,
        // discountId.
        Map<String, String> body = new LinkedHashMap<>();
        body.put("userId", userId);
        body.put("productCode", productCode);
        body.put("discountId", discountId);
        return EasyHttp.post("discount/apply").baseUrl(ModuleApiConfig.MARKETING_HOSTSERVER)
                .upJson(new Gson().toJson(body)).execute(callBack);
    }

    /**
     * 我的折扣券：GET discount/user/page?userId&productCode&history(0 未使用 / 1 已使用和已过期)&currentPage&pageSize → [Discount]
     */
    public static Disposable getDiscountList(String userId, String productCode, boolean history, int currentPage, CallBack<List<Discount>> callBack) {
        // history true sends "1" and false sends "0"; currentPage is passed through as text.
        return get("discount/user/page", userId, productCode)
                .params("history", history ? "1" : "0")
                .params("currentPage", String.valueOf(currentPage))
                .params("pageSize", String.valueOf(PAGE_SIZE))
                .execute(callBack);
    }

    /**
     * 我的折扣券详情：GET discount/user/one?userId&productCode&userDiscountId → Discount
     */
    public static Disposable getDiscountDetail(String userId, String productCode, String userDiscountId, CallBack<Discount> callBack) {
        return get("discount/user/one", userId, productCode).params("userDiscountId", userDiscountId).execute(callBack);
    }

    private static GetRequest get(String path, String userId, String productCode) {
        HttpParams params = new HttpParams();
        params.put("userId", userId);
        params.put("productCode", productCode);
        // Callers chain further .params onto this request, adding to userId and productCode.
        return EasyHttp.get(path).baseUrl(ModuleApiConfig.MARKETING_HOSTSERVER).params(params);
    }
}
