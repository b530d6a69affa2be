/*
 * Wraps the MpClntLite location and site lookups. It fetches JSON lists of child locations for a
 * parent id and parses them with fastjson into LocationItem lists. It also decodes the byte-packed
 * location ids to find a location's province, city, county and parent. getAllLocationItem walks
 * the tree from the root id 0 and fills a static cache, which filterLocationList and
 * findLocationId then search by full name. The name helpers climb with getParentLoc before asking
 * MpClntLite for a name.
 */
package com.cyderia.data.local.mpc;

import com.alibaba.fastjson.JSON;
import com.cyderia.data.module.LocationItem;
import com.cyderia.mpc.MpClntLite;
import com.cyderia.mpc.MpcUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class MpcHelper {

    /**
     * Cache of every location in the tree, filled once by initAllLocationItem. It stays null until
     * the first name search.
     */
    private static List<LocationItem> allLocationItem;

    /**
     * Returns the children of locId, marking as selected the one whose id equals tag, with a
     * selected header entry for locId itself at index 0. A null reply, a zero success flag or a
     * missing items field gives an empty list with no header.
     */
    public static List<LocationItem> getLocationList(int locId, int tag) {
        List<LocationItem> dataList = new ArrayList<>();

        String json = MpClntLite.GetLoc(locId);
        if (json == null) {
            return dataList;
        }

        int success = MpcUtil.getIntFromJson(json, "success");
        if (success == 0) {
            return dataList;
        }

        String newJson = MpcUtil.getStringFromJson(json, "items");
        if (newJson == null) {
            return dataList;
        }
        dataList = JSON.parseArray(newJson, LocationItem.class);
        for (LocationItem item : dataList) {
            item.setSelected(item.id == tag);
        }

        // The header is named by the depth-1 name of locId plus a province or city suffix. Id 0
        // uses a fixed literal instead, even though 0 also passes isProvince.
        LocationItem locationItem = new LocationItem();
        locationItem.iscity = 1;
        locationItem.setSelected(true);
        if (locId == 0) {
            locationItem.id = 0;
            locationItem.name = "全国";
        } else {
            locationItem.id = locId;
            if (isProvince(locId)) {
                locationItem.name = locIdToName(locId, 1) + "省";
            } else {
                locationItem.name = locIdToName(locId, 1) + "市";
            }
        }
        dataList.add(0, locationItem);

        return dataList;
    }

    /**
     * Same fetch and parse as the two-argument overload, but with no selection marks and no header
     * entry.
     */
    public static List<LocationItem> getLocationList(int locId) {
        List<LocationItem> dataList = new ArrayList<>();

        String json = MpClntLite.GetLoc(locId);
        if (json == null) {
            return dataList;
        }

        int success = MpcUtil.getIntFromJson(json, "success");
        if (success == 0) {
            return dataList;
        }

        String newJson = MpcUtil.getStringFromJson(json, "items");
        if (newJson == null) {
            return dataList;
        }

        dataList = JSON.parseArray(newJson, LocationItem.class);

        return dataList;
    }

    public static List<LocationItem> filterLocationList(String name) {
        initAllLocationItem();

        List<LocationItem> filterList = new ArrayList<>();
        for (LocationItem item : allLocationItem) {
            // Substring match, so an empty name returns every cached location.
            if (item.fullName.contains(name)) {
                filterList.add(item);
            }
        }

        return filterList;
    }

    /**
     * Returns the id of the first cached location, in walk order, whose full name ends with
     * locationName, or 0 if none does.
     */
    public static int findLocationId(String locationName) {
        initAllLocationItem();

        for (LocationItem item : allLocationItem) {
            if (item.fullName.endsWith(locationName)) {
                return item.id;
            }
        }

        return 0;
    }

    /**
     * Builds the cache only while the field is null, so whatever the first walk collects is reused
     * by all later searches.
     */
    public static void initAllLocationItem() {
        if (allLocationItem == null) {
            allLocationItem = new ArrayList<>();
            getAllLocationItem(0, allLocationItem);
        }
    }

    /**
     * Appends the children of locId to dataList, then recurses into each child that is not a
     * county. Counties have a nonzero low byte and are treated as leaves. Each level's children
     * are added before any of their descendants.
     */
    public static void getAllLocationItem(int locId, List<LocationItem> dataList) {
        List<LocationItem> list = getLocationList(locId);
        dataList.addAll(list);
        for (LocationItem item : list) {
            if (!isCounty(item.id)) {
                getAllLocationItem(item.id, dataList);
            }
        }
    }


    public static String locIdToName(int locId) {
        return MpClntLite.LocIdToName(locId);
    }

    public static String locIdToName(int locId, int depth) {
        return MpClntLite.LocIdToName2(locId, depth);
    }

    /**
     * Returns an empty string for a province, including id 0. A county is first lifted to its
     * city.
     */
    public static String getCityName(int locId) {
        int cityId;
        if (isProvince(locId)) {
            return "";
        } else if (isCounty(locId)) {
            cityId = getParentLoc(locId);
        } else {
            cityId = locId;
        }
        return locIdToName(cityId, 1);
    }

    public static String getProvinceName(int locId) {
        int provinceId;
        if (isProvince(locId)) {
            return locIdToName(locId);
        } else {
            // Example: county 0x110203 lifts to city 0x110200, then getParentLoc gives province
            // 0x110000.
            if (isCounty(locId)) {
                locId = getParentLoc(locId);
            }
            provinceId = getParentLoc(locId);
            return locIdToName(provinceId);
        }
    }

    public static int siteNameToId(String name) {
        return MpClntLite.SiteNameToId(name);
    }

    public static int locNameToId(String name) {
        return MpClntLite.LocNameToId(name);
    }

    public static String siteIdToName(int id) {
        return MpClntLite.SiteIdToName(id);
    }

    // Location ids pack province, city and county into the bytes 0xFF0000, 0xFF00 and 0xFF
    public static boolean isProvince(int locId) {
        return (locId & 0xFFFF) == 0;
    }

    public static boolean isCounty(int locId) {
        return (locId & 0xFF) != 0;
    }

    /**
     * Clears the lowest nonzero level: 0x110203 gives 0x110200, 0x110200 gives 0x110000, and a
     * province id gives 0.
     */
    public static int getParentLoc(int locId) {
        if ((locId & 0xFF) != 0) {
            return locId & 0xFFFF00;
        } else if ((locId & 0xFF00) != 0) {
            return locId & 0xFF0000;
        } else {
            return 0;
        }
    }


    /**
     * Parses the JSON array returned by GetNear into ids. Any parse failure is swallowed, and the
     * method returns the ids read before it, or an empty list.
     */
    public static List<Integer> getNearby(int loc, int level) {
        String nearbyByJson = MpClntLite.GetNear(loc, level);
        List<Integer> arr = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(nearbyByJson);
            if (jsonArray != null) {
                if (jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        int locId = jsonArray.getInt(i);
                        arr.add(locId);
                    }
                }
            }
        } catch (Exception e) {
        }
        return arr;
    }

}
