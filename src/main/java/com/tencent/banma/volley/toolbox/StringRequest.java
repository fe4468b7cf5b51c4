package com.tencent.banma.volley.toolbox;

import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * Decodes the response body as text in the charset from the response headers and hands it to one
 * listener.
 */
public class StringRequest extends Request<String> {
	private final Response.Listener<String> mListener;
	private Map<String, String> param;
	private final Map<String, String> headers;

	/**
	 * @param method
	 *            the HTTP method to use
	 * @param url
	 *            URL of the request to make
	 * @param listener
	 *            Listener to receive the String response
	 * @param errorListener
	 *            Error listener, or null to ignore errors
	 */
	public StringRequest(int method, String url,
			Response.Listener<String> listener,
			Response.ErrorListener errorListener) {
		this(method, url, listener, errorListener, null, null);
	}

	/**
	 * @param method
	 *            the HTTP method to use
	 * @param url
	 *            URL to fetch the string at
	 * @param listener
	 *            Listener to receive the String response
	 * @param errorListener
	 *            Error listener, or null to ignore errors
	 * @param headers
	 *            Map of request headers
	 * @param param
	 *            Map of request params, Request为POST，GET方式参数封在
	 *            {@link Request#getBody()}
	 *            或者{@link Request#getParams()}中返回的map中
	 */
	public StringRequest(int method, String url,
			Response.Listener<String> listener,
			Response.ErrorListener errorListener, Map<String, String> headers,
			Map<String, String> param) {
		super(method, url, errorListener);
		mListener = listener;
		// Both maps are copied without entries whose value is null or empty. A null map stays
		// null.
		this.headers = removeNullAndEmpty(headers); // 获取非空参数对，生成新的map
		this.param = removeNullAndEmpty(param);
	}

	public StringRequest(String url, Response.Listener<String> listener,
			Response.ErrorListener errorListener) {
		this(Request.Method.GET, url, listener, errorListener);
	}

	/**
	 * 过滤掉参数对中的value为null或空的键值对
	 */
	private Map<String, String> removeNullAndEmpty( // 只要value非空的键值对
			Map<String, String> params) {
		// Null input gives null, otherwise a new HashMap. Only values are checked, so an empty key
		// is kept.
		Map<String, String> map = null;
		if (params != null) {
			map = new HashMap<String, String>();
			for (Map.Entry<String, String> entry : params.entrySet()) {
				if (!TextUtils.isEmpty(entry.getValue())) { // value非空
					map.put(entry.getKey(), entry.getValue());
				}
			}
		}
		return map;
	}

	@Override
	protected Response<String> parseNetworkResponse(NetworkResponse response) {
		String parsed;
		try {
			@SuppressWarnings("deprecation")
			// 服务器返回的数据编码
			String charset = HttpHeaderParser.parseCharset(response.headers);
			parsed = new String(response.data, charset); // 将数据转换为字符串输出
		} catch (UnsupportedEncodingException e) {
			// If the charset is not supported, the platform default charset is used instead of
			// failing the request.
			parsed = new String(response.data); // 使用默认编码
		}
		return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response)); // 组装完整的请求响应对象
	}

	@Override
	protected void deliverResponse(String response) {
		notifyListener(response);
	}

	protected void notifyListener(String response) { // 回调监听
		mListener.onResponse(response);
	}

	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
		// A null map falls back to the base Request behaviour.
		return param == null ? super.getParams() : param;
	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		return headers == null ? super.getHeaders() : headers;
	}
}
