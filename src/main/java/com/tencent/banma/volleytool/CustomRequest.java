/*
 * Sends a Volley request and turns the response body into a JSONObject for the listener.
 * parseNetworkResponse decodes the bytes with the charset named in the response headers and then
 * parses them as JSON. An unknown charset or malformed JSON becomes a ParseError, which Volley
 * passes to the error listener instead of the success listener. getParams turns the Object-valued
 * parameter map into the String map that Volley expects.
 */
package com.tencent.banma.volleytool;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 封装Json请求
 */

public class CustomRequest extends Request<JSONObject> {

	private Response.Listener<JSONObject> listener;

	/**
	 * May be null. In that case getParams returns null and no form parameters are built.
	 */
	private Map<String, Object> params;

	public CustomRequest(int method, String url, Map<String, Object> params,
			Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener) {
		super(method, url, errorListener); // 调用了父类的POSt还是GET方法
		this.listener = listener;
		this.params = params;
	}

	public CustomRequest(String url, Map<String, Object> params,
			Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener) {
		super(Request.Method.GET, url, errorListener); // GET请求
		this.listener = listener;
		this.params = params;
	}

	@SuppressWarnings("deprecation")
	@Override
	protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {// 1、实现的parseNetworkResponse（）方法,作用是解析
																					// response,并将该收到的 Response 作为参数传递过去
		Response<JSONObject> result = null;
		try {
			String jsonString = new String(response.data,
					HttpHeaderParser.parseCharset(response.headers));// 获取String类型
			// The success result also carries cache metadata derived from the response headers.
			// Volley uses it alongside the parsed object.
			result = Response.success(new JSONObject(jsonString), // 将response数据转化成json类型的数据
					HttpHeaderParser.parseCacheHeaders(response));// 3、这里返回一个响应对象，包括了一些缓存的响应头、数据等
		} catch (UnsupportedEncodingException e) {
			result = Response.error(new ParseError(e));
		} catch (JSONException e) {
			result = Response.error(new ParseError(e));
		}
		return result;
	}

	/**
	 * Volley form-encodes these into the body of a POST; a GET sends none. Each value is sent as
	 * its string form.
	 */
	@Override
	protected Map<String, String> getParams() {
		if (params == null) {
			return null;
		}
		Map<String, String> form = new HashMap<String, String>();
		for (Map.Entry<String, Object> entry : params.entrySet()) {
			// String.valueOf writes a null value as the text "null". For example, {page: 2, q:
			// null} becomes {page: "2", q: "null"}.
			form.put(entry.getKey(), String.valueOf(entry.getValue()));
		}
		return form;
	}

	@Override
	protected void deliverResponse(JSONObject response) {// 2、实现的deliverResponse()方法就是回调我们自己注册的响应回调
		listener.onResponse(response);
	}

}
