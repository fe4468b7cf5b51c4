// Stand-in for the XG push SDK's XGPushManager: logs (un)registration, no push service.
package com.tencent.android.tpush;

import android.content.Context;
import android.util.Log;

public class XGPushManager {

    public static void registerPush(Context context, XGIOperateCallback callback) {
        Log.i("XGPushStandIn", "registerPush");
    }

    public static void unregisterPush(Context context) {
        Log.i("XGPushStandIn", "unregisterPush");
    }
}
