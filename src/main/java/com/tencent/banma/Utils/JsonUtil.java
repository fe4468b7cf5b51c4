/*
 * Reads typed values out of org.json objects and arrays without letting lookup errors reach the
 * caller. The getters guard against null input and absent keys, convert the value, and on any
 * failure fall back to a fixed default: false, "", 0, null, an empty array or an empty list. They
 * keep no shared state and can be called in any order. checkEmptyJson is the one helper that
 * throws instead of defaulting, and logMessage writes to the Android log tagged with the calling
 * class and line.
 */
package com.tencent.banma.Utils;

import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {
    /**
     * Accepts true/yes/on/1 and false/no/off/0, ignoring case; any other text, a missing key or a
     * null object gives false, e.g. "Yes" gives true and "maybe" gives false.
     */
    public static boolean getJSONBoolean(JSONObject jsonObject, String key) {
        boolean value = false;

        if (jsonObject != null && jsonObject.has(key)) {
            try {
                // getString coerces the value to text, so a JSON boolean and a string spelling of
                // it are matched by the same comparisons.
                String v = jsonObject.getString(key);
                if (v.equalsIgnoreCase("true") || v.equalsIgnoreCase("yes") || v.equalsIgnoreCase("on") || v.equalsIgnoreCase("1")) {
                    value = true;
                }
                if (v.equalsIgnoreCase("false") || v.equalsIgnoreCase("no") || v.equalsIgnoreCase("off") || v.equalsIgnoreCase("0")) {
                    value = false;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return value;
    }

    public static String getJSONValue(JSONObject jsonObject, String key) {
        String ret = "";

        try {
            // A null key makes key.equals throw, which the catch turns into the "" default; the
            // getters below behave the same way.
            if (jsonObject != null && !key.equals("")) {
                if (jsonObject.has(key)) {
                    ret = jsonObject.getString(key);
                }
            }
        } catch (Exception e) {
            // do nothing
        }

        return ret;
    }

    /**
     * Returns a boxed Long that defaults to 0 and is never null; a value getLong cannot convert
     * leaves that 0 in place.
     */
    public static Long getJSONLong(JSONObject jsonObject, String key) {
        Long value = 0L;

        try {
            if (jsonObject != null && !key.equals("")) {
                if (jsonObject.has(key)) {
                    value = jsonObject.getLong(key);
                }
            }
        } catch (Exception e) {

        }

        return value;

    }

    /**
     * Unlike getJSONArray, the default here is null, so callers must null-check the result.
     */
    public static JSONObject getJSONObject(JSONObject jsonObject, String key) {
        JSONObject returnJsonObject = null;

        try {
            if (jsonObject != null && !key.equals("")) {
                if (jsonObject.has(key)) {
                    returnJsonObject = jsonObject.getJSONObject(key);
                }
            }
        } catch (Exception e) {

        }

        return returnJsonObject;

    }

    /**
     * Defaults to a fresh empty JSONArray, so callers can loop over the result without a null
     * check.
     */
    public static JSONArray getJSONArray(JSONObject jsonObject, String key) {
        JSONArray returnJsonArray = new JSONArray();

        try {
            if (jsonObject != null && !key.equals("")) {
                if (jsonObject.has(key)) {
                    returnJsonArray = jsonObject.getJSONArray(key);
                }
            }
        } catch (Exception e) {

        }

        return returnJsonArray;
    }

    public static int getJSONInteger(JSONObject jsonObject, String key) {
        int returnInt = 0;

        try {
            if (jsonObject != null && !key.equals("")) {
                if (jsonObject.has(key)) {
                    returnInt = jsonObject.getInt(key);
                }
            }
        } catch (Exception e) {

        }

        return returnInt;
    }

    public static double getJSONDouble(JSONObject jsonObject, String key) {
        double returnDb = 0f;

        try {
            if (jsonObject != null && !key.equals("")) {
                if (jsonObject.has(key)) {
                    returnDb = jsonObject.getDouble(key);
                }
            }
        } catch (Exception e) {

        }

        return returnDb;
    }

    /**
     * Reads the value through getDouble and narrows it to float, so digits beyond float precision
     * are lost.
     */
    public  static float getJSONFloat(JSONObject jsonObject, String key) {
        float returnFl = 0f;
        try {
            if (jsonObject != null && !key.equals("")) {
                if (jsonObject.has(key)) {
                    returnFl = (float)jsonObject.getDouble(key);
                }
            }
        } catch (Exception e) {
        }
        return returnFl;
    }

    /**
     * If getString fails partway through, the entries added before that element are kept and the
     * partial list is returned.
     */
    public static ArrayList<String> getStringArray(JSONObject jsonObject, String key) {
        ArrayList<String> retList = new ArrayList<>();

        try {
            if (jsonObject != null && !key.equals("")) {
                if (jsonObject.has(key)) {
                    JSONArray array = jsonObject.getJSONArray(key);
                    for (int i = 0; i < array.length(); i++) {
                        retList.add(array.getString(i));
                    }
                }
            }
        } catch (Exception e) {
            // do nothing
        }

        return retList;
    }

    /**
     * Any failure, including a null array or an index outside 0..length-1, prints a stack trace
     * and returns null.
     */
    public static JSONObject getJsonArrayItem(JSONArray jsonArray, int index) {
        JSONObject jsonObj = null;
        try {
            jsonObj = jsonArray.getJSONObject(index);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObj;
    }

    /**
     * Throws JSONException only when the object is null or the key is empty; a null key with a
     * non-null object fails with a NullPointerException from key.equals instead.
     */
    public static void checkEmptyJson(JSONObject jsonObject, String key) throws JSONException {
        if (jsonObject == null || key.equals("")) {
            throw new JSONException("Empty JSON or key");
        }
    }

    public static void logMessage(String tag, int level, String message) {
        if (null == tag) {tag = "JSON_LOG";}
        if (null == message) {message = "";}

        // Frame 3 is taken to be the caller of logMessage, so calling this through another wrapper
        // method would shift the reported class and line.
        StackTraceElement[] ste = Thread.currentThread().getStackTrace();
        String methodCaller = ste[3].getClassName();
        // Keeps only the simple class name, e.g. "a.b.Parser" becomes "Parser"; with no dot,
        // lastIndexOf gives -1 and the whole name is kept.
        methodCaller = methodCaller.substring(methodCaller.lastIndexOf(".") + 1);

        // level is passed straight to Log.println, so it should be one of the android.util.Log
        // priority constants; the line number comes from a second stack capture at the same depth.
        Log.println(level, tag, "(" + methodCaller + ":" + Thread.currentThread().getStackTrace()[3].getLineNumber() + ") : " + message);
    }
}
