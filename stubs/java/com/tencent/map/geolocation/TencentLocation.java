// Stand-in for the Tencent location SDK's TencentLocation: a fix with its city and nearby places.
package com.tencent.map.geolocation;

import java.util.List;

public class TencentLocation {
    private final String city;
    private final List<TencentPoi> poiList;

    TencentLocation(String city, List<TencentPoi> poiList) {
        this.city = city;
        this.poiList = poiList;
    }

    public String getCity() {
        return city;
    }

    public List<TencentPoi> getPoiList() {
        return poiList;
    }
}
