/*
 * Checked exception for failed requests that carries a status code. Wrapping another Throwable
 * keeps its message and cause and leaves the code at 0.
 */
package com.selriza.android.library.exception;

/**
 * 网络请求失败：exceptionCode 为 HTTP 状态码，连接失败时为 0
 */
public class HttpException extends Exception {
	private int exceptionCode;

	public HttpException(int exceptionCode, String msg) {
		super(msg);
		this.exceptionCode = exceptionCode;
	}

	public HttpException(Throwable cause) {
		super(cause.getMessage(), cause);
	}

	public int getExceptionCode() {
		return exceptionCode;
	}
}
