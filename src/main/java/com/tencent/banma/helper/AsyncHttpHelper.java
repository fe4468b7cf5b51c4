package com.tencent.banma.helper;

import android.util.Log;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.tencent.banma.R;
import com.tencent.banma.Utils.JSONUtils;
import com.tencent.banma.activity.BanmaApplication;
import com.tencent.banma.common.Apn;

import cz.msebera.android.httpclient.Header;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * Singleton that posts form parameters to the API and turns JSON replies into success or failure
 * callbacks.
 */
public class AsyncHttpHelper {

    private static volatile AsyncHttpHelper instance = null;

    private AsyncHttpHelper(){}

    /**
     * Double-checked locking. The volatile field ensures other threads see a fully built instance.
     */
    public static AsyncHttpHelper getInstance(){
        if (instance == null){
            synchronized (AsyncHttpHelper.class){
                if (instance == null){
                    instance = new AsyncHttpHelper();
                }
            }
        }
        return instance;
    }

    /**
     * urlPath is appended to the fixed base URL. Every key and value in Userparam must be a
     * String, because each is cast before it is added as a form field. A null Userparam (signing
     * failed) sends nothing and calls callbackFailure with an empty JSON object.
     */
    public void post(String urlPath, HashMap<String,Object> Userparam,final AsyncHttpHelperCallback callback){
        if (Userparam == null){
            callback.callbackFailure(new JSONObject());
            return;
        }
        String url = Apn.url("https://api.stamps.example/") + urlPath;
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        Iterator iterator = Userparam.entrySet().iterator();
        while (iterator.hasNext()){
            Map.Entry mEntry = (Map.Entry) iterator.next();
            String key = (String) mEntry.getKey();
            String value = (String)mEntry.getValue();
            params.put(key,value);
        }

        client.post(url, params, new JsonHttpResponseHandler(){
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                // When there is no JSON body, a toast is shown and the callback gets an empty
                // JSON object.
                if (errorResponse == null){
                    Toast.makeText(BanmaApplication.context, BanmaApplication.context.getResources().getString(R.string.response_null),Toast.LENGTH_SHORT).show();
                    callback.callbackFailure(new JSONObject());
                }else {
                    callback.callbackFailure(errorResponse);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // A body that is not JSON, such as a server error page, counts as no JSON body.
                onFailure(statusCode, headers, throwable, (JSONObject) null);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                if (response == null){
                    Toast.makeText(BanmaApplication.context, BanmaApplication.context.getResources().getString(R.string.response_null),Toast.LENGTH_SHORT).show();
                }else {
                    Log.i("AsyncHttpHelper", response.toString());
                    // A successful HTTP status is not enough. Only a body "code" of 200 reaches
                    // callbackSuccess, and a missing code reads as 0, which goes to
                    // callbackFailure.
                    int code = JSONUtils.getInt(response, "code", 0);
                    if (code == 200){
                        callback.callbackSuccess(response);
                    }else{
                        callback.callbackFailure(response);
                    }
                }
            }
        });
    }

    public interface AsyncHttpHelperCallback{
        void callbackFailure(JSONObject errorResponse);
        void callbackSuccess(JSONObject response);
    }

}
