package com.cyderia.ydt.common.helper;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.route.DrivingRouteLine;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws one driving route on a map as a line from its starting point to its terminal, and fits the
 * map to it. It takes marker clicks but handles none of them.
 */
public class DrivingRouteOverlay implements BaiduMap.OnMarkerClickListener {

    private BaiduMap map;
    private DrivingRouteLine routeLine;

    public DrivingRouteOverlay(BaiduMap map) {
        this.map = map;
    }

    public void setData(DrivingRouteLine routeLine) {
        this.routeLine = routeLine;
    }

    /**
     * Draws the route set by setData; does nothing without one. Calling it again draws it again.
     */
    public void addToMap() {
        List<LatLng> points = getPoints();
        if (points.size() < 2) {
            return;
        }
        map.addOverlay(new PolylineOptions().points(points));
    }

    /**
     * Shows the whole route: the map's area becomes the bounds of its points.
     */
    public void zoomToSpan() {
        List<LatLng> points = getPoints();
        if (points.isEmpty()) {
            return;
        }
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (LatLng point : points) {
            builder.include(point);
        }
        map.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(builder.build()));
    }

    private List<LatLng> getPoints() {
        List<LatLng> points = new ArrayList<>();
        if (routeLine == null) {
            return points;
        }
        if (routeLine.getStarting() != null && routeLine.getStarting().getLocation() != null) {
            points.add(routeLine.getStarting().getLocation());
        }
        if (routeLine.getTerminal() != null && routeLine.getTerminal().getLocation() != null) {
            points.add(routeLine.getTerminal().getLocation());
        }
        return points;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Not consumed, so the map's own handling goes on.
        return false;
    }
}
