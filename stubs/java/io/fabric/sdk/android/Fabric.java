// Stand-in for Fabric: logs the kits it is started with, sends nothing.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

public class Fabric {

    public static void with(Context context, Kit... kits) {
        Log.i("FabricStandIn", "with " + kits.length + " kit(s)");
    }
}
