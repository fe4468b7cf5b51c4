/*
 * Posts the current version and "android" to "site/version" through AsyncHttpHelper. On success it
 * turns the reply's "data" object into an UpgradeBean with Gson and sends it to the handler. A
 * failure is only logged, and the handler receives nothing.
 */
package com.tencent.banma.updatemanager;

import android.os.Handler;
import android.util.Log;

import com.google.gson.Gson;
import com.tencent.banma.common.Apn;
import com.tencent.banma.helper.AsyncHttpHelper;
import com.tencent.banma.model.UpgradeBean;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * 检查新版本：把服务器的版本信息交给handler，1001普通升级，1002强制升级(isupdate为"1")
 */
public class UpdateManager {

    private final Handler handler;

    public UpdateManager(Handler handler) {
        this.handler = handler;
    }

    public void checkForUpDate() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("version", Apn.version);
        params.put("platform", "android");
        AsyncHttpHelper.getInstance().post("site/version", params, new AsyncHttpHelper.AsyncHttpHelperCallback() {
            @Override
            public void callbackFailure(JSONObject errorResponse) {
                Log.i("site/version", "check_update_failed:" + errorResponse.toString());
            }

            @Override
            public void callbackSuccess(JSONObject response) {
                JSONObject data = response.optJSONObject("data");
                // A reply without a "data" object sends no message at all.
                if (data == null) {
                    return;
                }
                // The handler compares the versions and stays silent when they agree.
                UpgradeBean upgradeBean = new Gson().fromJson(data.toString(), UpgradeBean.class);
                // Writing "1".equals(...) means a null isupdate gives 1001 instead of throwing.
                // Example: isupdate "0" or null gives 1001, and "1" gives 1002. The message runs
                // later on the handler's thread, not inside this callback.
                handler.obtainMessage("1".equals(upgradeBean.isupdate) ? 1002 : 1001, upgradeBean).sendToTarget();
            }
        });
    }
}
