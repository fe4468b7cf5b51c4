/*
 * Holds the app version name for request headers and rewrites API addresses when the banma.server
 * system property is set. init must run before getHeads for the version header to be filled; until
 * then, or if the package lookup fails, version stays empty.
 */
package com.tencent.banma.common;

import android.content.Context;
import android.content.pm.PackageManager;

import com.tencent.banma.activity.BanmaApplication;

import java.util.HashMap;
import java.util.Map;

public class Apn {
    public static String version = "";

    public static void init() {
        Context context = BanmaApplication.getContext();
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static Map<String, String> getHeads() {
        Map<String, String> heads = new HashMap<>();
        heads.put("version", version);
        heads.put("platform", "android");
        return heads;
    }

    // banma.server 设置后，把地址的协议和主机换成它
    public static String url(String address) {
        String server = System.getProperty("banma.server");
        if (server == null || server.isEmpty()) {
            return address;
        }
        int pathStart = address.indexOf('/', address.indexOf("://") + 3);
        return server.replaceAll("/+$", "") + (pathStart < 0 ? "/" : address.substring(pathStart));
    }
}
