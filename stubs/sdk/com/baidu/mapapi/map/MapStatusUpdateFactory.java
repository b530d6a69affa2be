/* Stand-in for the Baidu map SDK (not served by any registry): only the members the app calls. */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public class MapStatusUpdateFactory {
    public static MapStatusUpdate newLatLng(LatLng center) {
        return MapStatusUpdate.around(center);
    }

    public static MapStatusUpdate newLatLngZoom(LatLng center, float zoom) {
        return MapStatusUpdate.around(center);
    }

    public static MapStatusUpdate newLatLngBounds(LatLngBounds bounds) {
        return new MapStatusUpdate(bounds);
    }
}
