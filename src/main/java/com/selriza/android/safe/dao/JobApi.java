/*
 * Wraps five calls to the message service at Constant.HOSTSERVER_JOB, each returning the EasyHttp
 * Disposable so the caller can cancel it, with the result delivered to the given callback. Every
 * method adds the signed-in user's code as outUserName only when a user is present, plus a fixed
 * productCode. The list, detail and unread-count reads go out as GET query parameters with a Gson
 * converter for the reply. The mark-read and delete calls POST those same two fields as a JSON
 * body.
 */
package com.selriza.android.safe.dao;

import android.util.Log;

import com.google.gson.Gson;
import com.selriza.android.safe.Constant;
import com.selriza.android.safe.SelrizaApp;
import com.selriza.android.safe.entity.JobMessage;
import com.selriza.android.safe.entity.UserInfo;

import io.reactivex.disposables.Disposable;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import lib.android.timingbar.com.http.EasyHttp;
import lib.android.timingbar.com.http.callback.CallBack;
import lib.android.timingbar.com.http.callback.SimpleCallBack;
import lib.android.timingbar.com.http.module.HttpParams;
import lib.android.timingbar.com.http.request.GetRequest;
import lib.android.timingbar.com.http.request.PostRequest;

import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 留言请求服务器接口
 */
public class JobApi {

    /**
     * 留言列表
     */
    public static Disposable getJobMessageList(int currentPage, CallBack<List<JobMessage>> back) {
        // Without a signed-in user the outUserName key is simply left out, and the request still
        // goes out with the remaining parameters.
        HttpParams params = new HttpParams();
        UserInfo userInfo = SelrizaApp.getAppobj().getUserinfo();
        if (userInfo != null) {
            params.put("outUserName", userInfo.getCode());
        }
        // HttpParams takes strings, so the page number is concatenated to text; page size is fixed
        // at 5 entries per request.
        params.put("currentPage", currentPage + "");
        params.put("pageSize", "5");
        params.put("productCode", "prod_antubang");
        Log.i("getJobMessageList url", "api/message/out/page" );
        Log.i("getJobMessageList", params.toString());
        // The params become query parameters on the job host, and the Gson converter turns the
        // reply into the List<JobMessage> handed to back.
        return ((GetRequest) EasyHttp.get("api/message/out/page")
                .baseUrl(Constant.HOSTSERVER_JOB)
                .params(params)
                .addConverterFactory(GsonConverterFactory.create()))
                .execute(back);
    }

    /**
     * 留言详情
     *
     * @param id
     */
    public static Disposable getJobMessageDetail(String id, CallBack<JobMessage> back) {
        HttpParams params = new HttpParams();
        UserInfo userInfo = SelrizaApp.getAppobj().getUserinfo();
        if (userInfo != null) {
            params.put("outUserName", userInfo.getCode());
        }
        // The message is selected by the id, scoped to the same user and product fields as the
        // list call.
        params.put("id", id);
        params.put("productCode", "prod_antubang");
        return ((GetRequest) EasyHttp.get("api/message/receiver/one")
                .baseUrl(Constant.HOSTSERVER_JOB)
                .params(params)
                .addConverterFactory(GsonConverterFactory.create()))
                .execute(back);
    }

    /**
     * 获取未读消息数
     */
    public static Disposable getJobMessageUnreadCount(CallBack<String> back) {
        HttpParams params = new HttpParams();
        UserInfo userInfo = SelrizaApp.getAppobj().getUserinfo();
        if (userInfo != null) {
            params.put("outUserName", userInfo.getCode());
        }
        params.put("productCode", "prod_antubang");
        Log.i("JobMessageUnreadCount", "路径--" + Constant.HOSTSERVER_JOB+"api/message/unread/count");
        // The unread count arrives as a String, so any numeric parsing is left to the callback.
        return ((GetRequest) EasyHttp.get("api/message/unread/count")
                .baseUrl(Constant.HOSTSERVER_JOB)
                .params(params)
                .addConverterFactory(GsonConverterFactory.create()))
                .execute(back);
    }

    /**
     * 全部阅读未读消息
     */
    public static Disposable putJobMessageRead(SimpleCallBack<String> back) {
        // LinkedHashMap keeps insertion order, so the JSON body lists outUserName before
        // productCode when both are present.
        Map<String, String> params = new LinkedHashMap<>();
        UserInfo userInfo = SelrizaApp.getAppobj().getUserinfo();
        if (userInfo != null) {
            params.put("outUserName", userInfo.getCode());
        }
        params.put("productCode", "prod_antubang");
        Log.i("putJobMessageRead", "路径==" + "api/message/receiver/read/mod");
        Log.i("putJobMessageRead", "参数==" + new Gson().toJson(params));
        // upJson sends the Gson string as the request body instead of form or query parameters.
        return ((PostRequest) EasyHttp.post("api/message/receiver/read/mod")
                .baseUrl(Constant.HOSTSERVER_JOB)
                .upJson(new Gson().toJson(params))
                .addConverterFactory(GsonConverterFactory.create()))
                .execute(back);
    }

    /**
     * Sends the same two-field JSON body as putJobMessageRead to the delete endpoint; no message
     * id is included, only user and product.
     */
    public static Disposable delJobMessage(SimpleCallBack<String> back) {
        Map<String, String> params = new LinkedHashMap<>();
        UserInfo userInfo = SelrizaApp.getAppobj().getUserinfo();
        if (userInfo != null) {
            params.put("outUserName", userInfo.getCode());
        }
        params.put("productCode", "prod_antubang");
        Log.i("putJobMessageRead", "路径==" + "api/message/receiver/read/del");
        Log.i("putJobMessageRead", "参数==" + new Gson().toJson(params));
        return ((PostRequest) EasyHttp.post("api/message/receiver/read/del")
                .baseUrl(Constant.HOSTSERVER_JOB)
                .upJson(new Gson().toJson(params))
                .addConverterFactory(GsonConverterFactory.create()))
                .execute(back);
    }
}
