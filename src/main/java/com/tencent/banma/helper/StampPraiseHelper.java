/*
 * Sends a like or unlike request to "project/praise" and routes the outcome to one of the four
 * PraiseOrCancelCallBack methods, chosen by the action string. Parameters are copied, signed with
 * getCommonSign and posted through AsyncHttpHelper. Success means a reply whose "code" is 200.
 */
package com.tencent.banma.helper;

import android.util.Log;
import android.widget.Toast;

import com.tencent.banma.R;
import com.tencent.banma.activity.BanmaApplication;
import com.tencent.banma.common.ServetRequestDataHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class StampPraiseHelper {

    private static volatile  StampPraiseHelper instance = null;

    private StampPraiseHelper(){}

    public static StampPraiseHelper getInstance(){
        if (instance == null){
            synchronized (StampPraiseHelper.class){
                if (instance == null){
                    instance = new  StampPraiseHelper();
                }
            }
        }
        return instance;
    }

    public void  stampPraise(final String action, Map<String, ?> rawParam, final PraiseOrCancelCallBack callBack){
        // The copy, not the caller's map, is what gets signed, and callers may pass any Map type.
        HashMap<String,Object> param = rawParam == null ? null : new HashMap<String,Object>(rawParam);
        // Nothing happens when the parameters are null or empty or when the callback is null, and
        // no callback method is called.
        if (param == null || param.size() == 0 || callBack == null){
            return;
        }
        HashMap<String,Object> userParam = null;
        try {
            userParam = ServetRequestDataHelper.getCommonSign(param);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.i("project/praise","project/praise" + "Userparam" + userParam);
        AsyncHttpHelper.getInstance().post("project/praise", userParam, new AsyncHttpHelper.AsyncHttpHelperCallback() {
            @Override
            public void callbackFailure(JSONObject errorResp) {
                if (errorResp == null){
                    Toast.makeText(BanmaApplication.context,BanmaApplication.context.getResources().getString(R.string.response_null),Toast.LENGTH_SHORT).show();
                }else {

                    // This path is reached on HTTP errors (an empty object if no JSON body came),
                    // on replies whose "code" is not 200 and on parameters that could not be signed.
                    if (action.equals("praise")){
                        callBack.praiseFailed(errorResp);
                    }else if (action.equals("cancel")){
                        callBack.cancelPraiseFailed(errorResp);
                    }
                }
            }

            @Override
            public void callbackSuccess(JSONObject resp) {
                if (resp == null){
                    Toast.makeText(BanmaApplication.context,BanmaApplication.context.getResources().getString(R.string.response_null),Toast.LENGTH_SHORT).show();
                }else{
                    Log.i("project/praise","project/praise" + " resp:" + resp.toString());
                    // action must be exactly "praise" or "cancel". Any other value, such as
                    // "like", drops the result without calling any method.
                    if (action.equals("praise")){
                        callBack.praiseSuccess(resp);
                    }else if (action.equals("cancel")){
                        callBack.cancelPraiseSuccess(resp);
                    }
                }
            }
        });
    }

    /**
     * Each request ends in at most one of these, matching its action and its outcome.
     */
    public interface PraiseOrCancelCallBack{
        void praiseSuccess(JSONObject result);
        void praiseFailed(JSONObject result);
        void cancelPraiseSuccess(JSONObject result);
        void cancelPraiseFailed(JSONObject result);
    }
}
