/*
 * Callback base used by HttpHandler. onSuccess and onFailure must be implemented; onStart,
 * onLoading and onCancelled do nothing by default.
 */
package com.selriza.android.library.http.callback;

import com.selriza.android.library.exception.HttpException;
import com.selriza.android.library.http.ResponseInfo;

/**
 * 请求回调，全部在主线程调用
 */
public abstract class RequestCallBack<T> {

	public void onStart() {
	}

	/**
	 * HttpHandler passes total as -1 when the length is unknown, and isUploading is false for
	 * downloads.
	 */
	public void onLoading(long total, long current, boolean isUploading) {
	}

	public abstract void onSuccess(ResponseInfo<T> responseInfo);

	public abstract void onFailure(HttpException error, String msg);

	public void onCancelled() {
	}
}
