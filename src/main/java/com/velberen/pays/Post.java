/*
 * Posts a UTF-8 form to the recharge server with Commons HttpClient and returns the response body,
 * or null on any failure.
 */
package com.velberen.pays;

import org.apache.commons.httpclient.DefaultHttpMethodRetryHandler;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.NameValuePair;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.params.HttpMethodParams;

/**
 * 访问充值服务器：表单 POST，返回 JSON 原文
 */
public class Post {
	/**
	 * Both timeouts are in milliseconds.
	 */
	private static final int CONNECT_TIMEOUT = 10000;
	private static final int READ_TIMEOUT = 15000;

	/**
	 * 以 UTF-8 表单提交 body 到 url
	 * @return 响应体；连不上、超时或响应码不是 200 时为 null
	 */
	public static String getData(String url, NameValuePair[] body) {
		// A new client is made on every call, so no connection state is shared between calls.
		HttpClient client = new HttpClient();
		client.getHttpConnectionManager().getParams().setConnectionTimeout(CONNECT_TIMEOUT);
		client.getHttpConnectionManager().getParams().setSoTimeout(READ_TIMEOUT);
		PostMethod post = null;
		try {
			post = new PostMethod(url);
			post.getParams().setParameter(HttpMethodParams.HTTP_CONTENT_CHARSET, "UTF-8");
			// 下单请求不自动重发，免得重复下单
			post.getParams().setParameter(HttpMethodParams.RETRY_HANDLER,
					new DefaultHttpMethodRetryHandler(0, false));
			post.setRequestBody(body);
			int status = client.executeMethod(post);
			if (status != HttpStatus.SC_OK) {
				return null;
			}
			// The response body is read fully before the connection is released in finally.
			return new String(post.getResponseBody(), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (post != null) {
				post.releaseConnection();
			}
		}
	}
}
