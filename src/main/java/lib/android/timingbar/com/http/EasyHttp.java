/*
 * Holds static settings shared by all requests: application context, global base address, debug
 * logging flag and a lazily built OkHttpClient. get and post only create request objects;
 * BaseRequest reads the base address, debug flag and client when a request executes.
 */
package lib.android.timingbar.com.http;

import android.app.Application;
import android.content.Context;

import java.util.concurrent.TimeUnit;

import lib.android.timingbar.com.http.request.GetRequest;
import lib.android.timingbar.com.http.request.PostRequest;
import okhttp3.OkHttpClient;

/**
 * 网络请求入口：EasyHttp.get(url)/post(url) 链式设置后 execute(callBack)。
 * 使用前调用 init，baseUrl 为未单独指定 baseUrl 的请求所用的全局地址。
 */
public final class EasyHttp {

    /**
     * Null until init is called.
     */
    private static Context context;
    private static String baseUrl;
    private static boolean debug;
    /**
     * Default 60 s, applied to connect, read and write.
     */
    private static long timeout = 60000;
    private static OkHttpClient okHttpClient;

    private EasyHttp() {
    }

    public static void init(Application app) {
        context = app;
    }

    public static Context getContext() {
        return context;
    }

    public static void setBaseUrl(String url) {
        baseUrl = url;
    }

    public static String getBaseUrl() {
        return baseUrl;
    }

    public static void debug(boolean isDebug) {
        debug = isDebug;
    }

    public static boolean isDebug() {
        return debug;
    }

    /**
     * 连接、读、写超时（毫秒），在第一次请求之前设置
     */
    public static synchronized void setTimeout(long millis) {
        timeout = millis;
        // Dropping the cached client makes the next getOkHttpClient build one with the new
        // timeout; clients already handed out keep the old one.
        okHttpClient = null;
    }

    public static synchronized OkHttpClient getOkHttpClient() {
        // Built once under the class lock and reused until setTimeout clears it.
        if (okHttpClient == null) {
            okHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(timeout, TimeUnit.MILLISECONDS)
                    .readTimeout(timeout, TimeUnit.MILLISECONDS)
                    .writeTimeout(timeout, TimeUnit.MILLISECONDS)
                    .build();
        }
        return okHttpClient;
    }

    public static GetRequest get(String url) {
        return new GetRequest(url);
    }

    public static PostRequest post(String url) {
        return new PostRequest(url);
    }
}
