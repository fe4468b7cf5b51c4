/*
 * Base activity shared by the app's screens. It registers each activity in AtyContainer on create
 * and removes it on destroy, reports pause and resume to StatService, makes the status bar
 * transparent, and sends network requests built by GetDataManager into the shared Volley queue
 * under a tag made from the class name.
 */
package com.tencent.banma.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Window;

import com.tencent.banma.R;
import com.tencent.banma.Utils.AtyContainer;
import com.tencent.banma.Utils.StatusBarUtil;
import com.tencent.banma.api.GetDataManager;
import com.android.volley.Request;
import com.tencent.banma.volley.toolbox.VolleySingleton;
import com.tencent.stat.StatService;
import com.zhy.autolayout.AutoLayoutActivity;

import java.util.HashMap;

/**
 * 抽象基类Activity
 */
public class BaseActivity extends AutoLayoutActivity {
    protected final String className = getClass().getName();
    private BanmaApplication mApp;
    private GetDataManager getDataManager;

    public BaseActivity() {
        // Runs when the activity object is built, after Application.onCreate has set the static
        // instance, so mApp is non-null here.
        this.mApp = BanmaApplication.getSelf();
        this.getDataManager = new GetDataManager(this);
    }

    protected <T> void requestData(HashMap<String, String> parameters, Class<T> clazz,
                                   GetDataManager.NetWorkCallBack<T> netWorkCallBack, boolean imHttps,
                                   boolean isRefresh, String cancleTagSuffix,
                                   boolean isSetTimeOut, String apiSuffix) {
        // Tag example: for class com.tencent.banma.activity.X and suffix "_list" the tag is
        // com.tencent.banma.activity.X_list, and any pending request with that tag is cancelled so
        // only the newest one remains. A null suffix cancels nothing and uses the bare class name.
        String tag = className;
        // a tag suffix cancels pending requests with the same tag first
        if (cancleTagSuffix != null) {
            tag = tag + cancleTagSuffix;
            VolleySingleton.getInstance(mApp).getRequestQueue().cancelAll(tag);
        }
        Request request = getDataManager.getNetWorkData(parameters, clazz, netWorkCallBack, imHttps, isRefresh, isSetTimeOut, apiSuffix);
        request.setTag(tag);
        VolleySingleton.getInstance(mApp).addToRequestQueue(request);
    }

    public void checkForUpDate() {
        // 检查升级
        BanmaApplication.getSelf().getUpdateManager().checkForUpDate();
    }

    /**
     * 服务器数据请求
     *
     * @param parameters       传入参数HashMap
     * @param clazz            返回数据Bean
     * @param netWorkCallBack  回调
     * @param imHttps          是否为Https类型请求接口
     * @param isRefresh        是否为刷新请求
     * @param isSetTimeOut     是否需要设置超时时间
     * @param apiSuffix        API后缀
     */
    public <T> void getNetWorkData(HashMap<String, String> parameters, Class<T> clazz,
                                   GetDataManager.NetWorkCallBack<T> netWorkCallBack,
                                   boolean imHttps, boolean isRefresh,
                                   boolean isSetTimeOut, String apiSuffix) {
        // Passes a null suffix, so these requests never cancel earlier ones.
        requestData(parameters, clazz, netWorkCallBack, imHttps, isRefresh, null, isSetTimeOut, apiSuffix);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After super handles the press, finish is called and the hold and fade_out animations
        // replace the default transition.
        finish();
        overridePendingTransition(R.anim.hold, R.anim.fade_out);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AtyContainer.getInstance().addActivity(this);
        // Placed after super.onCreate but before a subclass's setContentView, which window
        // features require.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Status bar styling failures are only logged, so the activity still starts.
        try {
            StatusBarUtil.transparencyBar(this);
            StatusBarUtil.StatusBarLightMode(this, StatusBarUtil.StatusBarLightMode(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AtyContainer.getInstance().removeActivity(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onResume(this);
    }
}
