// Stand-in for zhy AutoLayout's AutoUtils: no scaling, the layouts are in dp.
package com.zhy.autolayout.utils;

import android.view.View;

public class AutoUtils {

    public static void autoSize(View view) {
    }
}
