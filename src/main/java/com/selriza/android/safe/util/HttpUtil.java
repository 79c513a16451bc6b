/*
 * Wraps one configured HttpUtils client and forwards GET, POST, PUT and file-download calls to it,
 * filling in defaults the caller leaves out. getInstance creates a shared instance on first use
 * and returns that same one afterwards. The timeout, cache expiry and pool size are set once in
 * the constructor, so every request sent through that instance shares them.
 */
package com.selriza.android.safe.util;

import com.selriza.android.library.HttpUtils;
import com.selriza.android.library.http.HttpHandler;
import com.selriza.android.library.http.RequestParams;
import com.selriza.android.library.http.callback.RequestCallBack;
import com.selriza.android.library.http.client.HttpRequest;
import com.selriza.android.library.http.client.HttpRequest.HttpMethod;

import java.io.File;

/**
 * 网络业务类，集成了网络请求的一切方法.
 * 封装了HttpUtils框架的方法
 */
public class HttpUtil {
    private HttpUtils http;
    private HttpRequest.HttpMethod post, put, get;
    private int timeOut;
    private long cacheTime;

    public HttpUtil() {
        post = HttpRequest.HttpMethod.POST;
        put = HttpRequest.HttpMethod.PUT;
        get = HttpRequest.HttpMethod.GET;
        // 2 * 60 * 1000 = 120,000 ms, two minutes.
        timeOut = 2 * 60 * 1000;
        // 24 * 60 * 60 * 1000 * 3 = 259,200,000 ms, three days; the product fits in an int before
        // it is widened to long.
        cacheTime = 24 * 60 * 60 * 1000 * 3;
        http = new HttpUtils();
        http.configTimeout(timeOut);// 设置超时时间
        http.configDefaultHttpCacheExpiry(cacheTime);// 设置超时缓存
        // Sizes the library's request thread pool to three threads.
        http.configRequestThreadPoolSize(3);// 设置最大线程数
    }

    public void cancelConn(){
     if (http != null) {
     // Only connections the connection manager already treats as expired are closed; other
     // connections are left open.
     http.getHttpClient().getConnectionManager().closeExpiredConnections();
     }
     }

    static HttpUtil httpUtil = null;

    public static HttpUtil getInstance() {
        if (httpUtil == null) {
            httpUtil = new HttpUtil();
        }
        return httpUtil;
    }

    public void get(String url, RequestCallBack<String> ajaxCallBack) {
        // Callbacks receive the response body as a String, and the method constants come from the
        // fields set in the constructor.
        http.send(get, url, ajaxCallBack);
    }

    public void get(String url, RequestParams requestParams,
                    RequestCallBack<String> ajaxCallBack) {
        http.send(get, url, requestParams, ajaxCallBack);
    }

    public void post(String url, RequestCallBack<String> ajaxCallBack) {
        http.send(post, url, ajaxCallBack);
    }

    public void post(String url, RequestParams requestParams,
                     RequestCallBack<String> ajaxCallBack) {
        http.send(post, url, requestParams, ajaxCallBack);
    }

    public void put(String url, RequestParams requestParams,
                    RequestCallBack<String> ajaxCallBack) {
        http.send(put, url, requestParams, ajaxCallBack);
    }

    public void download(String url, String target,
                         RequestCallBack<File> callback) {
        http.download(url, target, callback);
    }

    public void download(String url, String target, boolean autoResume,
                         RequestCallBack<File> callback) {
        http.download(url, target, autoResume, callback);
    }

    public HttpHandler<File> download(String url, String target,
                                      boolean autoResume, boolean autoRename, RequestCallBack<File> callback) {
        // Passes null for the request parameters to the library overload that takes them.
        return http.download(url, target, null, autoResume, autoRename,
                callback);
    }

    public void download(String url, String target,
                         RequestParams requestParams, RequestCallBack<File> callback) {
        // Both autoResume and autoRename default to false.
        http.download(url, target, requestParams, false, false, callback);
    }

    public void download(String url, String target,
                         RequestParams requestParams, boolean autoResume,
                         RequestCallBack<File> callback) {
        http.download(url, target, requestParams, autoResume, false, callback);
    }

    public HttpHandler<File> download(String url, String target,
                                      RequestParams requestParams, boolean autoResume,
                                      boolean autoRename, RequestCallBack<File> callback) {
        // Uses GET when the caller names no method. Only this overload and the one at 350 hand the
        // library's HttpHandler back to the caller; the void overloads discard it.
        return http.download(HttpMethod.GET, url, target, requestParams,
                autoResume, autoRename, callback);
    }

    public void download(HttpMethod method, String url, String target,
                         RequestParams requestParams, RequestCallBack<File> callback) {
        // Same false defaults as above, but with the HTTP method chosen by the caller.
        http.download(method, url, target, requestParams, false, false,
                callback);
    }

    public void download(HttpMethod method, String url, String target,
                         RequestParams requestParams, boolean autoResume,
                         RequestCallBack<File> callback) {
        http.download(method, url, target, requestParams, autoResume, false,
                callback);
    }

    public void download(HttpMethod method, String url, String target,
                         RequestParams requestParams, boolean autoResume,
                         boolean autoRename, RequestCallBack<File> callback) {
        http.download(method, url, target, requestParams, autoResume,
                autoRename, callback);
    }

}
