/*
 * Starts GET or POST requests through one shared Volley queue. A static map from request code to
 * the request in flight drops any second request with the same code while the first is still
 * pending. request appends the params to the URL as a query string, builds a GsonRequest that
 * reports to a RequestListener, and adds it to both the queue and the map. RequestListener removes
 * the map entry on success or error before it calls the caller's ResponseListener. The shared
 * ImageLoader uses the same queue.
 */
package com.tencent.banma.volleytool;

import android.text.TextUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.tencent.banma.activity.BanmaApplication;
import com.tencent.banma.model.RBResponse;

import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class HttpLoader {
	/**
	 * Keyed by request code and shared by all callers. An entry stays until a response, an error
	 * or cancelRequest removes it.
	 */
	private static final HashMap<Integer, Request> mInFlightRequests = new HashMap<Integer, Request>();
	private static RequestQueue mRequestQueue = Volley.newRequestQueue(BanmaApplication.application);
	private static ImageLoader mImageLoader = new ImageLoader(mRequestQueue, new LevelTwoLruBitmapCache(BanmaApplication.application));

	public interface ResponseListener {
		void onGetResponseSuccess(int requestCode, RBResponse response);

		void onGetResponseError(int requestCode, VolleyError error);
	}

	/**
	 * Returns the request stored earlier under this tag, or null. The map entry is written even
	 * when the queue or the request is null.
	 */
	public static Request addRequest(Request<?> request, int tag) {
		if (mRequestQueue != null && request != null) {
			request.setTag(tag);
			
			mRequestQueue.add(request);
		}
		return mInFlightRequests.put(tag, request);
	}

	/**
	 * Skips every pair with an empty key or empty value and UTF-8 encodes the rest, in the map's
	 * iteration order. For example, {a: "1", b: "", c: "x y"} can give "?a=1&c=x+y". A null map
	 * gives "". A map whose pairs are all skipped gives a lone "?".
	 */
	private static String buildGetParam(Map<String, String> params) { // 构建get请求的参数串
		StringBuilder builder = new StringBuilder();
		if (params != null) {
			builder.append("?");
			for (Map.Entry<String, String> entry : params.entrySet()) {
				String param = entry.getKey();
				String value = entry.getValue();
				if (TextUtils.isEmpty(param) || TextUtils.isEmpty(value)) {
					continue;
				}
				try {
					builder.append(URLEncoder.encode(param, "UTF-8")).append("=")
							.append(URLEncoder.encode(value, "UTF-8")).append("&");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}

		}
		String url = builder.toString();
		// Drops the & left after the last pair, so "?a=1&" becomes "?a=1".
		if (url.length() > 1 && url.endsWith("&")) {
			url = url.substring(0, url.length() - 1);
		}
		return url;
	}

	/**
	 * Cancels queued requests tagged with this code and forgets the in-flight entry, so a new
	 * request with the same code can start. Returns the removed request, or null.
	 */
	public static Request cancelRequest(int tag) {
		if (mRequestQueue != null) {
			mRequestQueue.cancelAll(tag); // 从队列中取消请求
		}
		return mInFlightRequests.remove(tag); // 从在途请求中移除
	}

	private static Map<String, String> generateHeaders() { // 获取一个新的请求头
		Map<String, String> headers = new HashMap<String, String>();
		return headers;
	}

	public static void get(String action, Map<String, String> params, Class<? extends RBResponse> clazz, int requestCode, ResponseListener listener) { // 发起一个get请求，默认缓存
		request(Request.Method.GET, action, params, clazz, requestCode, listener, true);
	}

	/**
	 * 发起一个get请求，可指定是否缓存
	 */
	public static void get(String action, Map<String, String> params, Class<? extends RBResponse> clazz, int requestCode, ResponseListener listener, boolean isCache) {
		request(Request.Method.GET, action, params, clazz, requestCode, listener, isCache);
	}
	public static ImageLoader getImageLoader() {
		return mImageLoader;
	}

	/**
	 * 生成一个Gson请求
	 */
	private static GsonRequest makeRBRequest(int method, String action, Map<String, String> params,
			Class<? extends RBResponse> clazz, int requestCode, ResponseListener listener, boolean isCache) {
		// One object acts as both the success and the error listener, so either outcome clears the
		// same map entry.
		RequestListener requestListener = new RequestListener(requestCode, listener);
		// The anonymous subclass builds a new empty header map on each getHeaders call.
		GsonRequest<RBResponse> request = new GsonRequest<RBResponse>(method, action, params, clazz, requestListener, requestListener,isCache) {
			@Override
			public Map<String, String> getHeaders() {
				return generateHeaders();
			}
		};
		// DefaultRetryPolicy applies Volley's default timeout and retry count.
		request.setRetryPolicy(new DefaultRetryPolicy()); // 设置重试机制
		request.setTag(requestCode);
		return request;
	}

	public static void post(String action, Map<String, String> params, Class<? extends RBResponse> clazz, int requestCode, ResponseListener listener) {
		request(Request.Method.POST, action, params, clazz, requestCode, listener, true);
	}
	
	/**
	 * 发起一个post请求，可指定是否缓存
	 */
	public static void post(String action, Map<String, String> params, Class<? extends RBResponse> clazz, int requestCode, ResponseListener listener, boolean isCache) {
		request(Request.Method.POST, action, params, clazz, requestCode, listener, isCache);
	}

	/**
	 * 发起网络请求，参数总是拼接在url上
	 */
	private static void request(int method, String action, Map<String, String> params,
			Class<? extends RBResponse> clazz, int requestCode, ResponseListener listener, boolean isCache) {
		// If a request with this code is still in flight, the new call is dropped and no callback
		// runs for it.
		Request request = mInFlightRequests.get(requestCode); // 同一requestCode的请求是否还在进行中
		if (request == null) { // 没有在进行中的请求，则添加这个请求
			// Params always go into the URL, even for POST. The GsonRequest gets null params, so
			// it carries no form params.
			String url = action + buildGetParam(params);
			addRequest(makeRBRequest(method, url, null, clazz, requestCode, listener, isCache), requestCode); // 将产生的网络请求加入到请求队列
		}
	}

	private static class RequestListener implements Response.Listener<RBResponse>, Response.ErrorListener { // 实现两个接口

		private ResponseListener listener;
		private int requestCode;

		public RequestListener(int requestCode, ResponseListener listener) {
			this.requestCode = requestCode;
			this.listener = listener;
		}

		/**
		 * 出错后用Gson解析一个空的StringWriter的内容并回调onResponse
		 * 
		 * @param request
		 */
		private void getCacheResponse(Request request) {
			StringWriter sw = new StringWriter();
			if (request instanceof GsonRequest) {
				GsonRequest<RBResponse> responseGson = (GsonRequest<RBResponse>) request;
				Class<? extends RBResponse> clazz = responseGson.getClazz();
				// sw is always empty, so only an empty string is parsed here. The request is
				// already gone from the map, so the removal inside onResponse finds nothing left
				// to remove.
				onResponse(responseGson.getGson().fromJson(sw.toString(), clazz));
			}
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			error.printStackTrace();
			// request is null if the entry was already removed, and then getCacheResponse does nothing.
			Request request = mInFlightRequests.remove(requestCode);
			// Runs before onGetResponseError, so its onResponse(null) cannot remove the entry of a
			// request that the caller starts again with the same code from inside that callback.
			getCacheResponse(request);
			if (listener != null) {
				listener.onGetResponseError(requestCode, error);
			}
			
		}

		@Override
		public void onResponse(RBResponse response) {
			// Removing the entry first lets the success callback start a new request with the same
			// code.
			mInFlightRequests.remove(requestCode); // 先将这个请求从请求池中移除

			// 响应非空且不是"error"时回调给主调者处理
			if (response != null && !"error".equals(response.getResponse())) {
				if (listener != null) {
					listener.onGetResponseSuccess(requestCode, response);
				}
			}
		}

	}
}
