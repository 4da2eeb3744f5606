/*
 * Sends one GET or POST request with URL-encoded UTF-8 parameters through HttpURLConnection and
 * returns the whole response body as a string. encode builds the query string for both methods: it
 * goes after the address for GET and into the request body for POST.
 */
package com.velberen.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * 访问平台服务器
 */
public class HttpTool {
	/** GET：参数拼在地址后面 */
	public static final int GET = 0;
	/** POST：参数作为表单提交 */
	public static final int POST = 1;

	/**
	 * Both timeouts are in milliseconds.
	 */
	private static final int CONNECT_TIMEOUT = 10000;
	private static final int READ_TIMEOUT = 15000;

	/**
	 * 请求 url，返回响应体（UTF-8）
	 * @param params 参数（UTF-8 URL 编码）
	 * @param flag GET(0) 或 POST(1)，POST 为 application/x-www-form-urlencoded
	 * @throws IOException 连不上、超时或响应码不是 200
	 */
	public static String request(String url, List<BasicNameValuePair> params, int flag) throws IOException {
		String query = encode(params);
		HttpURLConnection conn;
		if (flag == GET) {
			String getUrl = query.length() == 0 ? url : url + (url.indexOf('?') < 0 ? "?" : "&") + query;
			conn = (HttpURLConnection) new URL(getUrl).openConnection();
			conn.setRequestMethod("GET");
		} else {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
		}
		conn.setConnectTimeout(CONNECT_TIMEOUT);
		conn.setReadTimeout(READ_TIMEOUT);
		conn.setUseCaches(false);
		try {
			if (flag != GET) {
				byte[] body = query.getBytes("UTF-8");
				// The body length is known in advance, so fixed-length streaming sends
				// Content-Length without buffering the body a second time.
				conn.setFixedLengthStreamingMode(body.length);
				OutputStream out = conn.getOutputStream();
				try {
					out.write(body);
					out.flush();
				} finally {
					out.close();
				}
			}
			int code = conn.getResponseCode();
			// Any code other than 200, including other 2xx codes, throws, and the error body is
			// never read.
			if (code != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + code);
			}
			InputStream in = conn.getInputStream();
			try {
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				byte[] buffer = new byte[1024];
				int len;
				// The whole body is collected in memory before being decoded, so a multi-byte
				// UTF-8 character split across two reads still decodes correctly.
				while ((len = in.read(buffer)) != -1) {
					bytes.write(buffer, 0, len);
				}
				return new String(bytes.toByteArray(), "UTF-8");
			} finally {
				in.close();
			}
		} finally {
			// disconnect runs in finally, so the connection is released even when the request
			// throws.
			conn.disconnect();
		}
	}

	/**
	 * Null params give an empty string, and a null value gives "name=". URLEncoder uses form
	 * encoding, so a space becomes '+'.
	 */
	private static String encode(List<BasicNameValuePair> params) throws IOException {
		StringBuilder sb = new StringBuilder();
		if (params != null) {
			for (BasicNameValuePair pair : params) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=');
				sb.append(URLEncoder.encode(pair.getValue() == null ? "" : pair.getValue(), "UTF-8"));
			}
		}
		return sb.toString();
	}
}
