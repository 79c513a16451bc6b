/*
 * Collects query parameters, form-body parameters and headers for a request. Both lists keep
 * insertion order and allow duplicate names, while headers keep one value per name in
 * first-insertion order.
 */
package com.selriza.android.library.http;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 请求参数：查询参数拼到 URL 上，请求体参数以表单（x-www-form-urlencoded）发送
 */
public class RequestParams {
	private final List<NameValuePair> queryStringParams = new ArrayList<NameValuePair>();
	private final List<NameValuePair> bodyParams = new ArrayList<NameValuePair>();
	private final Map<String, String> headers = new LinkedHashMap<String, String>();

	public void addQueryStringParameter(String name, String value) {
		queryStringParams.add(new BasicNameValuePair(name, value));
	}

	public void addBodyParameter(String name, String value) {
		bodyParams.add(new BasicNameValuePair(name, value));
	}

	public void setHeader(String name, String value) {
		headers.put(name, value);
	}

	/**
	 * Getters return the live collections, so changes made through them change these params.
	 */
	public List<NameValuePair> getQueryStringParams() {
		return queryStringParams;
	}

	public List<NameValuePair> getBodyParams() {
		return bodyParams;
	}

	public Map<String, String> getHeaders() {
		return headers;
	}
}
