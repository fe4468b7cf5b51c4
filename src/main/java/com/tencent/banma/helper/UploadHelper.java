/*
 * Uploads one local file as the multipart field "file" along with the current uid and token, using
 * a new AsyncHttpClient for each call. It turns the JSON reply into one of two callback results.
 * Success needs both code 200 and a non-empty data.url. Every other outcome goes to uploadFailed,
 * including a missing file, an HTTP failure and a reply body that is not JSON.
 */
package com.tencent.banma.helper;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.tencent.banma.Utils.JSONUtils;
import com.tencent.banma.common.Apn;

import java.io.File;
import java.io.FileNotFoundException;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

/**
 * 上传图片到"upload/image"，成功后回调服务器返回的图片地址(data.url)。
 * The callbacks run on the looper of the calling thread, so call it from the main thread.
 */
public class UploadHelper {

    /**
     * Created lazily with double-checked locking; volatile makes other threads see a fully built
     * object.
     */
    private static volatile UploadHelper instance = null;

    private UploadHelper(){}

    public static UploadHelper getInstance(Context context){
        if (instance == null){
            synchronized (UploadHelper.class){
                if (instance == null){
                    instance = new UploadHelper();
                }
            }
        }
        return instance;
    }

    /**
     * A missing file is reported before any request is made, so uploadFailed may run inside this
     * call.
     */
    public void uploadImage(String localFilePath, final UploadManagerCallBack callBack){
        RequestParams params = new RequestParams();
        try {
            params.put("file", new File(localFilePath));
        } catch (FileNotFoundException e) {
            callBack.uploadFailed(-1, "文件不存在");
            return;
        }
        params.put("uid", UserInfoHelper.getInstance().getUid());
        params.put("token", UserInfoHelper.getInstance().getToken());
        // Passing the address through Apn.url lets the banma.server property change its scheme and
        // host.
        new AsyncHttpClient().post(Apn.url("https://api.stamps.example/upload/image"), params, new JsonHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.i("upload/image", response.toString());
                // The code defaults to 0 when it is absent, which counts as a failure.
                int code = JSONUtils.getInt(response, "code", 0);
                String url = JSONUtils.getString(response.optJSONObject("data"), "url", "");
                if (code == 200 && !TextUtils.isEmpty(url)){
                    callBack.uploadSuccess(url);
                }else {
                    callBack.uploadFailed(code, JSONUtils.getString(response, "msg", ""));
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // The JSON error body is ignored, and the message is the throwable's text, or
                // "null" when there is none.
                callBack.uploadFailed(statusCode, String.valueOf(throwable));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // A reply body that is not JSON is passed on as the message.
                callBack.uploadFailed(statusCode, responseString);
            }
        });
    }

    public interface UploadManagerCallBack{
        /**
         * On success, key is the data.url value from the reply.
         */
        void uploadSuccess(String key);
        void uploadFailed(int errorCode, String msg);
    }
}
