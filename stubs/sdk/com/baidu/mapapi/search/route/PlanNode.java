/* Stand-in for the Baidu map search SDK (not served by any registry): only the members the app calls. */
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.Places;
import com.cyderia.stubs.Places.Place;

public class PlanNode {
    final LatLng location;

    private PlanNode(LatLng location) {
        this.location = location;
    }

    public static PlanNode withLocation(LatLng location) {
        return new PlanNode(location);
    }

    /** Resolved at once in the stand-in place data; an unknown place gives a node with no point. */
    public static PlanNode withCityNameAndPlaceName(String city, String place) {
        Place found = Places.find(city, place);
        return new PlanNode(found == null ? null : Places.point(found));
    }
}
