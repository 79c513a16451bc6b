package com.normemex.common.function.lib.api;

import android.app.Application;

import lib.android.timingbar.com.http.EasyHttp;

/**
 * 公共模块的网络接口：EasyHttp 初始化与营销服务的接口地址
 */
public class HttpApi {

    /** 领券中心列表 GET userId, productCode, currentPage, pageSize */
    public static final String TICKET_SHOP_LIST = "discount/shop/page";
    /** 领取 POST(JSON) userId, productCode, discountId */
    public static final String TICKET_APPLY = "discount/apply";
    /** 券详情 GET userId, productCode, discountId */
    public static final String TICKET_DETAIL = "discount/shop/one";
    /** 我的折扣券 GET userId, productCode, state(1 可用 / 2 历史), currentPage, pageSize */
    public static final String DISCOUNT_LIST = "discount/user/page";
    /** 我的折扣券详情 GET userId, productCode, userDiscountId */
    public static final String DISCOUNT_DETAIL = "discount/user/one";

    public static void initEasyHttp(Application app) {
        EasyHttp.init(app);
        EasyHttp.debug(ModuleApiConfig.DEBUG);
        EasyHttp.setTimeout(60 * 1000);
        EasyHttp.setBaseUrl(ModuleApiConfig.MARKETING_HOSTSERVER);
    }
}
