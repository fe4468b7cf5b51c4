/*
 * Wraps Volley POST requests for the app: getNetWorkData signs the parameters, builds a
 * GsonRequest aimed at the API base plus a relative path, and routes the outcome to a
 * NetWorkCallBack. checkResult turns a parsed BaseResult into a pass/fail flag and shows a toast
 * on failure. An optional loading dialog is shown before the request is built and is dismissed on
 * each delivered response or error. The request is returned rather than sent, so the caller must
 * add it to a queue; the only callbacks this class fires are onResult and onNetworkError.
 */
package com.tencent.banma.api;

import android.app.Dialog;
import android.content.Context;

import com.tencent.banma.Utils.Utils;
import com.tencent.banma.Utils.UtilsLog;
import com.tencent.banma.common.Apn;
import com.tencent.banma.common.ServetRequestDataHelper;
import com.tencent.banma.model.BaseResult;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.tencent.banma.volley.toolbox.GsonRequest;

import java.util.HashMap;

/**
 * 接口访问成功的处理
 */

public class GetDataManager {
    /**
     * Used for the loading dialog and the connectivity check, and held for the manager's whole
     * lifetime.
     */
    private Context context;

    public GetDataManager(Context context) {
        this.context = context;
    }

    /**
     * 对类进行判空操作
     */
    public boolean checkResult(BaseResult result) {
        // Only code RESULT_OK yields true. A null result toasts a disconnect message, and every
        // other code, RESULT_Unauthorized included, logs and toasts the server's msg, so the two
        // non-OK branches act alike.
        boolean resultflag = false;
        if (result == null) {
            Utils.toast("网络断开");
        } else {
            int code = result.code;
            if (code == BaseResult.RESULT_OK) {
                resultflag = true;
            } else if (code == BaseResult.RESULT_Unauthorized) {
                UtilsLog.v("result", result.msg);
                Utils.toast(result.msg);
            } else {
                UtilsLog.v("result", result.msg);
                Utils.toast(result.msg);
            }
        }
        return resultflag;
    }

    // 根据传入的url、param进行网络请求，showErrorToast表示错误后是否显示toast，showDialog表示进行网络请求时是否有环形图
    public <T> Request<T> getNetWorkData(final HashMap<String, String> param,
                                         final Class<T> clazz, final NetWorkCallBack<T> callBack,
                                         final boolean showErrorToast, final boolean showDialog, final boolean isNetKey, String url) {
        // Final so both listeners can close it. It is shown before signing, so when signing fails
        // it still appears briefly and is then dismissed through the error delivered below.
        final Dialog loadingDialog;
        // 环形图是否显示
        if (showDialog) {
            loadingDialog = Utils.showProcessDialog(context, "正在加载数据");
        } else {
            loadingDialog = null;
        }

        HashMap<String, String> signedParams = null;

        //生成sign等一系列请求参数，根据isNetKey确定是用在线java还是本地
        try {
            // If signing throws, the trace is printed and signedParams stays null; the request is
            // then cancelled below.
            if (isNetKey) {
                signedParams = ServetRequestDataHelper.getCommonSignNew(param);
            } else {
                signedParams = ServetRequestDataHelper.getCommonSignByLocalSecretNew(param);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The caller's relative url is appended to the base address that Apn.url returns.
        String httpUrl = Apn.url("https://api.service.example/") + url;
        GsonRequest<T> request = new GsonRequest<T>(
                Request.Method.POST,
                httpUrl,
                signedParams,
                clazz,
                Apn.getHeads(),
                new Response.Listener<T>() {
                    @Override
                    public void onResponse(T response) {
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }

                        // A null response with showErrorToast false goes to the else branch. There
                        // the callback gets onNetworkError, with no toast.
                        if (response == null && showErrorToast) {
                            if (Utils.isNetConn(context)) {
                                Utils.toast("网络超时");// 网络问题，请稍后再试
                            } else {
                                Utils.toast("网络断开");// 网络问题，请稍后再试
                            }
                            callBack.onNetworkError();
                        } else {
                            // The cast needs clazz to be BaseResult or a subclass. A null response
                            // that arrives here because showErrorToast is false becomes a null
                            // result and ends in onNetworkError.
                            BaseResult result = (BaseResult) response;
                            // checkResult only adds the toast here; its return value is ignored,
                            // and success is decided again from the code on the next lines.
                            if (showErrorToast) {
                                checkResult(result);
                            }
                            // result为空 或者不等于200返回错误
                            if (result != null && result.code == BaseResult.RESULT_OK) {
                                callBack.onResult(response);
                            } else {
                                callBack.onNetworkError();
                            }
                        }

                    }

                }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    callBack.onNetworkError();
                }
            });
        // Unsigned parameters are not sent: the request is cancelled, so a queue drops it, and its
        // error path closes the dialog and tells the caller of a network error.
        if (signedParams == null) {
            request.cancel();
            request.deliverError(new VolleyError());
        }
        return request;
    }

    /**
     * Callers implement all four methods, though getNetWorkData calls onResult only on an OK code
     * and onNetworkError on every other outcome.
     */
    public interface NetWorkCallBack<T> {
        void onResult(T result);

        void onNetworkError();

        void onLoginError();

        void onCanceled();
    }

}
