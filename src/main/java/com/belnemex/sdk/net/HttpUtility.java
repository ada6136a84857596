/*
 * Runs one blocking HTTP request per call on the calling thread: GET appends params as a query
 * string, and POST sends them as a form body. A static CookieManager shared by all instances
 * stores response cookies and replays them on later requests to matching URIs. Failures never
 * throw: a timeout sets state 408, any other exception sets 0 with the exception text, and
 * statuses from 400 up return the error body.
 */
package com.belnemex.sdk.net;

import com.belnemex.sdk.net.utilss.RuntimeContext;

import org.apache.http.HttpStatus;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 基于 HttpURLConnection 的请求工具, 不抛出受检异常: 失败时写入 HttpCallResult.state
 */
public class HttpUtility {
	private static final int TIMEOUT = 15000;
	// 保持服务端会话(PHPSESSID), 登出等接口依赖它
	private static final CookieManager COOKIES = new CookieManager();

	public enum HttpMethod {
		GET, POST
	}

	public HttpCallResult callHttpRequestAndResponse(String url, String encoding, String params,
			HttpMethod method) {
		HttpCallResult result = new HttpCallResult();
		HttpURLConnection connection = null;
		try {
			// GET with null params, or any POST, uses the url unchanged.
			String target = method == HttpMethod.GET && params != null ? url + "?" + params : url;
			URI uri = URI.create(target);
			connection = (HttpURLConnection) new URL(target).openConnection();
			connection.setConnectTimeout(TIMEOUT);
			connection.setReadTimeout(TIMEOUT);
			connection.setRequestMethod(method.name());
			// COOKIES.get returns request headers such as Cookie for this URI; each non-empty list
			// is joined with "; ".
			for (Map.Entry<String, List<String>> cookie : COOKIES.get(uri, new HashMap<String, List<String>>()).entrySet()) {
				if (!cookie.getValue().isEmpty()) {
					connection.setRequestProperty(cookie.getKey(), String.join("; ", cookie.getValue()));
				}
			}
			if (method == HttpMethod.POST && params != null) {
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type",
						"application/x-www-form-urlencoded; charset=" + encoding);
				OutputStream out = connection.getOutputStream();
				out.write(params.getBytes(encoding));
				out.close();
			}
			result.state = connection.getResponseCode();
			// Stores cookies from this response before the body is read, so the next call can send
			// them.
			COOKIES.put(uri, connection.getHeaderFields());
			InputStream in = result.state < 400 ? connection.getInputStream() : connection.getErrorStream();
			// getErrorStream can return null, which gives an empty result.
			result.result = in == null ? "" : read(in, encoding);
		} catch (SocketTimeoutException e) {
			result.state = HttpStatus.SC_REQUEST_TIMEOUT;
			result.result = e.getMessage();
		} catch (Exception e) {
			result.state = 0;
			result.result = e.toString();
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
		RuntimeContext.writeDebugMsg("HttpUtility", url + " -> " + result.state + " " + result.result);
		return result;
	}

	private static String read(InputStream in, String encoding) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) != -1;) {
			bytes.write(buffer, 0, n);
		}
		in.close();
		return bytes.toString(encoding);
	}
}
