/*
 * Stand-in place data: stands in for the place tables of the native libraries
 * (mpcv6lite, fmpc) and of the map SDK. A small tree of provinces, cities and
 * counties with ids of the form 0xPPCCDD (PP province, CC city, DD county) and
 * approximate real coordinates. Full names join the names of the path without
 * suffixes: "江苏南京", "上海浦东新区"; a municipality's city is named like it.
 */
package com.cyderia.stubs;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Places {

    public static final class Place {
        public final int id;
        public final String name;
        public final String fullName;
        public final double longitude;
        public final double latitude;

        Place(int id, String name, String fullName, double longitude, double latitude) {
            this.id = id;
            this.name = name;
            this.fullName = fullName;
            this.longitude = longitude;
            this.latitude = latitude;
        }

        public int parentId() {
            if ((id & 0xFF) != 0) {
                return id & 0xFFFF00;
            }
            if ((id & 0xFF00) != 0) {
                return id & 0xFF0000;
            }
            return 0;
        }

        public boolean isProvince() {
            return (id & 0xFFFF) == 0;
        }

        public boolean isCounty() {
            return (id & 0xFF) != 0;
        }

        @Override
        public String toString() {
            return fullName;
        }
    }

    private static final Map<Integer, Place> BY_ID = new LinkedHashMap<>();

    static {
        // municipalities: the province entry and its city entry carry the same name
        province(0x01, "北京", 116.407, 39.904);
        city(0x01, 0x01, "北京", 116.407, 39.904);
        county(0x01, 0x01, 0x01, "朝阳区", 116.443, 39.921);
        county(0x01, 0x01, 0x02, "海淀区", 116.298, 39.959);

        province(0x02, "天津", 117.201, 39.085);
        city(0x02, 0x01, "天津", 117.201, 39.085);
        county(0x02, 0x01, 0x01, "滨海新区", 117.710, 39.003);

        province(0x03, "上海", 121.473, 31.230);
        city(0x03, 0x01, "上海", 121.473, 31.230);
        county(0x03, 0x01, 0x01, "浦东新区", 121.544, 31.221);
        county(0x03, 0x01, 0x02, "宝山区", 121.489, 31.405);

        province(0x04, "重庆", 106.551, 29.563);
        city(0x04, 0x01, "重庆", 106.551, 29.563);
        county(0x04, 0x01, 0x01, "渝北区", 106.631, 29.718);

        province(0x05, "江苏", 118.763, 32.061);
        city(0x05, 0x01, "南京", 118.797, 32.060);
        county(0x05, 0x01, 0x01, "江宁区", 118.840, 31.953);
        city(0x05, 0x02, "苏州", 120.585, 31.299);
        county(0x05, 0x02, 0x01, "昆山市", 120.981, 31.385);

        province(0x06, "浙江", 120.153, 30.267);
        city(0x06, 0x01, "杭州", 120.155, 30.274);
        county(0x06, 0x01, 0x01, "萧山区", 120.264, 30.184);
        city(0x06, 0x02, "宁波", 121.550, 29.874);

        province(0x07, "广东", 113.266, 23.132);
        city(0x07, 0x01, "广州", 113.264, 23.129);
        county(0x07, 0x01, 0x01, "天河区", 113.361, 23.125);
        city(0x07, 0x02, "深圳", 114.058, 22.543);
        county(0x07, 0x02, 0x01, "宝安区", 113.884, 22.555);

        province(0x08, "山东", 117.000, 36.675);
        city(0x08, 0x01, "青岛", 120.383, 36.067);
        city(0x08, 0x02, "济南", 117.121, 36.651);
        county(0x08, 0x02, 0x01, "历城区", 117.065, 36.680);
    }

    private Places() {
    }

    private static void province(int pp, String name, double lon, double lat) {
        add(new Place(pp << 16, name, name, lon, lat));
    }

    private static void city(int pp, int cc, String name, double lon, double lat) {
        Place p = BY_ID.get(pp << 16);
        String full = p.name.equals(name) ? name : p.name + name;
        add(new Place((pp << 16) | (cc << 8), name, full, lon, lat));
    }

    private static void county(int pp, int cc, int dd, String name, double lon, double lat) {
        Place c = BY_ID.get((pp << 16) | (cc << 8));
        add(new Place((pp << 16) | (cc << 8) | dd, name, c.fullName + name, lon, lat));
    }

    private static void add(Place p) {
        BY_ID.put(p.id, p);
    }

    /** null when unknown */
    public static Place byId(int id) {
        if (id == 0) {
            return null;
        }
        return BY_ID.get(id);
    }

    /**
     * By name or full name ("上海", "上海市", "江苏南京", "江苏省南京市"...); a municipality's
     * name gives its city entry. null when unknown.
     */
    public static Place byName(String name) {
        if (name == null) {
            return null;
        }
        String n = name.trim();
        if (n.isEmpty()) {
            return null;
        }
        Place p = lookup(n);
        if (p == null) {
            String bare = n.replaceAll("(?<=..)[省市]", "");
            if (!bare.equals(n)) {
                p = lookup(bare);
            }
        }
        return p;
    }

    private static Place lookup(String n) {
        Place found = null;
        for (Place p : BY_ID.values()) {
            if (n.equals(p.fullName) || n.equals(p.name)) {
                // prefer a city over a province of the same name (municipalities)
                if (found == null || found.isProvince()) {
                    found = p;
                }
            }
        }
        return found;
    }

    /** 0 gives the provinces; never contains id 0 */
    public static List<Place> children(int id) {
        List<Place> out = new ArrayList<>();
        for (Place p : BY_ID.values()) {
            if (p.id != 0 && p.id != id && p.parentId() == id) {
                out.add(p);
            }
        }
        return Collections.unmodifiableList(out);
    }

    /** All places, provinces first in tree order. */
    public static List<Place> all() {
        return Collections.unmodifiableList(new ArrayList<>(BY_ID.values()));
    }

    /** The nearest city (or county) to a position. */
    public static Place nearest(double longitude, double latitude) {
        Place best = null;
        double bestD = Double.MAX_VALUE;
        for (Place p : BY_ID.values()) {
            if (p.isProvince()) {
                continue;
            }
            double d = distanceMeters(longitude, latitude, p.longitude, p.latitude);
            if (d < bestD) {
                bestD = d;
                best = p;
            }
        }
        return best;
    }

    public static double distanceMeters(double lon1, double lat1, double lon2, double lat2) {
        double r = 6371000.0;
        double p1 = Math.toRadians(lat1);
        double p2 = Math.toRadians(lat2);
        double dp = Math.toRadians(lat2 - lat1);
        double dl = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dp / 2) * Math.sin(dp / 2)
                + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 2 * r * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
