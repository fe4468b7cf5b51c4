package com.tencent.banma.volleytool;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.tencent.banma.Utils.ALog;
import com.tencent.banma.Utils.FileCopyUtils;
import com.tencent.banma.Utils.MD5Utils;
import com.tencent.banma.activity.BanmaApplication;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * 封装Json请求 By Gson
 */
public class GsonRequest<T> extends Request<T> {
	private final Gson gson = new Gson();
	/**
	 * A subtype of T is allowed, so a GsonRequest<RBResponse> can yield a subclass of RBResponse.
	 */
	private final Class<? extends T> clazz;
	private final Response.Listener<T> listener;
	private boolean isCache;
	private final Map<String, String> params;

	/**
	 * @param method
	 *            should be any of the {@link Request} Request.
	 * @param url
	 *            url is required.
	 * @param params
	 *            the params.
	 * @param clazz
	 *            the response class.
	 * @param listener
	 *            the listener to the response.
	 * @param errorListener
	 *            the listener to the error.
	 * @param isCache
	 *            whether to save the response data to the cache dir.
	 */
	public GsonRequest(int method, String url, Map<String, String> params, Class<? extends T> clazz,
			Response.Listener<T> listener, Response.ErrorListener errorListener, boolean isCache) {
		super(method, url, errorListener);
		this.clazz = clazz;
		this.params = params;
		this.listener = listener;
		this.isCache = isCache;
	}

	@SuppressWarnings({ "deprecation", "resource", "unused" })
	@Override
	protected Response<T> parseNetworkResponse(
			NetworkResponse response) {
		Response<T> result = null;
		/**
		 * 1、在子线程
		 * 2、这里的response是网络相应回来的NetworkResponse对象
		 */
		try {
			String jsonString = new String(response.data,
					HttpHeaderParser.parseCharset(response.headers));// 获取String类型
			ALog.d(jsonString+"");
			
			// The raw bytes are written, not the decoded string. The file name is derived from
			// getUrl() by MD5Utils.encode, so the same URL reuses the same file.
			if (isCache) { // 需要缓存的请求，把数据存进缓存目录的文件中，文件名为URL的MD5
				// This write happens before Gson parses the text, so a body that later fails to
				// parse is still saved.
				FileCopyUtils.copy(response.data, new File(BanmaApplication.application.getCacheDir(), MD5Utils.encode(getUrl())+""));
				
			}
			
			result = Response.success(gson.fromJson(jsonString, clazz), // 将response数据用Gson转化成对应的类
					HttpHeaderParser.parseCacheHeaders(response));// 3、这里返回一个响应对象，包括了一些缓存的响应头、数据等
		} catch (UnsupportedEncodingException e) {
			result = Response.error(new ParseError(e));
		} catch (JsonSyntaxException e) {
			result = Response.error(new ParseError(e));
		} catch (IOException e) {
			result = Response.error(new ParseError(e));
		}
		return result;
	}

	@Override
	protected void deliverResponse(T response) {// 2、实现的deliverResponse()方法就是回调我们自己注册的响应回调
		listener.onResponse(response);
	}

	public Class<? extends T> getClazz() {
		return clazz;
	}

	public Gson getGson() {
		return gson;
	}

	@Override
	public Map<String, String> getParams() {
		// Returned as given, null included.
		return params;
	}
}
