package com.tencent.banma.volleytool;

import org.json.JSONObject;

/**
 * getSuccess receives bodies whose code is 200. getFail receives the HTTP status of failures that
 * carried a body.
 */
public interface HttpUtilsCallBack {
    public void getSuccess(JSONObject response);

    public void getFail(int statusCode);

}
