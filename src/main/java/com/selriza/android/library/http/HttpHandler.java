/*
 * Runs one HTTP request on a worker thread and delivers every RequestCallBack event on the main
 * thread through a shared Handler. The constructor posts onStart. run either serves an unexpired
 * cached body for the URL or executes the request, then posts onSuccess or onFailure. When a
 * target file is given, the body is written to it with optional Range resume and progress reports.
 * cancel sets a volatile flag and aborts the request, and every posted callback except onCancelled
 * rechecks that flag.
 */
package com.selriza.android.library.http;

import android.os.Handler;
import android.os.Looper;

import com.selriza.android.library.exception.HttpException;
import com.selriza.android.library.http.callback.RequestCallBack;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.util.EntityUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

/**
 * 在线程池中执行一个请求，结果回调到主线程。target 不为空时把响应保存到该文件（下载）。
 */
public class HttpHandler<T> implements Runnable {
	/**
	 * Handler on the main looper; callbacks posted through it run in posting order.
	 */
	private static final Handler MAIN = new Handler(Looper.getMainLooper());

	private final HttpClient client;
	private final HttpRequestBase request;
	private final RequestCallBack<T> callBack;
	private final File target;
	private final boolean autoResume, autoRename;
	/** GET 结果缓存（url -> {过期时间, 内容}），为空表示不缓存 */
	private final Map<String, Object[]> cache;
	private final long cacheExpiry;
	/**
	 * Written by cancel on the caller's thread and read by the worker and by posted runnables,
	 * hence volatile.
	 */
	private volatile boolean cancelled;

	public HttpHandler(HttpClient client, HttpRequestBase request, RequestCallBack<T> callBack, String target,
	                   boolean autoResume, boolean autoRename, Map<String, Object[]> cache, long cacheExpiry) {
		this.client = client;
		this.request = request;
		this.callBack = callBack;
		this.target = target == null ? null : new File(target);
		this.autoResume = autoResume;
		this.autoRename = autoRename;
		this.cache = cache;
		this.cacheExpiry = cacheExpiry;
		// Posting means onStart runs on the main thread whatever thread builds the handler, and it
		// is skipped if cancel ran first.
		post(new Runnable() {
			public void run() {
				if (!cancelled && HttpHandler.this.callBack != null) HttpHandler.this.callBack.onStart();
			}
		});
	}

	public boolean isCancelled() {
		return cancelled;
	}

	public void cancel() {
		// Only the first call aborts the request and posts onCancelled.
		if (cancelled) return;
		cancelled = true;
		if (request != null) request.abort();
		post(new Runnable() {
			public void run() {
				if (callBack != null) callBack.onCancelled();
			}
		});
	}

	@Override
	public void run() {
		// Returns with no callback when already cancelled, because cancel has posted onCancelled.
		if (cancelled) return;
		try {
			if (request == null) throw new HttpException(0, "invalid request");
			String url = request.getURI().toString();
			Object result;
			int status = 200;
			Object[] hit;
			// Reads under the cache map's own lock, the same lock the put below uses. Without a
			// cache there is nothing to read.
			synchronized (cache == null ? this : cache) {
				hit = cache == null ? null : cache.get(url);
			}
			// An entry is fresh while its stored expiry time (now + cacheExpiry at put) lies in
			// the future. For example, a cacheExpiry of 60000 serves the same body for a minute.
			// Cache hits report status 200.
			if (hit != null && (Long) hit[0] > System.currentTimeMillis()) {
				result = hit[1];
			} else {
				// Resume case: with 1000 bytes already in the file, the header asks for
				// bytes=1000-.
				if (target != null && autoResume && target.length() > 0) {
					request.setHeader("Range", "bytes=" + target.length() + "-");
				}
				HttpResponse response = client.execute(request);
				status = response.getStatusLine().getStatusCode();
				HttpEntity entity = response.getEntity();
				// The body is consumed so the connection is released. Any status of 300 or above
				// becomes an HttpException with that status, except 416 when downloading, which
				// keeps the existing file as the result.
				if (status >= 300) {
					if (entity != null) entity.consumeContent();
					// 416：续传时文件已完整
					if (target == null || status != 416) {
						throw new HttpException(status, response.getStatusLine().getReasonPhrase());
					}
					result = target;
				} else if (target == null) {
					// Non-download bodies are read as UTF-8 strings and only these are cached,
					// stored as {expiry time, text}.
					result = entity == null ? "" : EntityUtils.toString(entity, "UTF-8");
					if (cache != null) synchronized (cache) {
						cache.put(url, new Object[]{System.currentTimeMillis() + cacheExpiry, result});
					}
				} else {
					// A 206 reply appends to the existing file. A 200 rewrites it from the start
					// even if a Range header was sent.
					result = save(response, entity, status == 206);
				}
			}
			// The result is a String or a File. The unchecked cast relies on the callback's T
			// matching that.
			final ResponseInfo<T> info = new ResponseInfo<T>(status, (T) result);
			post(new Runnable() {
				public void run() {
					if (!cancelled && callBack != null) callBack.onSuccess(info);
				}
			});
		} catch (Exception e) {
			// Failures after cancel are dropped, including those caused by abort or by the
			// InterruptedException from save, because onCancelled already covers them.
			if (cancelled) return;
			// Any other exception is wrapped, which gives it code 0.
			final HttpException error = e instanceof HttpException ? (HttpException) e : new HttpException(e);
			post(new Runnable() {
				public void run() {
					if (!cancelled && callBack != null) callBack.onFailure(error, error.getMessage());
				}
			});
		}
	}

	/** 写入目标文件（206 时续写），返回最终文件 */
	private File save(HttpResponse response, HttpEntity entity, boolean append) throws Exception {
		// Creates missing parent directories before the file is opened.
		File dir = target.getAbsoluteFile().getParentFile();
		if (dir != null && !dir.exists()) dir.mkdirs();
		if (entity != null) {
			final long done = append ? target.length() : 0;
			// The total includes bytes already on disk: 1000 kept plus a Content-Length of 5000
			// gives 6000. An unknown length gives -1.
			final long total = entity.getContentLength() < 0 ? -1 : done + entity.getContentLength();
			InputStream in = entity.getContent();
			OutputStream out = null;
			try {
				out = new FileOutputStream(target, append);
				byte[] buf = new byte[8192];
				long current = done, reported = done;
				for (int n; (n = in.read(buf)) != -1; ) {
					// Checked once per 8192-byte read, so a cancel stops writing quickly and
					// leaves the partial file for a later resume.
					if (cancelled) throw new InterruptedException("cancelled");
					out.write(buf, 0, n);
					current += n;
					// Progress is posted at most once per 65536 bytes written, so a final partial
					// block is not reported through onLoading.
					if (current - reported >= 65536) {
						reported = current;
						final long c = current;
						post(new Runnable() {
							public void run() {
								if (!cancelled && callBack != null) callBack.onLoading(total, c, false);
							}
						});
					}
				}
			} finally {
				// Both streams are closed even when writing fails or is cancelled.
				if (out != null) out.close();
				in.close();
			}
		}
		// Renames the file to the Content-Disposition filename, with quotes stripped and any
		// directory part dropped by getName. target is kept if the name is empty, the file already
		// exists or renameTo fails.
		if (autoRename) {
			Header disposition = response.getFirstHeader("Content-Disposition");
			String value = disposition == null ? null : disposition.getValue();
			int i = value == null ? -1 : value.indexOf("filename=");
			if (i >= 0) {
				String name = new File(value.substring(i + 9).replace("\"", "").trim()).getName();
				File renamed = new File(target.getAbsoluteFile().getParentFile(), name);
				if (name.length() > 0 && !renamed.exists() && target.renameTo(renamed)) return renamed;
			}
		}
		return target;
	}

	private static void post(Runnable r) {
		MAIN.post(r);
	}
}
