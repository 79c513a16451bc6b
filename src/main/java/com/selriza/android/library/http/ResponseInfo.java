/*
 * Immutable pair of HTTP status code and result, which is a String or a downloaded File.
 */
package com.selriza.android.library.http;

/**
 * 请求结果：result 为响应内容（字符串或下载的文件）
 */
public final class ResponseInfo<T> {
	public final int statusCode;
	public final T result;

	public ResponseInfo(int statusCode, T result) {
		this.statusCode = statusCode;
		this.result = result;
	}
}
