/*
 * Stand-in for the native library mpcv6lite (com.cyderia.mpc.MpClntLite): a
 * Robolectric shadow of its native methods over the stand-in place data
 * (com.cyderia.stubs.Places). Site ids are the ids of the cities.
 */
package com.cyderia.stubs.natives;

import com.alibaba.fastjson.JSON;
import com.cyderia.stubs.Places;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.cyderia.mpc.MpClntLite")
public class ShadowMpClntLite {

    /**
     * Robolectric calls this empty method in place of the shadowed class's own static initializer,
     * so none of that initializer's code runs while a test uses this shadow.
     */
    @Implementation
    protected static void __staticInitializer__() {
    }

    /** 0 when unknown */
    @Implementation
    protected static int LocNameToId(String name) {
        Places.Place p = Places.byName(name);
        return p == null ? 0 : p.id;
    }

    /** options 0: the full name ("江苏南京"); 1: the bare name ("南京"); 2: a county with its city ("南京江宁区"). */
    @Implementation
    protected static String LocIdToName2(int id, int options) {
        Places.Place p = Places.byId(id);
        if (p == null) {
            return "";
        }
        switch (options) {
            case 1:
                return p.name;
            case 2:
                if (p.isCounty()) {
                    Places.Place city = Places.byId(p.parentId());
                    return city == null ? p.name : city.name + p.name;
                }
                return p.name;
            default:
                return p.fullName;
        }
    }

    /** The children of id (0 gives the provinces): {success:1, items:[{id,name,fullName,loc,iscity,site}]} */
    @Implementation
    protected static String GetLoc(int id) {
        List<Map<String, Object>> items = new ArrayList<>();
        for (Places.Place p : Places.children(id)) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("id", p.id);
            item.put("name", p.name);
            item.put("fullName", p.fullName);
            item.put("loc", p.id);
            item.put("iscity", !p.isProvince() && !p.isCounty() ? 1 : 0);
            item.put("site", siteOf(p));
            items.add(item);
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("success", 1);
        result.put("items", items);
        return JSON.toJSONString(result);
    }

    /** The ids of the places of the same level within nMiles kilometres, nearest first: a JSON int array. */
    @Implementation
    protected static String GetNear(int txId, int nMiles) {
        Places.Place self = Places.byId(txId);
        List<Places.Place> near = new ArrayList<>();
        if (self != null) {
            for (Places.Place p : Places.all()) {
                if (p.id == self.id || p.isProvince() != self.isProvince() || p.isCounty() != self.isCounty()) {
                    continue;
                }
                if (distanceKm(self, p) <= nMiles) {
                    near.add(p);
                }
            }
            final Places.Place from = self;
            near.sort((a, b) -> Double.compare(distanceKm(from, a), distanceKm(from, b)));
        }
        List<Integer> ids = new ArrayList<>();
        for (Places.Place p : near) {
            ids.add(p.id);
        }
        return JSON.toJSONString(ids);
    }

    @Implementation
    protected static int SiteNameToId(String name) {
        Places.Place p = Places.byName(name);
        return p == null ? 0 : siteOf(p);
    }

    @Implementation
    protected static String SiteIdToName(int id) {
        Places.Place p = Places.byId(id);
        return p == null ? "" : p.name;
    }

    static int siteOf(Places.Place p) {
        if (p.isProvince()) {
            return 0;
        }
        return p.id & 0xFFFF00;
    }

    private static double distanceKm(Places.Place a, Places.Place b) {
        return Places.distanceMeters(a.longitude, a.latitude, b.longitude, b.latitude) / 1000;
    }
}
