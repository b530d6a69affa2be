/* Stand-in for the Baidu map SDK (not served by any registry): only the members the app calls. */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.Collections;

public class Marker extends Overlay {
    Marker(LatLng position) {
        super(Collections.singletonList(position), 0xFFE53935);
    }

    public LatLng getPosition() {
        return points.get(0);
    }
}
