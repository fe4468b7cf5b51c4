/*
 * Makes the status bar transparent with content drawn beneath it, and switches its icons to dark
 * on Android 6.0 and later. transparencyBar replaces the decor view's system UI flags. Call it
 * before StatusBarLightMode, which adds its flag to those already set.
 */
package com.tencent.banma.Utils;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class StatusBarUtil {
    /**
     * 状态栏深色图标的方式：0 不支持，1 Android 6.0及以上的系统方式
     */
    private static final int LIGHT_MODE_ANDROID_M = 1;

    /**
     * 状态栏透明，内容延伸到状态栏下面
     */
    public static void transparencyBar(Activity activity) {
        Window window = activity.getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // Without this flag setStatusBarColor has no effect.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // LAYOUT_FULLSCREEN lets content extend under the status bar; LAYOUT_STABLE keeps the
            // insets steady when system bars change.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * 设置状态栏深色图标，返回可用的方式
     */
    public static int StatusBarLightMode(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StatusBarLightMode(activity, LIGHT_MODE_ANDROID_M);
            return LIGHT_MODE_ANDROID_M;
        }
        return 0;
    }

    public static void StatusBarLightMode(Activity activity, int type) {
        if (type == LIGHT_MODE_ANDROID_M) {
            View decorView = activity.getWindow().getDecorView();
            // ORs in the flag so earlier layout flags survive; any type other than 1 changes
            // nothing.
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }
}
