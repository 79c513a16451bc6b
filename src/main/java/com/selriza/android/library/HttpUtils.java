/*
 * Wraps one Apache HttpClient with a thread-safe connection manager and runs each request as an
 * HttpHandler on a fixed pool of daemon threads. send and every download overload funnel into
 * start. start appends query parameters to the URL, copies the headers, attaches a form body for
 * non-GET methods and decides whether the handler may use the shared GET cache. The config methods
 * return this for chaining, and their settings affect requests started afterwards.
 */
package com.selriza.android.library;

import com.selriza.android.library.http.HttpHandler;
import com.selriza.android.library.http.RequestParams;
import com.selriza.android.library.http.callback.RequestCallBack;
import com.selriza.android.library.http.client.HttpRequest;
import com.selriza.android.library.http.client.HttpRequest.HttpMethod;

import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * HTTP 客户端（Apache HttpClient）：请求在线程池中执行，回调在主线程。
 * 查询参数拼到 URL 上，请求体参数以表单发送；GET 结果按 configDefaultHttpCacheExpiry 缓存。
 */
public class HttpUtils {
	private final DefaultHttpClient httpClient;
	/**
	 * Passed to each GET handler that may cache; its keys and entries are managed by HttpHandler.
	 */
	private final Map<String, Object[]> getCache = new HashMap<String, Object[]>();
	/**
	 * In milliseconds, one minute by default. A value of zero or less turns GET caching off for
	 * requests started afterwards.
	 */
	private long cacheExpiry = 60 * 1000;
	private ExecutorService executor = newPool(3);

	public HttpUtils() {
		HttpParams params = new BasicHttpParams();
		// Allows up to 10 connections in total and up to 10 to any single route.
		ConnManagerParams.setMaxTotalConnections(params, 10);
		ConnManagerParams.setMaxConnectionsPerRoute(params, new ConnPerRouteBean(10));
		SchemeRegistry schemes = new SchemeRegistry();
		schemes.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		schemes.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
		httpClient = new DefaultHttpClient(new ThreadSafeClientConnManager(params, schemes), params);
		// Sets 15 seconds alike for the pool wait, the connect and the read.
		configTimeout(15 * 1000);
	}

	public HttpClient getHttpClient() {
		return httpClient;
	}

	public HttpUtils configTimeout(int timeout) {
		HttpParams params = httpClient.getParams();
		// One value in milliseconds sets the wait for a pooled connection, the connect timeout and
		// the socket read timeout.
		ConnManagerParams.setTimeout(params, timeout);
		HttpConnectionParams.setConnectionTimeout(params, timeout);
		HttpConnectionParams.setSoTimeout(params, timeout);
		return this;
	}

	public HttpUtils configDefaultHttpCacheExpiry(long expiry) {
		cacheExpiry = expiry;
		return this;
	}

	public HttpUtils configRequestThreadPoolSize(int size) {
		// shutdown lets requests already queued finish on the old threads; only new requests use
		// the new pool.
		executor.shutdown();
		executor = newPool(size);
		return this;
	}

	public <T> HttpHandler<T> send(HttpMethod method, String url, RequestCallBack<T> callBack) {
		return send(method, url, null, callBack);
	}

	public <T> HttpHandler<T> send(HttpMethod method, String url, RequestParams params, RequestCallBack<T> callBack) {
		return start(method, url, params, null, false, false, callBack);
	}

	public HttpHandler<File> download(String url, String target, RequestCallBack<File> callback) {
		return download(HttpMethod.GET, url, target, null, false, false, callback);
	}

	public HttpHandler<File> download(String url, String target, boolean autoResume, RequestCallBack<File> callback) {
		return download(HttpMethod.GET, url, target, null, autoResume, false, callback);
	}

	public HttpHandler<File> download(String url, String target, RequestParams params, boolean autoResume,
	                                  boolean autoRename, RequestCallBack<File> callback) {
		return download(HttpMethod.GET, url, target, params, autoResume, autoRename, callback);
	}

	public HttpHandler<File> download(HttpMethod method, String url, String target, RequestParams params,
	                                  boolean autoResume, boolean autoRename, RequestCallBack<File> callback) {
		return start(method, url, params, target, autoResume, autoRename, callback);
	}

	private <T> HttpHandler<T> start(HttpMethod method, String url, RequestParams params, String target,
	                                 boolean autoResume, boolean autoRename, RequestCallBack<T> callBack) {
		if (params != null && !params.getQueryStringParams().isEmpty()) {
			String query = URLEncodedUtils.format(params.getQueryStringParams(), "UTF-8");
			// Joins without doubling separators. "a?" gets the query directly, "a?x=1" gets "&"
			// and then the query, and "a" gets "?" and then the query.
			url += (url.endsWith("?") || url.endsWith("&")) ? query : (url.contains("?") ? "&" : "?") + query;
		}
		HttpRequest request = null;
		try {
			request = new HttpRequest(method, url);
			if (params != null) {
				for (Map.Entry<String, String> header : params.getHeaders().entrySet()) {
					request.setHeader(header.getKey(), header.getValue());
				}
				// A GET never carries a body. Other methods get a UTF-8 form entity only when body
				// parameters exist.
				if (method != HttpMethod.GET && !params.getBodyParams().isEmpty()) {
					request.setEntity(new UrlEncodedFormEntity(params.getBodyParams(), "UTF-8"));
				}
			}
		} catch (Exception e) {
			request = null; // 无效的 URL 或参数：HttpHandler 回调 onFailure
		}
		// Only plain GETs can be cached. Downloads, which have a target, never are, and neither is
		// anything when the expiry is zero or negative.
		boolean cached = method == HttpMethod.GET && target == null && cacheExpiry > 0;
		HttpHandler<T> handler = new HttpHandler<T>(httpClient, request, callBack, target, autoResume, autoRename,
				cached ? getCache : null, cacheExpiry);
		// Runs asynchronously, and the handler is returned at once so the caller can keep a
		// reference to it.
		executor.execute(handler);
		return handler;
	}

	private static ExecutorService newPool(int size) {
		// Uses at least one thread even for a size of zero or less. The threads are daemons, so
		// they do not keep the process alive.
		return Executors.newFixedThreadPool(Math.max(1, size), new ThreadFactory() {
			public Thread newThread(Runnable r) {
				Thread t = new Thread(r, "HttpUtils");
				t.setDaemon(true);
				return t;
			}
		});
	}
}
