/*
 * Persists recent user choices and settings through PreferencesHelper, each under its own key. The
 * list methods share a read-modify-write cycle: load the stored JSON array (null becomes a new
 * list), drop a duplicate, trim to a size limit, insert, and save the whole list back. Lists
 * differ in order and cap. From, to and dock keep the newest entry first with at most four
 * entries, and often-used locations keep fifteen. Custom keys and car lengths grow without limit,
 * and remarks keep the oldest entry first. Getters return null when nothing is stored or the
 * stored JSON fails to parse.
 */
package com.cyderia.data.local.preferences;

import com.cyderia.data.module.AuthenticationInfo;
import com.cyderia.data.module.LocationItem;
import com.cyderia.data.module.RouteCondition;
import com.cyderia.mpc.LocationMessage;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class LastData {

    /**
     * Server string; getServer returns an empty string when none is saved.
     */
    private static final String KEY_LAST_SERVER = "com.cyderia.ydt.last_server";
    private static final String KEY_LAST_LOCATION_MESSAGE = "com.cyderia.ydt.last_location";

    public static void saveServer(String server) {
        PreferencesHelper.save(KEY_LAST_SERVER, server);
    }

    public static String getServer() {
        return PreferencesHelper.load(KEY_LAST_SERVER, "", String.class);
    }

    public static void saveLocationMessage(LocationMessage locationMessage) {
        PreferencesHelper.saveObject(KEY_LAST_LOCATION_MESSAGE, locationMessage);
    }

    /**
     * Stored as a single JSON object; returns null if missing or unparsable.
     */
    public static LocationMessage getLocationMessage() {
        return PreferencesHelper.loadObject(KEY_LAST_LOCATION_MESSAGE, LocationMessage.class);
    }

    private static final String KEY_LAST_SELECT_FROM = "com.cyderia.ydt.select.from";
    private static final String KEY_LAST_SELECT_TO = "com.cyderia.ydt.select.to";

    /**
     * Moves from to the front of the recent origins, matching by id. The duplicate is removed
     * before the size check, so re-adding an existing entry never evicts another. Example:
     * [A,B,C,D] plus E drops D and gives [E,A,B,C], while [A,B,C,D] plus B gives [B,A,C,D].
     */
    public static void addFrom(LocationItem from) {
        List<LocationItem> list = getFrom();
        if (list == null) {
            list = new ArrayList<>();
        }

        Iterator<LocationItem> iterator = list.iterator();
        while (iterator.hasNext()) {
            LocationItem next = iterator.next();
            if (next.id == from.id) {
                iterator.remove();
                break;
            }
        }

        // Keeps the list at four entries at most after the insert below.
        if (list.size() >= 4) {
            list.remove(list.size() - 1);
        }

        list.add(0, from);
        PreferencesHelper.saveArray(KEY_LAST_SELECT_FROM, list);
    }

    public static List<LocationItem> getFrom() {
        return PreferencesHelper.loadArray(KEY_LAST_SELECT_FROM, LocationItem.class);
    }

    /**
     * Same move-to-front rule as addFrom, under a separate key for destinations.
     */
    public static void addTo(LocationItem to) {
        List<LocationItem> list = getTo();
        if (list == null) {
            list = new ArrayList<>();
        }

        Iterator<LocationItem> iterator = list.iterator();
        while (iterator.hasNext()) {
            LocationItem next = iterator.next();
            if (next.id == to.id) {
                iterator.remove();
                break;
            }
        }

        if (list.size() >= 4) {
            list.remove(list.size() - 1);
        }

        list.add(0, to);
        PreferencesHelper.saveArray(KEY_LAST_SELECT_TO, list);
    }

    public static List<LocationItem> getTo() {
        return PreferencesHelper.loadArray(KEY_LAST_SELECT_TO, LocationItem.class);
    }

    private static final String KEY_LAST_SELECT_DOCK = "com.cyderia.ydt.select.dock";

    /**
     * Move-to-front list of up to four dock values. The == test lets a null argument match a null
     * entry, and equals matches boxed values that are not the same instance.
     */
    public static void addDock(Integer docking) {
        List<Integer> list = getDock();
        if (list == null) {
            list = new ArrayList<>();
        }

        Iterator<Integer> iterator = list.iterator();
        while (iterator.hasNext()) {
            Integer next = iterator.next();
            if (next == docking || (next != null && next.equals(docking))) {
                iterator.remove();
                break;
            }
        }

        if (list.size() >= 4) {
            list.remove(list.size() - 1);
        }

        list.add(0, docking);
        PreferencesHelper.saveArray(KEY_LAST_SELECT_DOCK, list);
    }

    public static List<Integer> getDock() {
        return PreferencesHelper.loadArray(KEY_LAST_SELECT_DOCK, Integer.class);
    }

    private static final String KEY_LAST_DEFINE_KEY = "com.cyderia.ydt.define.key";

    /**
     * Appends name unless an equal string is already stored. There is no cap, and an existing
     * entry keeps its position.
     */
    public static void addDefineKey(String name) {
        List<String> defineKey = getDefineKey();
        if (defineKey == null) {
            defineKey = new ArrayList<>();
        }

        for (String key : defineKey) {
            if (key.equals(name)) {
                return;
            }
        }

        defineKey.add(name);
        PreferencesHelper.saveArray(KEY_LAST_DEFINE_KEY, defineKey);
    }

    /**
     * Removes the first equal entry and always writes the list back, so an empty array is stored
     * even when nothing was saved before.
     */
    public static void removeDefineKey(String name) {
        List<String> defineKey = getDefineKey();
        if (defineKey == null) {
            defineKey = new ArrayList<>();
        }

        Iterator<String> iterator = defineKey.iterator();
        while (iterator.hasNext()) {
            String next = iterator.next();
            if (next.equals(name)) {
                iterator.remove();
                break;
            }
        }

        PreferencesHelper.saveArray(KEY_LAST_DEFINE_KEY, defineKey);
    }

    public static List<String> getDefineKey() {
        return PreferencesHelper.loadArray(KEY_LAST_DEFINE_KEY, String.class);
    }

    private static final String KEY_LAST_ADD_CAR_LEN = "com.cyderia.ydt.add.car.len";

    /**
     * Same append-if-absent rule as addDefineKey, under its own key and without a cap.
     */
    public static void addCarLen(String carLen) {
        List<String> carLenList = getCarLen();
        if (carLenList == null) {
            carLenList = new ArrayList<>();
        }

        for (String len : carLenList) {
            if (len.equals(carLen)) {
                return;
            }
        }

        carLenList.add(carLen);

        PreferencesHelper.saveArray(KEY_LAST_ADD_CAR_LEN, carLenList);
    }

    public static List<String> getCarLen() {
        return PreferencesHelper.loadArray(KEY_LAST_ADD_CAR_LEN, String.class);
    }

    private static final String KEY_LAST_ROUTE_CONDITION = "com.cyderia.ydt.route.condition";

    /**
     * Appends without checking tags, so the same tag can appear more than once.
     * removeRouteCondition and updateRouteCondition then act only on the first match.
     */
    public static void addRouteCondition(RouteCondition routeCondition) {
        List<RouteCondition> list = getRouteCondition();
        if (list == null) {
            list = new ArrayList<>();
        }

        list.add(routeCondition);

        PreferencesHelper.saveArray(KEY_LAST_ROUTE_CONDITION, list);
    }

    /**
     * Matches by tag and removes at most one entry. Nothing is written when no list is stored.
     */
    public static void removeRouteCondition(RouteCondition routeCondition) {
        List<RouteCondition> list = getRouteCondition();
        if (list != null) {
            Iterator<RouteCondition> iterator = list.iterator();
            while (iterator.hasNext()) {
                RouteCondition next = iterator.next();
                if (next.getTag().equals(routeCondition.getTag())) {
                    iterator.remove();
                    break;
                }
            }
            PreferencesHelper.saveArray(KEY_LAST_ROUTE_CONDITION, list);
        }
    }

    /**
     * Copies only the listener flag onto the first stored condition with the same tag, leaving its
     * other stored fields unchanged.
     */
    public static void updateRouteCondition(RouteCondition routeCondition) {
        List<RouteCondition> list = getRouteCondition();
        if (list != null) {
            for (RouteCondition next : list) {
                if (next.getTag().equals(routeCondition.getTag())) {
                    next.setListener(routeCondition.isListener());
                    break;
                }
            }
            PreferencesHelper.saveArray(KEY_LAST_ROUTE_CONDITION, list);
        }
    }

    public static List<RouteCondition> getRouteCondition() {
        return PreferencesHelper.loadArray(KEY_LAST_ROUTE_CONDITION, RouteCondition.class);
    }

    private static final String KEY_LAST_PUSH_SOUND = "com.cyderia.ydt.push.sound";

    public static void setPushSound(boolean sound) {
        PreferencesHelper.save(KEY_LAST_PUSH_SOUND, sound);
    }

    /**
     * Sound defaults to on until setPushSound saves a value.
     */
    public static boolean getPushSound() {
        return PreferencesHelper.load(KEY_LAST_PUSH_SOUND, true, Boolean.class);
    }

    private static final String KEY_LAST_OFTEN_LOCATION = "com.cyderia.ydt.often.location";

    /**
     * Move-to-front by id like addFrom, but keeping up to fifteen entries.
     */
    public static void addOftenLocation(LocationItem OftenLocation) {
        List<LocationItem> list = getOftenLocation();
        if (list == null) {
            list = new ArrayList<>();
        }

        Iterator<LocationItem> iterator = list.iterator();
        while (iterator.hasNext()) {
            LocationItem next = iterator.next();
            if (next.id == OftenLocation.id) {
                iterator.remove();
                break;
            }
        }

        if (list.size() >= 15) {
            list.remove(list.size() - 1);
        }

        list.add(0, OftenLocation);
        PreferencesHelper.saveArray(KEY_LAST_OFTEN_LOCATION, list);
    }

    public static List<LocationItem> getOftenLocation() {
        return PreferencesHelper.loadArray(KEY_LAST_OFTEN_LOCATION, LocationItem.class);
    }

    private static final String KEY_LAST_ADD_REMARK = "com.cyderia.ydt.add.remark";

    public static void addRemark(String remarkName) {
        List<String> remarkList = getRemark();
        if (remarkList == null) {
            remarkList = new ArrayList<>();
        }
        for (String len : remarkList) {
            if (len.equals(remarkName)) {
                return;
            }
        }
        // Drops the oldest entry only when more than ten are stored, so the list settles at
        // eleven. At ten nothing is removed and the add makes eleven; at eleven one is removed and
        // the add keeps eleven. New entries go at the end, unlike the move-to-front lists.
        if (remarkList.size() > 10)
            remarkList.remove(0);
        remarkList.add(remarkName);
        PreferencesHelper.saveArray(KEY_LAST_ADD_REMARK, remarkList);
    }

    public static List<String> getRemark() {
        return PreferencesHelper.loadArray(KEY_LAST_ADD_REMARK, String.class);
    }


    private static final String KEY_LAST_AUTHENTICATION_INFO = "com.cyderia.ydt.authentication.info";

    public static void saveAuthenticationInfo(AuthenticationInfo authenticationInfo) {
        PreferencesHelper.saveObject(KEY_LAST_AUTHENTICATION_INFO, authenticationInfo);
    }

    public static AuthenticationInfo getAuthenticationInfo() {
        return PreferencesHelper.loadObject(KEY_LAST_AUTHENTICATION_INFO, AuthenticationInfo.class);
    }


    private static final String KEY_LAST_FONT_SIZE = "com.cyderia.ydt.font.size";

    public static void saveFontSize(String font) {
        PreferencesHelper.save(KEY_LAST_FONT_SIZE, font);
    }

    /**
     * Returns the literal default size when no font has been saved.
     */
    public static String getFontSize() {
        return PreferencesHelper.load(KEY_LAST_FONT_SIZE, "中", String.class);
    }

    private static final String KEY_LAST_AGREEMENT = "com.cyderia.ydt.agreement";

    /**
     * False until saveAgreement runs; no method here sets it back to false.
     */
    public static boolean isAgreement() {
        return PreferencesHelper.load(KEY_LAST_AGREEMENT, false, Boolean.class);
    }

    public static void saveAgreement() {
        PreferencesHelper.save(KEY_LAST_AGREEMENT, true);
    }

}
