// Stand-in for the QQ SDK's Tencent: a plain sign-in that answers at once with settings (system properties qq.*).
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.tencent.connect.auth.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {
    private static final String TAG = "QQStandIn";
    private final QQToken qqToken = new QQToken();

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public QQToken getQQToken() {
        return qqToken;
    }

    public void setOpenId(String openId) {
        qqToken.setOpenId(openId);
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        qqToken.setAccessToken(accessToken, expiresIn);
    }

    public boolean isSessionValid() {
        return qqToken.isSessionValid();
    }

    public void logout(Context context) {
        Log.i(TAG, "logout");
        qqToken.setAccessToken(null, "0");
    }

    public int login(Activity activity, String scope, final IUiListener listener) {
        Log.i(TAG, "login scope:" + scope);
        final JSONObject response = new JSONObject();
        try {
            response.put("openid", System.getProperty("qq.openid", "qq_openid_standin"));
            response.put("access_token", System.getProperty("qq.access_token", "qq_access_token_standin"));
            response.put("expires_in", Long.parseLong(System.getProperty("qq.expires_in", "7776000")));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        answer(listener, response);
        return 0;
    }

    /**
     * This always answers false and never calls the listener, while the SDK uses this call to hand
     * QQ's login result to the listener.
     */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    /**
     * This and shareToQzone only log the parameters and never call the listener, while the SDK
     * shares through QQ and answers on the listener.
     */
    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        Log.i(TAG, "shareToQQ " + params);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        Log.i(TAG, "shareToQzone " + params);
    }

    /**
     * Hands the response to the listener on the main thread, as the SDK does after its own screen.
     */
    public static void answer(final IUiListener listener, final Object response) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(response);
            }
        });
    }
}
