/*
 * Hands out one shared instance whose queue is the static request queue held by the application
 * class, so requests added here go straight into that queue.
 */
package com.tencent.banma.volley.toolbox;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.tencent.banma.activity.BanmaApplication;

/**
 * 全局请求队列，使用BanmaApplication创建的队列
 */
public class VolleySingleton {

    private static VolleySingleton instance;

    private VolleySingleton() {
    }

    public static synchronized VolleySingleton getInstance(Context context) {
        if (instance == null) {
            instance = new VolleySingleton();
        }
        return instance;
    }

    public RequestQueue getRequestQueue() {
        // The field is read on every call, so this returns whatever queue the application class
        // holds at that moment.
        return BanmaApplication.mRequestQueue;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        getRequestQueue().add(request);
    }
}
