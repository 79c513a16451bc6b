/*
 * Static URLs plus instance methods wrapping EasyHttp: getAdInfo sends the request fields as query
 * parameters, getAdBannerInfo turns the result into a prepared-or-failed outcome for banner
 * callers, and onAdOperation posts a click log and then hands the jump path to the listener. Both
 * URLs are read at call time, so they must be set before the first call.
 */
package com.ad.tibi.lib.http;

import android.app.Activity;
import android.util.Log;

import com.ad.tibi.lib.helper.banner.HttpAdCallback;
import com.ad.tibi.lib.helper.splash.inter.AdListenerSplashFull;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lib.android.timingbar.com.http.EasyHttp;
import lib.android.timingbar.com.http.callback.CallBack;
import lib.android.timingbar.com.http.callback.SimpleCallBack;
import lib.android.timingbar.com.http.exception.ApiException;
import lib.android.timingbar.com.http.module.HttpParams;

/**
 * tb 广告服务器：按广告位取广告（GET AD_INFO_URL，{"success":true,"data":[AdPositionEntity...]}），
 * 记录点击（POST AD_CLICK_COUNT_URL，JSON）。两个地址由 App 启动时设置。
 */
public class TibiAdHttp {
    /**
     * AdInit.initDrabenix also reads this URL and derives the drabenix domain by stripping the
     * position-list path, so the URL's suffix matters.
     */
    public static String AD_INFO_URL;
    public static String AD_CLICK_COUNT_URL;

    /**
     * 请求参数：用户、机构、地区与广告位
     */
    private static HttpParams toHttpParams(TibiAdParams params) {
        HttpParams httpParams = new HttpParams();
        // Every field is put even when its value is null.
        httpParams.put("platformCode", params.getPlatformCode());
        httpParams.put("productCode", params.getProductCode());
        httpParams.put("userId", params.getUserId());
        httpParams.put("orgCode", params.getOrgCode());
        httpParams.put("provinceId", params.getProvinceId());
        httpParams.put("cityId", params.getCityId());
        httpParams.put("districtId", params.getDistrictId());
        httpParams.put("positionCode", params.getPositionCode());
        return httpParams;
    }

    public void getAdInfo(TibiAdParams params, CallBack<List<AdPositionEntity>> callBack) {
        EasyHttp.get(AD_INFO_URL).params(toHttpParams(params)).execute(callBack);
    }

    /**
     * 有广告时 onAdPrepared，没有广告或请求失败时 onAdFailed(params)
     */
    public void getAdBannerInfo(final TibiAdParams params, final HttpAdCallback callback) {
        getAdInfo(params, new SimpleCallBack<List<AdPositionEntity>>() {
            @Override
            public void onError(ApiException e) {
                // Logs the position code so that failures can be told apart by slot.
                Log.i("TibiAdHttp", params.getPositionCode() + " onError=" + e.getDisplayMessage());
                callback.onAdFailed(params);
            }

            @Override
            public void onSuccess(List<AdPositionEntity> list) {
                // An empty or null list is treated like an error, so callers see a single failure
                // path.
                if (list != null && list.size() > 0) {
                    callback.onAdPrepared(list);
                } else {
                    callback.onAdFailed(params);
                }
            }
        });
    }

    /**
     * 广告点击：上报点击记录，并把广告与跳转地址交给 listener
     */
    public void onAdOperation(Activity activity, TibiAdParams params, AdPositionEntity entity, AdListenerSplashFull listener) {
        // Gson turns this map into a flat JSON object of string fields, and null values are left
        // out by default.
        Map<String, String> log = new HashMap<>();
        log.put("adManageId", entity.getAdManageId());
        log.put("adPositionId", entity.getAdPositionId());
        log.put("positionCode", params.getPositionCode());
        log.put("platformCode", params.getPlatformCode());
        log.put("productCode", params.getProductCode());
        log.put("userId", params.getUserId());
        log.put("orgCode", params.getOrgCode());
        log.put("provinceId", params.getProvinceId());
        log.put("cityId", params.getCityId());
        log.put("districtId", params.getDistrictId());
        // The listener call below does not depend on this post's callback; a failed post is only
        // logged.
        EasyHttp.post(AD_CLICK_COUNT_URL).upJson(new Gson().toJson(log)).execute(new SimpleCallBack<String>() {
            @Override
            public void onError(ApiException e) {
                Log.i("TibiAdHttp", "click log failed: " + e.getDisplayMessage());
            }

            @Override
            public void onSuccess(String s) {
            }
        });
        if (listener != null) {
            // The ad's jumpPath is passed as the click URL, and the listener decides how to open
            // it.
            listener.onAdClick(entity, entity.getJumpPath());
        }
    }
}
