/*
 * Sends named custom events, with or without string attributes, to Fabric Answers, and catches any
 * Throwable so that an analytics failure never reaches the caller.
 */
package com.tencent.banma.helper;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class FabricManage {

    public static void logEvent(String eventName){
        try {
            Answers.getInstance().logCustom(new CustomEvent(eventName));
        } catch (Throwable t) {
        }
    }

    public static void logEventWithMap(String eventName,HashMap<String,String> dict){
        try {
            // A null or empty map logs nothing, not even the bare event name. Each value is stored
            // through toString().
            if (dict == null || dict.size() == 0){
                return;
            }
            CustomEvent event = new CustomEvent(eventName);
            Iterator iterator = dict.entrySet().iterator();
            while (iterator.hasNext()){
                Map.Entry entry = (Map.Entry) iterator.next();
                String key = (String) entry.getKey();
                String val = entry.getValue().toString();
                event.putCustomAttribute(key,val);
            }
            Answers.getInstance().logCustom(event);
        } catch (Throwable t) {
        }
    }
}
