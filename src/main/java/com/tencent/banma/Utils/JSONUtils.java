package com.tencent.banma.Utils;

import org.json.JSONObject;

/**
 * Lenient getters with a caller default: a null object, an absent or null value, or a failed
 * conversion gives the default.
 */
public class JSONUtils {

    public static String getString(JSONObject jsonObject, String key, String defaultValue) {
        if (jsonObject == null || jsonObject.isNull(key)) {
            return defaultValue;
        }
        return jsonObject.optString(key, defaultValue);
    }

    public static int getInt(JSONObject jsonObject, String key, int defaultValue) {
        if (jsonObject == null || jsonObject.isNull(key)) {
            return defaultValue;
        }
        return jsonObject.optInt(key, defaultValue);
    }

    public static long getLong(JSONObject jsonObject, String key, long defaultValue) {
        if (jsonObject == null || jsonObject.isNull(key)) {
            return defaultValue;
        }
        return jsonObject.optLong(key, defaultValue);
    }
}
