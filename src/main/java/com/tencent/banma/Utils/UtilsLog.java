package com.tencent.banma.Utils;

import android.util.Log;

public class UtilsLog {

    /**
     * Log.v throws on a null message, and the server's msg may be absent.
     */
    public static void v(String tag, String msg) {
        Log.v(tag, String.valueOf(msg));
    }
}
