/* Stand-in for the Baidu map SDK (not served by any registry): only the members the app calls. */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public class Overlay {
    final List<LatLng> points;
    final int color;

    Overlay(List<LatLng> points, int color) {
        this.points = points;
        this.color = color;
    }
}
