// Stand-in for the Tencent map search SDK's TencentSearch (a server): suggests the places of the class-path file tencent_places.json.
package com.tencent.lbssearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.lbssearch.httpresponse.HttpResponseListener;
import com.tencent.lbssearch.object.param.SuggestionParam;
import com.tencent.lbssearch.object.result.SuggestionResultObject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Scanner;

public class TencentSearch {

    public TencentSearch(Context context) {
    }

    /**
     * Answers on the main thread with the places whose name or address holds the keyword.
     */
    public void suggestion(SuggestionParam param, final HttpResponseListener listener) {
        final SuggestionResultObject result = new SuggestionResultObject();
        String keyword = param.getKeyword().trim();
        try {
            // Reads places from a class-path file instead of querying the Tencent search service;
            // matching is plain substring on name or address, and onFailure is never called.
            JSONArray places = new JSONArray(new Scanner(TencentSearch.class.getClassLoader()
                    .getResourceAsStream("tencent_places.json"), "UTF-8").useDelimiter("\\A").next());
            for (int i = 0; i < places.length(); i++) {
                JSONObject place = places.getJSONObject(i);
                if (place.getString("name").contains(keyword) || place.getString("address").contains(keyword)) {
                    SuggestionResultObject.SuggestionData data = new SuggestionResultObject.SuggestionData();
                    data.title = place.getString("name");
                    data.city = place.getString("city");
                    data.address = place.getString("address");
                    result.data.add(data);
                }
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onSuccess(200, result);
            }
        });
    }
}
