/* Stand-in for the Baidu map search SDK (not served by any registry): only the members the app calls. */
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;
import com.cyderia.stubs.Places.Place;

/** Looks names and points up in the stand-in place data (com.cyderia.stubs.Places). */
public final class Places {
    private Places() {
    }

    /** The place called name inside city (by "cityname" or the name alone), or null. */
    public static Place find(String city, String name) {
        if (name == null || name.isEmpty()) return city == null ? null : com.cyderia.stubs.Places.byName(city);
        Place place = city == null ? null : com.cyderia.stubs.Places.byName(city + name);
        return place != null ? place : com.cyderia.stubs.Places.byName(name);
    }

    public static LatLng point(Place place) {
        return new LatLng(place.latitude, place.longitude);
    }
}
