/*
 * Copies the caller's parameters, signs them with ServetRequestDataHelper and passes the signed
 * map to AsyncHttpHelper.post, which reports back through the given callback.
 */
package com.tencent.banma.helper;

import android.util.Log;

import com.tencent.banma.common.ServetRequestDataHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * 封装了common sign获取及服务器接口请求的类
 */
public class RequestCommonHelper {

    private static volatile RequestCommonHelper instance = null;

    private RequestCommonHelper(){}

    public static RequestCommonHelper getInstance(){
        if (instance == null){
            synchronized (RequestCommonHelper.class){
                if (instance == null){
                    instance = new RequestCommonHelper();
                }
            }
        }
        return instance;
    }

    /**
     * 对参数签名后请求接口
     * @param urlPath
     * @param rawParam
     * @param callback
     */
    public void getData(boolean isFirstRequest,String urlPath, Map<String, ?> rawParam, AsyncHttpHelper.AsyncHttpHelperCallback callback){
        // Null or empty parameters return without any request, and the callback is never called.
        HashMap<String,Object> param = rawParam == null ? null : new HashMap<String,Object>(rawParam);
        if (param == null || param.size() == 0){
            return;
        }
        HashMap<String,Object> userParam = null;
        try {

            // The first request is signed with getCommonSign, later ones with
            // getCommonSignByLocalSecret. If signing throws, userParam stays null and post reports
            // failure with an empty JSON object.
            if (isFirstRequest){
                userParam = ServetRequestDataHelper.getCommonSign(param);
            }else{
                userParam = ServetRequestDataHelper.getCommonSignByLocalSecret(param);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.i(urlPath,urlPath + "Userparam" + userParam);
        AsyncHttpHelper.getInstance().post(urlPath,userParam,callback);
    }

}
