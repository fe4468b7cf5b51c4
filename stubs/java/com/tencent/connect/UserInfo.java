// Stand-in for the QQ SDK's UserInfo: answers the signed-in user's profile from settings (system properties qq.*).
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {

    public UserInfo(Context context, QQToken token) {
    }

    /**
     * Builds the profile from qq.* system properties, not a QQ SDK network request.
     */
    public void getUserInfo(IUiListener listener) {
        JSONObject response = new JSONObject();
        try {
            response.put("nickname", System.getProperty("qq.nickname", "QQ用户"));
            response.put("figureurl", System.getProperty("qq.figureurl", ""));
            response.put("gender", System.getProperty("qq.gender", "男"));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        Tencent.answer(listener, response);
    }
}
