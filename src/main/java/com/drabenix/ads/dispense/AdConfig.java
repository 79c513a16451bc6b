/*
 * Singleton holding the server domain, while appId is a static field that init sets. setDomain has
 * to run before init, or no config refresh starts. request builds URLs from the domain and blocks
 * the calling thread on HttpURLConnection, so it has to run off the Android main thread, as
 * AdSpaceCache's executor does.
 */
package com.drabenix.ads.dispense;

import android.content.Context;
import android.text.TextUtils;

import com.drabenix.ads.cache.AdSpaceCache;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * SDK 身份与广告服务器地址。init 后在后台下载该 appId 的广告位配置：
 * GET {domain}/api/ad/sdk/config?appId=... → {"success":true,"data":[AdSpacesBean...]}；
 * 事件上报 POST {domain}/api/ad/sdk/event（AdEventRequest JSON）与
 * POST {domain}/api/ad/sdk/event/item?spaceId=...（EventItem JSON）。
 */
public class AdConfig {
    /**
     * Static, so the last init call wins for every user of AdConfig.
     */
    public static String appId;
    private static final AdConfig instance = new AdConfig();
    private String domain;

    public static AdConfig getInstance() {
        return instance;
    }

    public String getVersion() {
        return "1.0.0";
    }

    public AdConfig setDomain(String domain) {
        this.domain = domain;
        return this;
    }

    public void init(Context context, String appId) {
        AdConfig.appId = appId;
        if (!TextUtils.isEmpty(domain)) {
            // Passes the application context, because the cache keeps it for its background write
            // to preferences.
            AdSpaceCache.refresh(context.getApplicationContext(), "/api/ad/sdk/config?appId=" + appId);
        }
    }

    public boolean hasDomain() {
        return !TextUtils.isEmpty(domain);
    }

    /**
     * 请求广告服务器 path（相对 domain），body 不为 null 时以 JSON POST；返回响应正文，非 2xx 抛 IOException
     */
    public String request(String path, String body) throws IOException {
        // Example: domain host/ with path /api/x gives host/api/x; the trailing slash is dropped
        // so that a path starting with / does not produce a double slash.
        String base = domain.endsWith("/") ? domain.substring(0, domain.length() - 1) : domain;
        HttpURLConnection conn = (HttpURLConnection) new URL(base + path).openConnection();
        // Connecting and reading each time out after five seconds, and the timeout surfaces as an
        // IOException.
        conn.setConnectTimeout(5000);
        conn.setReadTimeout(5000);
        try {
            if (body != null) {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/json;charset=utf-8");
                OutputStream out = conn.getOutputStream();
                out.write(body.getBytes("UTF-8"));
                out.close();
            }
            int code = conn.getResponseCode();
            // Example: 204 passes, while 301 or 500 throws with the code and the path.
            if (code / 100 != 2) {
                throw new IOException("HTTP " + code + " " + path);
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[4096];
            for (int n; (n = in.read(b)) > 0; ) {
                buf.write(b, 0, n);
            }
            in.close();
            return buf.toString("UTF-8");
        } finally {
            // Disconnecting in finally releases the connection on the error paths too.
            conn.disconnect();
        }
    }
}
