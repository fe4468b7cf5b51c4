/*
 * Writes debug messages to logcat under one fixed tag shared by all callers.
 */
package com.tencent.banma.Utils;

import android.util.Log;

public class ALog {
    private static final String TAG = "ALog";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }
}
