/*
 * Static helpers for empty-string checks, toasts through the application's shared toast manager, a
 * network check, and building progress and confirm dialogs.
 */
package com.tencent.banma.Utils;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.tencent.banma.activity.BanmaApplication;
import com.tencent.banma.banmadialog.CustomerDialog;

public class Utils {

    public static boolean isNullOrEmpty(String str) {
        // A string of only spaces counts as non-empty.
        return str == null || str.length() == 0;
    }

    /**
     * 通过BanmaApplication的toastMgr显示，空消息不显示
     */
    public static void toast(String msg) {
        if (!isNullOrEmpty(msg)) {
            BanmaApplication.toastMgr.builder.display(msg, Toast.LENGTH_SHORT);
        }
    }

    public static boolean isNetConn(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no default network exists, which counts as
        // offline.
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * 显示加载框，返回已显示的对话框，由调用者关闭
     */
    public static Dialog showProcessDialog(Context context, String message) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(message);
        // Back presses and outside taps cannot close it, so the caller must dismiss it.
        dialog.setCancelable(false);
        dialog.show();
        return dialog;
    }

    /**
     * 显示两个按钮的提示框，iconResId为-1时无图标，dlgType 1普通 2强制升级
     */
    public static CustomerDialog showTXDaiDlg(Activity activity, int iconResId, String title, String message,
                                              String okText, String cancelText,
                                              CustomerDialog.ClickCallBack callBack, int dlgType) {
        // Only constructs the dialog; the parameters pass through unchanged and in the same order.
        return new CustomerDialog(activity, iconResId, title, message, okText, cancelText, callBack, dlgType);
    }
}
