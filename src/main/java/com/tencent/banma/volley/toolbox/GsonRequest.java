package com.tencent.banma.volley.toolbox;

import com.android.volley.Response;

import java.util.Map;

/**
 * Posts params as form fields with the given headers and parses the reply with Gson into clazz.
 */
public class GsonRequest<T> extends com.tencent.banma.volleytool.GsonRequest<T> {

    private final Map<String, String> headers;

    public GsonRequest(int method, String url, Map<String, String> params, Class<T> clazz, Map<String, String> headers,
                       Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(method, url, params, clazz, listener, errorListener, false);
        this.headers = headers;
    }

    @Override
    public Map<String, String> getHeaders() {
        return headers;
    }
}
