package com.tencent.banma.volleytool;

import org.json.JSONObject;

/**
 * getSuccess receives bodies whose code is 200. getFail receives the HTTP status of failed
 * requests (0 when no answer came), or the body's code when it is not 200.
 */
public interface HttpUtilsCallBack {
    public void getSuccess(JSONObject response);

    public void getFail(int statusCode);

}
