/*
 * Apache HttpClient request whose method name comes from HttpMethod, so any of GET, POST or PUT
 * can carry an entity.
 */
package com.selriza.android.library.http.client;

import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;

import java.net.URI;

/**
 * 任意方法的请求（可带请求体）
 */
public class HttpRequest extends HttpEntityEnclosingRequestBase {
	private final HttpMethod method;

	public HttpRequest(HttpMethod method, String uri) {
		this.method = method;
		// URI.create throws IllegalArgumentException for a malformed uri.
		setURI(URI.create(uri));
	}

	@Override
	public String getMethod() {
		return method.name();
	}

	public enum HttpMethod {
		GET, POST, PUT
	}
}
