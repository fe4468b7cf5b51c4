/*
 * Builds a parameter map from a list of names, signs it with
 * ServetRequestDataHelper.getCommonSign, and POSTs it as a form with AsyncHttpClient. The JSON
 * result is reported to a HttpUtilsCallBack. Each set/get method picks a value for every known
 * name: a fixed "1" flag, the current time in seconds, the stored token or uid, the page number,
 * or one of its arguments. Names a method does not know are ignored. callBack and logTagClass are
 * instance state that the response handler reads only when the answer arrives, so request must
 * have stored a callback by then.
 */
package com.tencent.banma.volleytool;

import android.util.Log;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.tencent.banma.R;
import com.tencent.banma.Utils.JSONUtils;
import com.tencent.banma.Utils.LogUtils;
import com.tencent.banma.activity.BanmaApplication;
import com.tencent.banma.common.Apn;
import com.tencent.banma.common.ServetRequestDataHelper;
import com.tencent.banma.helper.UserInfoHelper;

import cz.msebera.android.httpclient.Header;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

public class HttpUtils {
    /**
     * Set by request and read by postForm's handler when a success or failure arrives. Every path
     * through the handler except a null success body calls it.
     */
    private HttpUtilsCallBack callBack;
    /**
     * Its toString is the log tag for successful responses. Each set/get call overwrites it, so
     * with several calls in flight on one instance, the latest class is used for all of them.
     */
    private Class logTagClass;

    //将String[]中传来的参数组装成url并请求数据
    public void setParams(Class cls, String url, final int pagePos, String id, String... sign) {
        // In this method "action" takes the id argument, while "id" takes the stored uid rather
        // than the argument. Null names are skipped and unknown names add nothing. For example,
        // sign {"uid", "p"} with pagePos 3 gives {uid: stored uid, p: "3"}.
        logTagClass = cls;
        HashMap<String, Object> params = new HashMap<>();

        // A name listed twice writes the same key again, and the last write wins.
        for (int i = 0; i < sign.length; i++) {
            if (sign[i] == null) {
                continue;
            }
            switch (sign[i]) {
                case "timestamp":
                    // Integer division gives whole seconds, so 1700000000123 ms becomes
                    // "1700000000".
                    params.put("timestamp", "" + System.currentTimeMillis() / 1000);
                    break;
                case "token":
                    params.put("token", UserInfoHelper.getInstance().getToken());
                    break;
                case "uid":
                    params.put("uid", UserInfoHelper.getInstance().getUid());
                    break;
                case "p":
                    params.put("p", pagePos + "");
                    break;
                case "action":
                    params.put("action", id);
                    break;
                case "id":
                    params.put("id", UserInfoHelper.getInstance().getUid());
                    break;
                case "followmeCount":
                    params.put("followmeCount", "1");
                    break;
                case "mefollowCount":
                    params.put("mefollowCount", "1");
                    break;
                case "projectCount":
                    params.put("projectCount", "1");
                    break;
                case "follow":
                    params.put("follow", "1");
                    break;
            }
        }
        try {
            // The signed map returned by getCommonSign is what gets sent. Any exception thrown
            // while signing or before the post is queued is only printed, and no callback runs.
            postForm(url, ServetRequestDataHelper.getCommonSign(params));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //将String[]中传来的参数组装成url并请求数据
    public void setOtherFollowParams(Class cls, String url, final int pagePos,String action, String id, String... sign) {
        // Same as setParams, except that "action" takes the action argument and "id" takes the id
        // argument, so the request can target another user.
        logTagClass = cls;
        HashMap<String, Object> params = new HashMap<>();

        for (int i = 0; i < sign.length; i++) {
            if (sign[i] == null) {
                continue;
            }
            switch (sign[i]) {
                case "timestamp":
                    params.put("timestamp", "" + System.currentTimeMillis() / 1000);
                    break;
                case "token":
                    params.put("token", UserInfoHelper.getInstance().getToken());
                    break;
                case "uid":
                    params.put("uid", UserInfoHelper.getInstance().getUid());
                    break;
                case "p":
                    params.put("p", pagePos + "");
                    break;
                case "action":
                    // Unlike setParams, the value comes from the separate action argument rather
                    // than from id.
                    params.put("action", action);
                    break;
                case "id":
                    params.put("id", id);
                    break;
                case "followmeCount":
                    params.put("followmeCount", "1");
                    break;
                case "mefollowCount":
                    params.put("mefollowCount", "1");
                    break;
                case "projectCount":
                    params.put("projectCount", "1");
                    break;
                case "follow":
                    params.put("follow", "1");
                    break;
            }
        }
        try {
            postForm(url, ServetRequestDataHelper.getCommonSign(params));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //将String[]中传来的参数组装成url并请求数据
    //设置个人其他页中传递进来的参数
    public void setOtherParams(Class cls, String url, final int pagePos, String id, String... sign) {
        // Both "uid" and "id" take the id argument, so the request is made as that user's id, not
        // the stored uid. There is no "action" case here.
        logTagClass = cls;
        HashMap<String, Object> params = new HashMap<>();

        for (int i = 0; i < sign.length; i++) {
            if (sign[i] == null) {
                continue;
            }
            switch (sign[i]) {
                case "timestamp":
                    params.put("timestamp", "" + System.currentTimeMillis() / 1000);
                    break;
                case "token":
                    params.put("token", UserInfoHelper.getInstance().getToken());
                    break;
                case "uid":
                    // The argument replaces the stored uid that setParams uses for this name.
                    params.put("uid", id);
                    break;
                case "p":
                    params.put("p", pagePos + "");
                    break;
                case "id":
                    params.put("id", id);
                    break;
                case "followmeCount":
                    params.put("followmeCount", "1");
                    break;
                case "mefollowCount":
                    params.put("mefollowCount", "1");
                    break;
                case "projectCount":
                    params.put("projectCount", "1");
                    break;
                case "follow":
                    params.put("follow", "1");
                    break;
            }
        }
        try {
            postForm(url, ServetRequestDataHelper.getCommonSign(params));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //将String[]中传来的参数组装成url并请求数据
    //设置个人其他页中传递进来的参数
    public void getOtherDetail(Class cls, String url, final int pagePos, String id, String... sign) {
        // Like setOtherParams, but "uid" takes the stored uid and only "id" takes the argument, so
        // both the viewer and the viewed user are sent.
        logTagClass = cls;
        HashMap<String, Object> params = new HashMap<>();

        for (int i = 0; i < sign.length; i++) {
            if (sign[i] == null) {
                continue;
            }
            switch (sign[i]) {
                case "timestamp":
                    params.put("timestamp", "" + System.currentTimeMillis() / 1000);
                    break;
                case "token":
                    params.put("token", UserInfoHelper.getInstance().getToken());
                    break;
                case "uid":
                    params.put("uid", UserInfoHelper.getInstance().getUid());
                    break;
                case "p":
                    params.put("p", pagePos + "");
                    break;
                case "id":
                    params.put("id", id);
                    break;
                case "followmeCount":
                    params.put("followmeCount", "1");
                    break;
                case "mefollowCount":
                    params.put("mefollowCount", "1");
                    break;
                case "projectCount":
                    params.put("projectCount", "1");
                    break;
                case "follow":
                    params.put("follow", "1");
                    break;
            }
        }
        try {
            postForm(url, ServetRequestDataHelper.getCommonSign(params));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //将String[]中传来的参数组装成url并请求数据
    public void setLoginOutParams(Class cls, String url, String... sign) {
        // Knows only timestamp, token and id, where id is the stored uid. Any other name in sign
        // adds nothing.
        logTagClass = cls;
        HashMap<String, Object> params = new HashMap<>();

        for (int i = 0; i < sign.length; i++) {
            if (sign[i] == null) {
                continue;
            }
            switch (sign[i]) {
                case "timestamp":
                    params.put("timestamp", "" + System.currentTimeMillis() / 1000);
                    break;
                case "token":
                    params.put("token", UserInfoHelper.getInstance().getToken());
                    break;
                case "id":
                    params.put("id", UserInfoHelper.getInstance().getUid());
                    break;
            }
        }
        try {
            postForm(url, ServetRequestDataHelper.getCommonSign(params));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //将String[]中传来的参数组装成url并请求数据
    public void setDeleteParams(Class cls, String url, String id, String... sign) {
        // Knows timestamp, token, uid (the stored value) and id (the argument). Page and count
        // flags are ignored here.
        logTagClass = cls;
        HashMap<String, Object> params = new HashMap<>();

        for (int i = 0; i < sign.length; i++) {
            if (sign[i] == null) {
                continue;
            }
            switch (sign[i]) {
                case "timestamp":
                    params.put("timestamp", "" + System.currentTimeMillis() / 1000);
                    break;
                case "token":
                    params.put("token", UserInfoHelper.getInstance().getToken());
                    break;
                case "uid":
                    params.put("uid", UserInfoHelper.getInstance().getUid());
                    break;
                case "id":
                    params.put("id", id);
                    break;
            }
        }
        try {
            postForm(url, ServetRequestDataHelper.getCommonSign(params));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //将String[]中传来的参数组装成url并请求数据
    //更新用户信息时使用该方法
    public void setUserUpdateParams(Class cls, String url, String headimgurl, String nickname, String signature, String... sign) {
        // Each profile value is sent only when its name is in sign. A null argument is still put
        // into the map under that name.
        logTagClass = cls;
        HashMap<String, Object> params = new HashMap<>();

        for (int i = 0; i < sign.length; i++) {
            if (sign[i] == null) {
                continue;
            }
            switch (sign[i]) {
                case "timestamp":
                    params.put("timestamp", "" + System.currentTimeMillis() / 1000);
                    break;
                case "token":
                    params.put("token", UserInfoHelper.getInstance().getToken());
                    break;
                case "id":
                    params.put("id", UserInfoHelper.getInstance().getUid());
                    break;
                case "headimgurl"://头像
                    params.put("headimgurl", headimgurl);
                    break;
                case "nickname"://昵称
                    params.put("nickname", nickname);
                    break;
                case "signature":
                    params.put("signature", signature);
                    break;
            }
        }
        try {
            postForm(url, ServetRequestDataHelper.getCommonSign(params));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Failure log tags. TAG_NET_STATE is used when the body's code is not 200, and
     * TAG_NET_STATE_FAILURE when the request itself fails with a body.
     */
    private static String TAG_NET_STATE = "网络状态异常：";
    private static String TAG_NET_STATE_FAILURE = "请求失败：";


    //以表单形式POST请求
    private void postForm(final String url, HashMap<String, Object> params) {
        Log.i("JSD", "HTTP");
        // The relative url is appended to the base address returned by Apn.url.
        String requestUrl = Apn.url("https://api.example/") + url;
        AsyncHttpClient client = new AsyncHttpClient();

        RequestParams requestParams = new RequestParams();

        // Copies every pair of the signed map into the form params, values included as they are.
        Iterator iterator = params.keySet().iterator();
        while (iterator.hasNext()) {
            String key = (String) iterator.next();
            requestParams.put(key, params.get(key));
        }

        // 只记录参数名，不记录token等参数值
        Log.i("JSD请求参数：", params.keySet().toString());

        // The handler runs later, when the answer arrives. It uses whatever callBack and
        // logTagClass hold at that moment, not their values when postForm was called.
        client.post(requestUrl, requestParams, new JsonHttpResponseHandler() {
            //失败
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);

                // A failure without a body also shows a toast. getFail is called either way.
                if (responseString == null) {
                    Toast.makeText(BanmaApplication.context, BanmaApplication.context.getResources().getString(R.string.response_null), Toast.LENGTH_SHORT).show();
                    callBack.getFail(statusCode);
                } else {
                    LogUtils.i(TAG_NET_STATE_FAILURE, "statusCode：" + statusCode + "\nheaders:" + headers + "\nthrowable:" + throwable);
                    callBack.getFail(statusCode);

                }
            }

            // Failures without a body (no network, a timeout) or with a JSON body come here.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // Forwards to the string overload so both failure paths share one body. A null
                // JSON body becomes a null string and takes the toast branch there.
                onFailure(statusCode, headers, errorResponse == null ? null : errorResponse.toString(), throwable);
            }

            //成功
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);

                // A null body shows the toast but calls neither getSuccess nor getFail.
                if (response == null) {
                    Toast.makeText(BanmaApplication.context, BanmaApplication.context.getResources().getString(R.string.response_null), Toast.LENGTH_SHORT).show();
                } else {
                    Log.i(logTagClass.toString(), response.toString());
                    // The code is compared as a string, so only 200 reaches getSuccess. Any other
                    // code is logged and passed to getFail.
                    String code = JSONUtils.getInt(response, "code", 0) + "";

                    // Example: {"code":200} goes to getSuccess, and {"code":401} goes to
                    // getFail(401).
                    if (code.equals("200")) {
                        callBack.getSuccess(response);
                    } else {
                        LogUtils.i(TAG_NET_STATE, "statusCode：" + statusCode + "\nheaders:" + headers + "\nresponse:" + response);
                        // parseInt cannot fail here, because code was built from an int.
                        callBack.getFail(Integer.parseInt(code));
                    }
                }
            }
        });
    }

    /**
     * Stores the callback used for every later answer on this instance. It starts no request
     * itself.
     */
    public void request(HttpUtilsCallBack httpUtilsCallBack) {
        this.callBack = httpUtilsCallBack;
    }
}
