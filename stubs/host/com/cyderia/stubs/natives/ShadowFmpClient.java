/*
 * Stand-in for the native library fmpc (com.cyderia.ydt.FmpClient), which the
 * older screen set uses: a Robolectric shadow of the natives those screens call
 * and of the static initialiser that loads the library. It works over the
 * in-memory freight platform (com.cyderia.stubs.Platform) and the stand-in
 * place data (com.cyderia.stubs.Places).
 *
 * Ids: a loc id is provinceCode << 16 | (city << 8 | county) of a Places id,
 * with the administrative province code (11 北京, 12 天津, 31 上海, 50 重庆...).
 * A message site is a city (or a province without cities) of the place data:
 * SITE | its Places id, so site ids and loc ids never meet.
 * Messages: V (车源) are stored with cat 1, F (货源) with cat 4, the current
 * app's box-truck freight category, so its searches find them too.
 * The client's state (login, search filter, visible list and buffered results)
 * is kept here; a reset Platform means a lost login.
 */
package com.cyderia.stubs.natives;

import com.cyderia.stubs.Agents;
import com.cyderia.stubs.Places;
import com.cyderia.stubs.Platform;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

@Implements(className = "com.cyderia.ydt.FmpClient")
public class ShadowFmpClient {

    static final int PAGE = 20;
    static final int SITE = 0x10000000;
    static final int CAT_V = 1;
    static final int CAT_F = 4;

    static final int ERR_LOGIN = -21;
    static final int ERR_USER = -22;
    static final int ERR_PASSWORD = -23;
    static final int ERR_NO_SEARCH = -24;
    static final int ERR_EMPTY = -42;
    static final int ERR_NOT_OPENED = 13;
    static final int ERR_OTHER_DEVICE = 14;

    /** administrative codes of the provinces, by name */
    private static final Map<String, Integer> PROVINCE_CODES = new HashMap<>();

    static {
        String[] names = {"北京", "天津", "河北", "山西", "内蒙古", "辽宁", "吉林", "黑龙江", "上海", "江苏",
            "浙江", "安徽", "福建", "江西", "山东", "河南", "湖北", "湖南", "广东", "广西", "海南", "重庆",
            "四川", "贵州", "云南", "西藏", "陕西", "甘肃", "青海", "宁夏", "新疆"};
        int[] codes = {11, 12, 13, 14, 15, 21, 22, 23, 31, 32, 33, 34, 35, 36, 37, 41, 42, 43, 44, 45, 46, 50,
            51, 52, 53, 54, 61, 62, 63, 64, 65};
        for (int i = 0; i < names.length; i++) {
            PROVINCE_CODES.put(names[i], codes[i]);
        }
    }

    private static final Object LOCK = new Object();
    private static Platform platform;
    private static String user;
    /** the context given to FmpcInit (the device's id is read from it) */
    private static Object context;
    /** the city of the account the last login tried, 0 when none */
    private static int agentCity;
    /** the Places id of the last position set (cell or GPS), 0 when none */
    private static int lastPlace;
    /** the put site (a Places id) of each message published here */
    private static final Map<Long, Integer> putSites = new HashMap<>();
    /** the search filter, null before the first Set* call */
    private static Filter filter;
    /** the newest and oldest message ids delivered to the buffers since the last Set* or Reset */
    private static long newest;
    private static long oldest = Long.MAX_VALUE;
    /** Requery and More results waiting for Merge */
    private static final List<Platform.Message> newBuffer = new ArrayList<>();
    private static final List<Platform.Message> moreBuffer = new ArrayList<>();
    /** matching messages older than the oldest delivered, as of the last Requery or More */
    private static int olderLeft;
    /** the list the screen shows, newest first, and its result count */
    private static final List<Platform.Message> visible = new ArrayList<>();
    private static int resultCount;

    private static class Filter {
        int site;
        int cat;
        boolean matchFrom;
        List<String> orKeys;
        List<String> andKeys;
    }

    @Resetter
    public static void reset() {
        synchronized (LOCK) {
            platform = null;
            user = null;
            context = null;
            agentCity = 0;
            lastPlace = 0;
            putSites.clear();
            filter = null;
            clearSession();
            visible.clear();
            resultCount = 0;
        }
    }

    @Implementation
    protected static void __staticInitializer__() {
    }

    // ---- session

    /** The platform is in this process: any server name reaches it. */
    @Implementation
    protected static void FmpcSetSvr(String server) {
    }

    /** Keeps the server and any login. */
    @Implementation
    protected static void FmpcInit(Object ctx) {
        synchronized (LOCK) {
            context = ctx;
        }
    }

    /**
     * 0, or -22 for an unknown user, -23 for a wrong password, 13 for an account no agent has
     * opened, 14 for one bound to another device (an unbound one is bound to this device).
     */
    @Implementation
    protected static int FmpcUserLogin(String usr, String pwd) {
        synchronized (LOCK) {
            Platform p = Platform.get();
            Platform.Account a = p.account(usr);
            agentCity = a == null ? 0 : a.cityId;
            if (a == null) {
                return ERR_USER;
            }
            if (a.password == null || !a.password.equals(pwd)) {
                return ERR_PASSWORD;
            }
            if (!a.opened) {
                return ERR_NOT_OPENED;
            }
            String device = ShadowMpClnt.deviceId(context);
            if (a.device.isEmpty()) {
                a.device = device;
            } else if (!a.device.equals(device)) {
                return ERR_OTHER_DEVICE;
            }
            platform = p;
            user = a.user;
            return 0;
        }
    }

    @Implementation
    protected static String ErrMsg(int code) {
        switch (code) {
            case 0:
                return "";
            case ERR_LOGIN:
                return "需要登录";
            case ERR_USER:
                return "用户不存在";
            case ERR_PASSWORD:
                return "密码错误";
            case ERR_NO_SEARCH:
                return "未设置搜索条件";
            case ERR_EMPTY:
                return "信息内容为空";
            case ERR_NOT_OPENED:
                return "账号需要代理开通服务";
            case ERR_OTHER_DEVICE:
                return "账号已在另一台设备登录";
            default:
                return "错误(" + code + ")";
        }
    }

    /** No error of the stand-in asks for an upgrade. */
    @Implementation
    protected static int ErrIsOutdated(int code) {
        return 0;
    }

    /** The site of the agent of the account the last login tried; 0 when none. */
    @Implementation
    protected static int FmpcAgentSite() {
        synchronized (LOCK) {
            return agentCity == 0 ? 0 : siteId(Agents.site(agentCity));
        }
    }

    /** That agent's phones. */
    @Implementation
    protected static String FmpcAgentTel() {
        synchronized (LOCK) {
            return agentCity == 0 ? "" : Agents.phones(agentCity);
        }
    }

    /** The site of the user's city, 0 when not logged in. */
    @Implementation
    protected static int FmpcUserSite() {
        synchronized (LOCK) {
            Platform.Account a = current();
            return a == null ? 0 : siteId(sitePlace(a.cityId));
        }
    }

    /** The user's numbers (tel and mobile), ";"-separated. */
    @Implementation
    protected static String FmpcUserTel() {
        synchronized (LOCK) {
            Platform.Account a = current();
            return a == null ? "" : String.join(";", numbers(nz(a.tel) + ";" + nz(a.mobile)));
        }
    }

    /**
     * An index into R.array.loc_result: 0 no position yet, 1 the position is in the user's site,
     * 2 it is elsewhere.
     */
    @Implementation
    protected static int FmpcUserLocMatch() {
        synchronized (LOCK) {
            if (lastPlace == 0) {
                return 0;
            }
            Platform.Account a = current();
            int site = a == null ? 0 : sitePlace(a.cityId);
            return site != 0 && within(lastPlace, site) ? 1 : 2;
        }
    }

    // ---- positions

    /**
     * A cell reading: CDMA passes the base station's latitude and longitude (in 0.25 seconds);
     * GSM passes Integer.MAX_VALUE, and the cell is then where the device is (the system
     * property stub.location, "longitude,latitude", which the host's where command sets).
     * Answers the loc id of the nearest place, 0 when the position is unknown.
     */
    @Implementation
    protected static int FmpcSetLbs(int mnc, int lac, int cid, int lat, int lon) {
        double longitude;
        double latitude;
        if (lat != Integer.MAX_VALUE && lon != Integer.MAX_VALUE && (lat != 0 || lon != 0)) {
            latitude = lat / 14400.0;
            longitude = lon / 14400.0;
        } else {
            String where = System.getProperty("stub.location");
            if (where == null) {
                return 0;
            }
            String[] parts = where.split(",");
            try {
                longitude = Double.parseDouble(parts[0].trim());
                latitude = Double.parseDouble(parts[1].trim());
            } catch (RuntimeException e) {
                return 0;
            }
        }
        return position(Places.nearest(longitude, latitude), longitude, latitude);
    }

    /**
     * A GPS fix with the address the geocoder gave for it: the loc id of the named place, else
     * of the nearest one; 0 when neither is known.
     */
    @Implementation
    protected static int FmpcSetGps(int mnc, int lac, int cid, double lat, double lng, String province,
            String city, String district) {
        String p = nz(province);
        String c = nz(city);
        String d = nz(district);
        Places.Place place = null;
        String[] names = d.isEmpty() ? new String[]{p + c, c, p} : new String[]{p + c + d, c + d, p + c, c, p};
        for (String n : names) {
            place = Places.byName(n);
            if (place != null) {
                break;
            }
        }
        boolean located = lat != 0 || lng != 0;
        if (place == null && located) {
            place = Places.nearest(lng, lat);
        }
        return position(place, located ? lng : Double.NaN, lat);
    }

    private static int position(Places.Place place, double longitude, double latitude) {
        if (place == null) {
            return 0;
        }
        synchronized (LOCK) {
            lastPlace = place.id;
            Platform.Account a = current();
            if (a != null && !Double.isNaN(longitude)) {
                platform.setPosition(a.user, longitude, latitude);
            }
        }
        return locId(place.id);
    }

    // ---- address tree

    /** The names one level below a path: "" the provinces, a province, or province+city. */
    @Implementation
    protected static String[] LocGetChildren(String prefix) {
        String pfx = nz(prefix).trim();
        int parent = 0;
        if (!pfx.isEmpty()) {
            Places.Place p = byPath(pfx);
            if (p == null) {
                return new String[0];
            }
            parent = p.id;
        }
        List<String> out = new ArrayList<>();
        for (Places.Place c : Places.children(parent)) {
            out.add(c.name);
        }
        return out.toArray(new String[0]);
    }

    /** A path of names (province+city+county, or a part of it) or a place name: its loc id, 0 when unknown. */
    @Implementation
    protected static int LocNameToId(String name) {
        String n = nz(name).trim();
        Places.Place p = byPath(n);
        if (p == null) {
            p = Places.byName(n);
        }
        return p == null ? 0 : locId(p.id);
    }

    @Implementation
    protected static String LocIdToName(int loc) {
        Places.Place p = Places.byId(placeId(loc));
        return p == null ? "" : p.fullName;
    }

    /** The message site of a loc; the loc itself when it has none. */
    @Implementation
    protected static int LocToMsgSite(int loc) {
        int site = sitePlace(placeId(loc));
        return site == 0 ? loc : siteId(site);
    }

    // ---- message sites

    /** "" gives the provinces, a province's name its cities. */
    @Implementation
    protected static String[] MsgSiteGetChildren(String prefix) {
        String pfx = nz(prefix).trim();
        List<String> out = new ArrayList<>();
        if (pfx.isEmpty()) {
            for (Places.Place p : Places.children(0)) {
                out.add(p.name);
            }
        } else {
            Places.Place province = province(pfx);
            if (province != null) {
                for (Places.Place c : Places.children(province.id)) {
                    out.add(c.name);
                }
            }
        }
        return out.toArray(new String[0]);
    }

    /** Parent and child name joined (a municipality's once), "" for 0 or unknown. */
    @Implementation
    protected static String MsgSiteIdToName(int site) {
        Places.Place p = site(site);
        return p == null ? "" : p.fullName;
    }

    /** {province, city} of a site ({province, ""} for a province site), {} for 0 or unknown. */
    @Implementation
    protected static String[] MsgSiteIdToNameArray(int site) {
        Places.Place p = site(site);
        if (p == null) {
            return new String[0];
        }
        if (p.isProvince()) {
            return new String[]{p.name, ""};
        }
        return new String[]{Places.byId(p.id & 0xFF0000).name, p.name};
    }

    /** A site's name, as MsgSiteIdToName gives it or as parent+child; 0 for "" or unknown. */
    @Implementation
    protected static int MsgSiteNameToId(String name) {
        String n = nz(name).trim();
        if (n.isEmpty()) {
            return 0;
        }
        for (Places.Place p : Places.all()) {
            if (!p.isProvince() && !p.isCounty()) {
                Places.Place province = Places.byId(p.id & 0xFF0000);
                if (n.equals(p.fullName) || n.equals(province.name + p.name)) {
                    return siteId(p.id);
                }
            }
        }
        Places.Place p = Places.byName(n);
        return p == null ? 0 : siteId(sitePlace(p.id));
    }

    // ---- word lists

    @Implementation
    protected static String[] ResStrGetArray(String res) {
        switch (nz(res)) {
            case "cargo":
                return new String[]{"钢材", "煤炭", "粮食", "建材", "化肥", "机械设备", "日用百货", "蔬菜水果"};
            case "car":
                return new String[]{"厢式车", "平板车", "高栏车", "冷藏车", "集装箱车", "自卸车"};
            case "cargounit":
                return new String[]{"吨", "方", "件"};
            case "carunit":
                return new String[]{"辆", "吨", "米"};
            default:
                return new String[0];
        }
    }

    /** The phone numbers in a text; {} when it holds none. */
    @Implementation
    protected static String[] TelStrToArray(String tels) {
        return numbers(tels).toArray(new String[0]);
    }

    // ---- search

    /** Browse a site (0 nationwide): the messages put at it, from it or to it. */
    @Implementation
    protected static int FmpcSearchSetSite(int site) {
        return setFilter(site, 0, false, "", "");
    }

    @Implementation
    protected static int FmpcSearchSetFast(int site, boolean matchFrom, String orKeys) {
        return setFilter(site, 0, matchFrom, orKeys, "");
    }

    /**
     * site 0 nationwide; cat 0 all, 1 V, 2 F; matchFrom: only messages leaving from the site;
     * keys "\r\n"-joined, a message must hold one of the or-keys and all the and-keys (in its
     * content or its from/to place names).
     */
    @Implementation
    protected static int FmpcSearchSetAdv(int site, int cat, boolean matchFrom, String orKeys, String andKeys) {
        return setFilter(site, cat, matchFrom, orKeys, andKeys);
    }

    private static int setFilter(int site, int cat, boolean matchFrom, String orKeys, String andKeys) {
        synchronized (LOCK) {
            if (current() == null) {
                return ERR_LOGIN;
            }
            Filter f = new Filter();
            f.site = site == 0 ? 0 : siteOrZero(site);
            f.cat = cat;
            f.matchFrom = matchFrom;
            f.orKeys = keys(orKeys);
            f.andKeys = keys(andKeys);
            filter = f;
            clearSession();
            return 0;
        }
    }

    /** Buffers the matching messages newer than any delivered (the newest page at first). */
    @Implementation
    protected static int FmpcSearchRequery() {
        synchronized (LOCK) {
            int err = check();
            if (err != 0) {
                return err;
            }
            List<Platform.Message> matching = matching();
            List<Platform.Message> found = new ArrayList<>();
            for (Platform.Message m : matching) {
                if (newest == 0 ? found.size() < PAGE : m.id > newest) {
                    found.add(m);
                }
            }
            deliver(found);
            newBuffer.addAll(0, found);
            olderLeft = countOlder(matching);
            return 0;
        }
    }

    /** Buffers the next page of matching messages older than any delivered. */
    @Implementation
    protected static int FmpcSearchMore() {
        synchronized (LOCK) {
            int err = check();
            if (err != 0) {
                return err;
            }
            List<Platform.Message> matching = matching();
            List<Platform.Message> found = new ArrayList<>();
            for (Platform.Message m : matching) {
                if (m.id < oldest && found.size() < PAGE) {
                    found.add(m);
                }
            }
            deliver(found);
            moreBuffer.addAll(found);
            olderLeft = countOlder(matching);
            return 0;
        }
    }

    /** Empties the visible list and the buffers; the next Requery starts from the newest page. */
    @Implementation
    protected static int FmpcResultReset() {
        synchronized (LOCK) {
            clearSession();
            visible.clear();
            resultCount = 0;
            return 0;
        }
    }

    /** Shows the buffered results (new ones on top, more at the end); answers how many were new. */
    @Implementation
    protected static int FmpcResultMerge() {
        synchronized (LOCK) {
            int added = newBuffer.size();
            visible.addAll(0, newBuffer);
            visible.addAll(moreBuffer);
            newBuffer.clear();
            moreBuffer.clear();
            resultCount = visible.size() + olderLeft;
            return added;
        }
    }

    /** The visible messages and the older ones still to fetch. */
    @Implementation
    protected static int FmpcResultCount() {
        synchronized (LOCK) {
            return resultCount;
        }
    }

    @Implementation
    protected static int FmpcResultVisualCount() {
        synchronized (LOCK) {
            return visible.size();
        }
    }

    /** {category and places, time, content, message id}. */
    @Implementation
    protected static String[] FmpcResultItem(int index) {
        synchronized (LOCK) {
            if (index < 0 || index >= visible.size()) {
                return new String[]{"", "", "", "0"};
            }
            Platform.Message m = visible.get(index);
            StringBuilder catLoc = new StringBuilder(m.cat == CAT_V ? "车源" : "货源");
            String route = route(m.from, m.to);
            if (!route.isEmpty()) {
                catLoc.append(' ').append(route);
            } else {
                String site = MsgSiteIdToName(siteId(putSite(m)));
                if (!site.isEmpty()) {
                    catLoc.append(' ').append(site);
                }
            }
            return new String[]{catLoc.toString(), Platform.format("MM-dd HH:mm", m.time),
                m.content, Long.toString(m.id)};
        }
    }

    /** {the publisher's numbers, the publisher} of an active message (records the viewer); {} otherwise. */
    @Implementation
    protected static String[] FmpcResultItemTelR(int id) {
        synchronized (LOCK) {
            Platform.Account me = current();
            Platform.Message m = me == null ? null : platform.message(id);
            if (m == null || m.state != 0) {
                return new String[0];
            }
            platform.visit(m.id, me.user);
            return new String[]{String.join(";", numbers(m.tels)), m.user};
        }
    }

    /** A user's details as text, "" when unknown. */
    @Implementation
    protected static String FmpcResultItemUser(String usr) {
        synchronized (LOCK) {
            Platform.Account a = current() == null ? null : platform.account(usr);
            if (a == null) {
                return "";
            }
            StringBuilder sb = new StringBuilder("用户：").append(a.user);
            line(sb, "姓名：", a.realName);
            line(sb, "公司：", a.company);
            line(sb, "电话：", String.join(";", numbers(nz(a.tel) + ";" + nz(a.mobile))));
            line(sb, "地址：", a.address);
            Places.Place city = Places.byId(a.cityId);
            if (city != null) {
                line(sb, "所在地：", city.fullName);
            }
            return sb.toString();
        }
    }

    /** Ends one's own active message: 1, or 0 when it is not one's own or is gone. The list keeps it. */
    @Implementation
    protected static int FmpcDelItemMsg(int id) {
        synchronized (LOCK) {
            Platform.Account me = current();
            Platform.Message m = me == null ? null : platform.message(id);
            if (m == null || m.state != 0 || !me.user.equals(m.user)) {
                return 0;
            }
            platform.setState(m.id, 1);
            return 1;
        }
    }

    // ---- publishing

    /** A vehicle message: (put site, from loc, to loc, "", "", have name, number, unit, need name, number, unit, comment, tels, agent). */
    @Implementation
    protected static int FmpcPutMsgV(int put, int from, int to, String have0, String have1, String have2,
            String have3, String have4, String needName, String needNum, String needUnit, String comment,
            String tels, boolean agent) {
        return publish(CAT_V, put, from, to, have0 + have1 + have2 + have3 + have4, needName, needNum, needUnit,
                comment, tels);
    }

    /** A freight message: (put site, from loc, to loc, have name, number, unit, "", "", need name, number, unit, comment, tels, agent). */
    @Implementation
    protected static int FmpcPutMsgF(int put, int from, int to, String have0, String have1, String have2,
            String have3, String have4, String needName, String needNum, String needUnit, String comment,
            String tels, boolean agent) {
        return publish(CAT_F, put, from, to, have0 + have1 + have2 + have3 + have4, needName, needNum, needUnit,
                comment, tels);
    }

    /** 0, also when the same message is still active (a repeat); -21 without login, -42 when empty. */
    private static int publish(int cat, int put, int from, int to, String have, String needName, String needNum,
            String needUnit, String comment, String tels) {
        synchronized (LOCK) {
            Platform.Account a = current();
            if (a == null) {
                return ERR_LOGIN;
            }
            int fromPlace = placeId(from);
            int toPlace = placeId(to);
            String need = nz(needName) + (nz(needNum).trim().isEmpty() ? "" : nz(needNum).trim() + nz(needUnit));
            StringBuilder details = new StringBuilder();
            part(details, nz(have).trim());
            part(details, need.isEmpty() ? "" : "需" + need);
            part(details, nz(comment).trim());
            if (details.length() == 0) {
                return ERR_EMPTY;
            }
            String route = route(fromPlace, toPlace);
            String content = route.isEmpty() ? details.toString() : route + " " + details;
            Platform.Message m = platform.publish(a.user, cat, fromPlace, toPlace, content,
                    String.join(";", numbers(tels)));
            if (m != null) {
                putSites.put(m.id, siteOrZero(put));
            }
            return 0;
        }
    }

    // ---- helpers

    private static Platform.Account current() {
        if (user == null || platform == null || platform != Platform.get()) {
            return null;
        }
        return platform.account(user);
    }

    private static int check() {
        if (current() == null) {
            return ERR_LOGIN;
        }
        return filter == null ? ERR_NO_SEARCH : 0;
    }

    private static void clearSession() {
        newest = 0;
        oldest = Long.MAX_VALUE;
        newBuffer.clear();
        moreBuffer.clear();
        olderLeft = 0;
    }

    private static void deliver(List<Platform.Message> found) {
        for (Platform.Message m : found) {
            newest = Math.max(newest, m.id);
            oldest = Math.min(oldest, m.id);
        }
    }

    private static int countOlder(List<Platform.Message> matching) {
        int n = 0;
        for (Platform.Message m : matching) {
            if (m.id < oldest) {
                n++;
            }
        }
        return n;
    }

    /** the active messages the filter takes, newest first */
    private static List<Platform.Message> matching() {
        List<Platform.Message> out = new ArrayList<>();
        for (Platform.Message m : platform.messages()) {
            if (m.state == 0 && matches(filter, m)) {
                out.add(m);
            }
        }
        return out;
    }

    private static boolean matches(Filter f, Platform.Message m) {
        if (f.cat == 1 && m.cat != CAT_V || f.cat == 2 && m.cat == CAT_V) {
            return false;
        }
        if (f.site != 0) {
            boolean at = within(m.from, f.site);
            if (!f.matchFrom) {
                at |= within(m.to, f.site) || within(putSite(m), f.site);
            }
            if (!at) {
                return false;
            }
        }
        String text = m.content + " " + fullName(m.from) + " " + fullName(m.to);
        if (!f.orKeys.isEmpty()) {
            boolean any = false;
            for (String k : f.orKeys) {
                any |= text.contains(k);
            }
            if (!any) {
                return false;
            }
        }
        for (String k : f.andKeys) {
            if (!text.contains(k)) {
                return false;
            }
        }
        return true;
    }

    /** the put site of a message published here, else the site of its from place */
    private static int putSite(Platform.Message m) {
        Integer site = putSites.get(m.id);
        return site != null && site != 0 ? site : sitePlace(m.from);
    }

    /** id is place or lies in it; false for id 0 */
    private static boolean within(int id, int place) {
        if (id == 0 || place == 0) {
            return false;
        }
        if (id == place) {
            return true;
        }
        if ((place & 0xFFFF) == 0) {
            return (id & 0xFF0000) == place;
        }
        if ((place & 0xFF) == 0) {
            return (id & 0xFFFF00) == place;
        }
        return false;
    }

    private static List<String> keys(String joined) {
        List<String> out = new ArrayList<>();
        for (String k : nz(joined).split("\r\n")) {
            if (!k.trim().isEmpty()) {
                out.add(k.trim());
            }
        }
        return out;
    }

    private static List<String> numbers(String text) {
        List<String> out = new ArrayList<>();
        for (String t : nz(text).split("[;,\\s]+")) {
            if (t.matches("[0-9+\\-]*[0-9][0-9+\\-]*") && !out.contains(t)) {
                out.add(t);
            }
        }
        return out;
    }

    private static String route(int from, int to) {
        String f = fullName(from);
        String t = fullName(to);
        if (f.isEmpty() && t.isEmpty()) {
            return "";
        }
        return f + "→" + t;
    }

    private static String fullName(int place) {
        Places.Place p = Places.byId(place);
        return p == null ? "" : p.fullName;
    }

    private static void part(StringBuilder sb, String s) {
        if (!s.isEmpty()) {
            if (sb.length() > 0) {
                sb.append(' ');
            }
            sb.append(s);
        }
    }

    private static void line(StringBuilder sb, String label, String value) {
        if (value != null && !value.isEmpty()) {
            sb.append('\n').append(label).append(value);
        }
    }

    private static String nz(String s) {
        return s == null ? "" : s;
    }

    // ---- ids

    /** the province entry of the place data with this name, null when none */
    private static Places.Place province(String name) {
        for (Places.Place p : Places.children(0)) {
            if (p.name.equals(name)) {
                return p;
            }
        }
        return null;
    }

    /** the place whose path (province, city and county names joined) is this string */
    private static Places.Place byPath(String path) {
        if (path.isEmpty()) {
            return null;
        }
        for (Places.Place p : Places.all()) {
            if (path.equals(path(p))) {
                return p;
            }
        }
        return null;
    }

    private static String path(Places.Place p) {
        StringBuilder sb = new StringBuilder(Places.byId(p.id & 0xFF0000).name);
        if (!p.isProvince()) {
            sb.append(Places.byId(p.id & 0xFFFF00).name);
        }
        if (p.isCounty()) {
            sb.append(p.name);
        }
        return sb.toString();
    }

    private static int provinceCode(int pp) {
        Places.Place p = Places.byId(pp << 16);
        Integer code = p == null ? null : PROVINCE_CODES.get(p.name);
        return code != null ? code : 90 + pp;
    }

    /** a Places id as a loc id */
    private static int locId(int place) {
        return place == 0 ? 0 : provinceCode(place >>> 16) << 16 | (place & 0xFFFF);
    }

    /** a loc id as a Places id, 0 when unknown */
    private static int placeId(int loc) {
        if (loc <= 0 || loc >= SITE) {
            return 0;
        }
        int code = loc >>> 16;
        for (Places.Place p : Places.children(0)) {
            int pp = p.id >>> 16;
            if (provinceCode(pp) == code) {
                int id = pp << 16 | (loc & 0xFFFF);
                return Places.byId(id) == null ? 0 : id;
            }
        }
        return 0;
    }

    /** the site place of a place: its city, or a province without a city of its name; 0 for none */
    private static int sitePlace(int place) {
        if (Places.byId(place) == null) {
            return 0;
        }
        int city = place & 0xFFFF00;
        if ((city & 0xFF00) != 0) {
            return city;
        }
        Places.Place province = Places.byId(place);
        for (Places.Place c : Places.children(province.id)) {
            if (c.name.equals(province.name)) {
                return c.id;
            }
        }
        return province.id;
    }

    private static int siteId(int sitePlace) {
        return sitePlace == 0 ? 0 : SITE | sitePlace;
    }

    /** the place of a site id, null for 0 or unknown */
    private static Places.Place site(int site) {
        if ((site & ~0xFFFFFF) != SITE) {
            return null;
        }
        return Places.byId(site & 0xFFFFFF);
    }

    /** the Places id of a site id, 0 for 0 or unknown */
    private static int siteOrZero(int site) {
        Places.Place p = site(site);
        return p == null ? 0 : p.id;
    }
}
