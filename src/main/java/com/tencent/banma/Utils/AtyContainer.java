/*
 * Process-wide eager singleton that records open activities so they can all be finished together.
 */
package com.tencent.banma.Utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 保存打开的activity，退出登录时统一关闭
 */
public class AtyContainer {
    private static AtyContainer instance = new AtyContainer();
    private List<Activity> activityStack = new ArrayList<>();

    private AtyContainer() {
    }

    public static AtyContainer getInstance() {
        return instance;
    }

    /**
     * 同一个activity只保存一次
     */
    public void addActivity(Activity activity) {
        // contains compares activities by identity, so adding the same instance again is ignored.
        if (!activityStack.contains(activity)) {
            activityStack.add(activity);
        }
    }

    public void removeActivity(Activity activity) {
        activityStack.remove(activity);
    }

    public void finishAllActivity() {
        // Iterates a copy, so a removeActivity call made during the loop cannot disturb the
        // iteration.
        for (Activity activity : new ArrayList<>(activityStack)) {
            activity.finish();
        }
        activityStack.clear();
    }
}
