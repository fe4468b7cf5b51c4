/*
 * Fetches a project's details from "project/detail" and publishes the outcome as EventBus events
 * rather than callbacks. The parameters are signed with getCommonSign and posted through
 * AsyncHttpHelper. The result goes out as a MessageEventBus whose receiveName is the caller's
 * prefix plus "stamp_detail_success" or "stamp_detail_failed", with the JSON in response.
 */
package com.tencent.banma.helper;

import android.util.Log;
import android.widget.Toast;

import com.tencent.banma.R;
import com.tencent.banma.activity.BanmaApplication;
import com.tencent.banma.common.ServetRequestDataHelper;
import com.tencent.banma.model.MessageEventBus;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class StampDetailHelper {

    private static volatile StampDetailHelper instance = null;

    private StampDetailHelper(){}

    public static StampDetailHelper getInstance(){
        if (instance == null){
            synchronized (StampDetailHelper.class){
                if (instance == null){
                    instance = new StampDetailHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Subscribers tell results apart by the prefix; for example, the prefix "home_" yields
     * "home_stamp_detail_success" or "home_stamp_detail_failed".
     */
    public void getStampDetail(final String prefix, HashMap<String,Object> param){
        // Null or empty parameters return with no request and no event posted.
        if (param == null || param.size() == 0){
            return;
        }
        HashMap<String,Object> userParam = null;
        try {
            // A signing exception leaves userParam null, and post then takes its failure path
            // without sending anything.
            userParam = ServetRequestDataHelper.getCommonSign(param);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.i("project/detail","project/detail" + "Userparam" + userParam);
        AsyncHttpHelper.getInstance().post("project/detail", userParam, new AsyncHttpHelper.AsyncHttpHelperCallback() {
            @Override
            public void callbackFailure(JSONObject errorResp) {
                if (errorResp == null){
                    Toast.makeText(BanmaApplication.context,BanmaApplication.context.getResources().getString(R.string.response_null),Toast.LENGTH_SHORT).show();
                }else {
                    MessageEventBus bus = new MessageEventBus();
                    // Failure covers HTTP errors, replies whose "code" is not 200 and parameters
                    // that could not be signed. The body (empty if none) travels in bus.response.
                    bus.receiveName = prefix + "stamp_detail_failed";
                    bus.response = errorResp;
                    EventBus.getDefault().post(bus);
                }
            }

            @Override
            public void callbackSuccess(JSONObject resp) {
                if (resp == null){
                    Toast.makeText(BanmaApplication.context,BanmaApplication.context.getResources().getString(R.string.response_null),Toast.LENGTH_SHORT).show();
                }else{
                    Log.i("project/detail","project/detail" + " resp:" + resp.toString());
                    MessageEventBus bus = new MessageEventBus();
                    bus.receiveName = prefix + "stamp_detail_success";
                    bus.response = resp;
                    EventBus.getDefault().post(bus);
                }
            }
        });
    }
}
