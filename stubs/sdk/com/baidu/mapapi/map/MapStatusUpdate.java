/* Stand-in for the Baidu map SDK (not served by any registry): only the members the app calls. */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public class MapStatusUpdate {
    final LatLngBounds bounds;

    MapStatusUpdate(LatLngBounds bounds) {
        this.bounds = bounds;
    }

    static MapStatusUpdate around(LatLng center) {
        double span = 0.05;
        return new MapStatusUpdate(new LatLngBounds.Builder()
                .include(new LatLng(center.latitude - span, center.longitude - span))
                .include(new LatLng(center.latitude + span, center.longitude + span)).build());
    }
}
