/*
 * Sets up process-wide services at startup and exposes them through static fields: the application
 * context, a Volley queue, an HttpUtils, the QQ and WeChat API handles, push registration, crash
 * reporting and stats. Update-check results come in through mFilterHandler, which compares the
 * offered version with Apn.version and opens UpdateActivity when they differ. toastMgr keeps one
 * styled Toast that onCreate must initialise before any display call. The static getters return
 * null until onCreate has run.
 */
package com.tencent.banma.activity;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.crashlytics.android.Crashlytics;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.banma.R;
import com.tencent.banma.Utils.SharedPreferencesUitl;
import com.tencent.banma.Utils.Utils;
import com.tencent.banma.common.Apn;
import com.tencent.banma.model.UpgradeBean;
import com.tencent.banma.updatemanager.UpdateManager;
import com.tencent.banma.volleytool.HttpUtils;
import com.tencent.banma.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.stat.StatConfig;
import com.tencent.tauth.Tencent;
import com.zhy.autolayout.config.AutoLayoutConifg;

import io.fabric.sdk.android.Fabric;

public class BanmaApplication extends Application {
    private UpdateManager mUpdateManager;
    public static RequestQueue mRequestQueue;
    /**
     * Gates the "already latest" toast in both handler cases; when false, a matching version
     * produces no feedback at all.
     */
    private boolean isShowToast = false;

    public static Context context;
    public static BanmaApplication application;
    private static HttpUtils httpUtils;
    public static Tencent mTencent;
    public static IWXAPI sApi;
    public boolean downloading = false;

    /**
     * Created while the Application object is built on the main thread, so it binds to the main
     * looper and its messages run on the UI thread. The two cases differ only in the force_update
     * extra.
     */
    private Handler mFilterHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1001:// 检测当前版本返回结果不强制升级
                    UpgradeBean updateData = (UpgradeBean) msg.obj;
                    // An update screen opens only when both versions are non-empty and differ as
                    // strings; any difference counts, so a server version older than Apn.version
                    // also triggers it.
                    if (!Utils.isNullOrEmpty(updateData.newversion) && !Utils.isNullOrEmpty(Apn.version) && !updateData.newversion.equals(Apn.version)) {
                        Intent intent = new Intent(getBaseContext(), UpdateActivity.class);
                        intent.putExtra("force_update", false);                                // 是否是强制更新类型
                        intent.putExtra("update_url", updateData.url);                        // 新版本apk下载路径
                        intent.putExtra("app_version", updateData.newversion);                // 服务器端对应的新版本号
                        intent.putExtra("app_old_version", Apn.version);                     // 当前版本号
                        intent.putExtra("app_size", updateData.size);                            // 新版本APK包大小
                        intent.putExtra("update_describe", updateData.describe);            // 新版本更新内容说明
                        // The file name is the text after the last slash: a url ending in
                        // /files/app.apk gives app.apk, and a url with no slash gives the whole
                        // string because lastIndexOf returns -1 and -1 + 1 is 0.
                        intent.putExtra("app_name", updateData.url.substring(updateData.url.lastIndexOf('/') + 1));
                        // NEW_TASK is needed because the activity is started from the application
                        // context, not from an activity.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    } else {
                        if (isShowToast)
                            Utils.toast("当前版本已是最新版本");
                    }
                    break;
                case 1002:// 检测当前版本返回结果强制升级
                    UpgradeBean updateDataForce = (UpgradeBean) msg.obj;
                    if (!Utils.isNullOrEmpty(updateDataForce.newversion) && !Utils.isNullOrEmpty(Apn.version) && !updateDataForce.newversion.equals(Apn.version)) {
                        Intent intent = new Intent(getBaseContext(), UpdateActivity.class);
                        intent.putExtra("force_update", true);                                // 是否是强制更新类型
                        intent.putExtra("update_url", updateDataForce.url);                        // 新版本apk下载路径
                        intent.putExtra("app_version", updateDataForce.newversion);                // 服务器端对应的新版本号
                        intent.putExtra("app_old_version", Apn.version);                     // 当前版本号
                        intent.putExtra("app_size", updateDataForce.size);                            // 新版本APK包大小
                        intent.putExtra("update_describe", updateDataForce.describe);            // 新版本更新内容说明
                        intent.putExtra("app_name", updateDataForce.url.substring(updateDataForce.url.lastIndexOf('/') + 1));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    } else {
                        if (isShowToast)
                            Utils.toast("当前版本已是最新版本");
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Created lazily on first call and reused afterwards; it is given mFilterHandler, the handler
     * whose 1001 and 1002 cases turn an UpgradeBean into an UpdateActivity launch.
     */
    public UpdateManager getUpdateManager() {
        if (mUpdateManager == null)
            mUpdateManager = new UpdateManager(mFilterHandler);
        return mUpdateManager;
    }

    public static Context getContext() {
        return context;
    }

    public static BanmaApplication getSelf() {
        return application;
    }

    /**
     * Synchronized lazy creation, though onCreate also assigns a fresh instance directly, so
     * callers after startup get that one.
     */
    public static synchronized HttpUtils getHttpUtils() {
        if (httpUtils == null) {
            httpUtils = new HttpUtils();
        }
        return httpUtils;
    }

    private void initTecent() {
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", context);
    }

    private void initWeiXin() {
        sApi = WXEntryActivity.initWeiXin(this, "YOUR_WECHAT_APP_ID");
    }

    public static void initXGPush() {
        // Missing preference defaults to true, so push registers unless the stored value turns it
        // off.
        boolean Is_Open = SharedPreferencesUitl.getUserDefaultBool("TPush_Is_Open", true); //信鸽是否打开
        if (Is_Open)
            XGPushManager.registerPush(getContext(), new XGIOperateCallback() {
                @Override
                public void onSuccess(Object data, int flag) {
                    Log.i("TPush", "+++ register push sucess. token:" + data);
                }

                @Override
                public void onFail(Object data, int errCode, String msg) {
                    Log.i("TPush", "+++ register push fail. token:" + data
                            + ", errCode:" + errCode + ",msg:"
                            + msg);
                }
            });

    }

    public static void unRegisterXG() {
        XGPushManager.unregisterPush(context);
    }
    private void initMtaConfig() {
        StatConfig.setAppKey(this, "YOUR_MTA_APP_KEY");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AutoLayoutConifg.getInstance().useDeviceSize();
        // Assigned before the init calls below, because initTecent and initXGPush read this static
        // context.
        context = this;
        application = this;
        mRequestQueue = Volley.newRequestQueue(this);
        httpUtils = new HttpUtils();
        // Must run here, before anything calls display, since the toast and its text view are null
        // until init.
        toastMgr.builder.init(this);
        Fabric.with(this, new Crashlytics());
        initWeiXin();
        initTecent();
        initMtaConfig();
        initXGPush();
        Apn.init();
    }

    /**
     * A one-constant enum, so builder is the single shared holder of the custom toast.
     */
    public enum toastMgr {
        builder;
        private Toast toast;
        private View v;
        private TextView tv;

        private void init(Context context) {
            // Inflates the custom toast layout; tv is the text view that every display call
            // rewrites.
            v = LayoutInflater.from(context).inflate(R.layout.toast, null);
            tv = v.findViewById(R.id.tv_toast);
            toast = new Toast(context);
            toast.setView(v);
            toast.setGravity(Gravity.CENTER, 0, 0);
        }

        /**
         * The no-argument form hides the current toast rather than showing one.
         */
        public void display() {
            toast.cancel();
        }

        public void display(CharSequence text, int duration) {
            // Empty text is ignored, leaving any toast already showing unchanged.
            if (text.length() != 0) {
                tv.setText(text);
                toast.setDuration(duration);
                toast.show();
            }
        }

        public void display(int resId, int duration) {
            // A resource id of 0 is treated as nothing to show.
            if (resId != 0) {
                tv.setText(resId);
                toast.setDuration(duration);
                toast.show();
            }
        }

        public Toast getToast() {
            return toast;
        }
    }
}
