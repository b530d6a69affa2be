/* Stand-in for the Baidu map search SDK (not served by any registry): only the members the app calls. */
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteNode;

import java.util.Arrays;
import java.util.List;

/** A straight leg between the two ends; its distance is measured on the earth's surface. */
public class DrivingRouteLine {
    private final RouteNode starting;
    private final RouteNode terminal;
    private final int distance;

    DrivingRouteLine(LatLng from, LatLng to) {
        starting = new RouteNode(from);
        terminal = new RouteNode(to);
        distance = (int) com.cyderia.stubs.Places.distanceMeters(from.longitude, from.latitude, to.longitude, to.latitude);
    }

    /** In metres. */
    public int getDistance() {
        return distance;
    }

    public RouteNode getStarting() {
        return starting;
    }

    public RouteNode getTerminal() {
        return terminal;
    }

    public List<LatLng> getWayPoints() {
        return Arrays.asList(starting.getLocation(), terminal.getLocation());
    }
}
