// Stand-in for the Tencent location SDK's TencentLocationManager (a device): one fix from the class-path file tencent_places.json.
package com.tencent.map.geolocation;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

public class TencentLocationManager {
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Each call gives a new manager here, unlike the SDK, which hands back one shared instance, so
     * removeUpdates only cancels a fix posted by this same manager.
     */
    public static TencentLocationManager getInstance(Context context) {
        return new TencentLocationManager();
    }

    /**
     * Sends one fix on the main thread: the city of the file's first place and the places of that city.
     */
    public int requestLocationUpdates(TencentLocationRequest request, final TencentLocationListener listener) {
        final TencentLocation location;
        try {
            JSONArray places = new JSONArray(new Scanner(TencentLocationManager.class.getClassLoader()
                    .getResourceAsStream("tencent_places.json"), "UTF-8").useDelimiter("\\A").next());
            String city = places.getJSONObject(0).getString("city");
            List<TencentPoi> pois = new ArrayList<>();
            for (int i = 0; i < places.length(); i++) {
                JSONObject place = places.getJSONObject(i);
                if (city.equals(place.getString("city"))) {
                    pois.add(new TencentPoi(place.getString("name"), place.getString("address")));
                }
            }
            location = new TencentLocation(city, pois);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        handler.postAtTime(new Runnable() {
            @Override
            public void run() {
                listener.onLocationChanged(location, 0, "");
            }
        }, listener, SystemClock.uptimeMillis());
        return 0;
    }

    public void removeUpdates(TencentLocationListener listener) {
        handler.removeCallbacksAndMessages(listener);
    }
}
