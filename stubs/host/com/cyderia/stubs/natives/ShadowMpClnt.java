/*
 * Stand-in for the native library mpcv6 (com.cyderia.mpc.MpClnt): a Robolectric
 * shadow of the native methods the app calls, working over the in-memory
 * freight platform (com.cyderia.stubs.Platform). Every call answers a JSON
 * object: {"success":1,...} or {"success":0,"errcode":n,"errmsg":"..."}.
 * The client's state (connection, logged-in user, search and list sessions)
 * is kept here; a reset Platform means a lost login.
 */
package com.cyderia.stubs.natives;

import android.content.Context;
import android.provider.Settings;

import com.alibaba.fastjson.JSON;
import com.cyderia.stubs.Agents;
import com.cyderia.stubs.Places;
import com.cyderia.stubs.Platform;
import com.cyderia.stubs.server.Store;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

@Implements(className = "com.cyderia.mpc.MpClnt")
public class ShadowMpClnt {

    static final int PAGE = 20;

    /** the client's state: one app process talks to the platform at a time */
    private static final Object LOCK = new Object();
    private static boolean connected;
    /** the context given to Init2: the device's id is read from it */
    private static Object context;
    private static Platform platform;
    private static String user;
    private static int nextSession;
    private static final Map<String, Search> searches = new HashMap<>();
    private static final Map<String, Seek> seeks = new HashMap<>();
    private static final Map<String, int[]> views = new HashMap<>();

    /** a message search: the filter, the newest id delivered and the oldest id delivered */
    private static class Search {
        int cat;
        int[] from;
        int[] to;
        List<String> keys = new ArrayList<>();
        List<String> destKeys = new ArrayList<>();
        long newest;
        long oldest = Long.MAX_VALUE;
    }

    /** a nearby seek: the whole result, paged */
    private static class Seek {
        List<Map<String, Object>> items;
        int offset;
    }

    @Resetter
    public static void reset() {
        synchronized (LOCK) {
            connected = false;
            context = null;
            platform = null;
            user = null;
            nextSession = 0;
            searches.clear();
            seeks.clear();
            views.clear();
        }
    }

    /**
     * Robolectric calls this empty method in place of the shadowed class's own static initializer,
     * so none of that initializer's code runs while a test uses this shadow.
     */
    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected static String Init2(Object pMpCntx, String sCfgFile, int nMode) {
        synchronized (LOCK) {
            context = pMpCntx;
        }
        return ok().json();
    }

    @Implementation
    protected static String Connect(String server) {
        synchronized (LOCK) {
            connected = true;
            return ok().json();
        }
    }

    @Implementation
    protected static String ConnectPart() {
        synchronized (LOCK) {
            connected = true;
            return ok().json();
        }
    }

    @Implementation
    protected static String Tick() {
        synchronized (LOCK) {
            if (current() == null) {
                return needLogin();
            }
            return ok().json();
        }
    }

    /**
     * Fails with -22 for an unknown user, -23 for a wrong password, 13 for an account no agent has
     * opened and -24 for one bound to another device (both with the agent's phones in agenttel);
     * success binds an unbound account to this device and gives the user's profile.
     */
    @Implementation
    protected static String UsrDevLogin(String usr, String pwd, int gpsType, double gpsX, double gpsY, int api, int dev) {
        synchronized (LOCK) {
            if (!connected) {
                return error(-11, "未连接服务器");
            }
            Platform p = Platform.get();
            Platform.Account a = p.account(usr);
            if (a == null) {
                return error(-22, "用户不存在");
            }
            if (a.password == null || !a.password.equals(pwd)) {
                return error(-23, "密码错误");
            }
            if (!a.opened) {
                return agentError(13, "账号需要代理开通服务", a);
            }
            String device = deviceId(context);
            if (a.device.isEmpty()) {
                a.device = device;
            } else if (!a.device.equals(device)) {
                return agentError(-24, "账号已在另一台设备登录", a);
            }
            platform = p;
            user = a.user;
            if (gpsX > 0 && gpsY > 0) {
                p.setPosition(a.user, gpsX, gpsY);
            }
            return userJson(a);
        }
    }

    /** Stores the position; answers the place it is in as loc_id, loc_name. */
    @Implementation
    protected static String UsrSetPos(int api, int dev, int gpsType, double gpsX, double gpsY, int sn, int minDis) {
        synchronized (LOCK) {
            Platform.Account a = current();
            if (a == null) {
                return needLogin();
            }
            Result r = ok();
            if (gpsX > 0 && gpsY > 0) {
                platform.setPosition(a.user, gpsX, gpsY);
                Places.Place place = Places.nearest(gpsX, gpsY);
                r.put("loc_id", place == null ? 0 : place.id);
                r.put("loc_name", place == null ? "" : place.fullName);
            } else {
                r.put("loc_id", 0);
                r.put("loc_name", "");
            }
            return r.json();
        }
    }

    /**
     * New search (empty session, more 0): flags is the category (2 all, 4 box, 5 scattered), from and
     * to are place ids (a place covers its children), key holds space-separated words, any of which
     * the content must contain, and "*Name" destinations, any of which the message must go to.
     * Refresh (session, more 0): only the matching messages newer than the session's newest.
     * More (session, more 1): the next page of older ones, [] at the end.
     */
    @Implementation
    protected static String MsgCrossFilte(String session, int more, int flags, int[] from, int[] to, String key) {
        synchronized (LOCK) {
            if (current() == null) {
                return needLogin();
            }
            Search s;
            boolean fresh = session == null || session.isEmpty();
            if (fresh) {
                s = new Search();
                s.cat = flags;
                s.from = from == null ? new int[0] : from;
                s.to = to == null ? new int[0] : to;
                if (key != null) {
                    for (String k : key.trim().split("\\s+")) {
                        if (k.startsWith("*")) {
                            if (k.length() > 1) {
                                s.destKeys.add(k.substring(1));
                            }
                        } else if (!k.isEmpty()) {
                            s.keys.add(k);
                        }
                    }
                }
                session = "S" + (++nextSession);
                searches.put(session, s);
            } else {
                s = searches.get(session);
                if (s == null) {
                    return error(-15, "会话无效");
                }
            }
            List<Platform.Message> matching = new ArrayList<>();
            for (Platform.Message m : platform.messages()) {
                if (matches(s, m)) {
                    matching.add(m);
                }
            }
            List<Platform.Message> page = new ArrayList<>();
            if (fresh) {
                for (int i = 0; i < matching.size() && page.size() < PAGE; i++) {
                    page.add(matching.get(i));
                }
            } else if (more == 0) {
                for (Platform.Message m : matching) {
                    if (m.id > s.newest) {
                        page.add(m);
                    }
                }
            } else {
                for (Platform.Message m : matching) {
                    if (m.id < s.oldest && page.size() < PAGE) {
                        page.add(m);
                    }
                }
            }
            for (Platform.Message m : page) {
                s.newest = Math.max(s.newest, m.id);
                if (fresh || more != 0) {
                    s.oldest = Math.min(s.oldest, m.id);
                }
            }
            List<Map<String, Object>> items = new ArrayList<>();
            for (Platform.Message m : page) {
                items.add(searchItem(m));
            }
            Result r = ok();
            r.put("session", session);
            r.put("count", matching.size());
            r.put("items", items);
            return r.json();
        }
    }

    /** The publisher's contact for a message; records the viewer. Fails with 1 (gone) or 2 (publisher gone). */
    @Implementation
    protected static String MsgGetExInfo(long msgId, String fields) {
        synchronized (LOCK) {
            Platform.Account me = current();
            if (me == null) {
                return needLogin();
            }
            Platform.Message m = platform.message(msgId);
            if (m == null || m.state != 0) {
                return error(1, "信息已失效");
            }
            Platform.Account owner = platform.account(m.user);
            if (owner == null) {
                return error(2, "发布者失效");
            }
            platform.visit(m.id, me.user);
            Result r = ok();
            r.put("user", m.user);
            r.put("tel", m.tels.replace(',', ';'));
            r.put("id", m.id);
            r.put("photoident", owner.user);
            r.put("state", m.state);
            return r.json();
        }
    }

    /** The fields of UserInfo for a user name; -51 when unknown. */
    @Implementation
    protected static String GetUsrInfo(String sType) {
        synchronized (LOCK) {
            if (current() == null) {
                return needLogin();
            }
            Platform.Account a = platform.account(sType);
            if (a == null) {
                return error(-51, "用户不存在");
            }
            String[] tels = tels(a);
            Result r = ok();
            r.put("username", a.user);
            r.put("realname", nz(a.realName));
            r.put("ident", a.user);
            r.put("tel1", tels[0]);
            r.put("tel2", tels[1]);
            r.put("mobile", nz(a.mobile));
            r.put("address", nz(a.address));
            r.put("company", nz(a.company));
            r.put("usridchecked", approved(a) == null ? 0 : 1);
            return r.json();
        }
    }

    /** Publishes a message: id and hash; id 0 when the same message is still active. */
    @Implementation
    protected static String JniUsrMsgNew(int put, int from, int to, String content, String tel, int repeatInterval, int repeatCount) {
        synchronized (LOCK) {
            Platform.Account a = current();
            if (a == null) {
                return needLogin();
            }
            if (content == null || content.isEmpty()) {
                return error(-42, "信息内容为空");
            }
            Platform.Message m = platform.publish(a.user, put, from, to, content, tel);
            Result r = ok();
            r.put("id", m == null ? 0L : m.id);
            r.put("hash", m == null ? 0 : m.hash);
            return r.json();
        }
    }

    /** Sets the state of one's own message (0 active, 1 and 2 ended); errcode 1 when unknown. */
    @Implementation
    protected static String JniUsrMsgChg(long id, int action, int invalidated) {
        synchronized (LOCK) {
            Platform.Account a = current();
            if (a == null) {
                return needLogin();
            }
            Platform.Message m = platform.message(id);
            if (m == null || m.hash != action || !a.user.equals(m.user)) {
                return error(1, "信息不存在");
            }
            platform.setState(id, invalidated);
            return ok().json();
        }
    }

    /** Records that the caller phoned the publisher of a message (call: the number dialled); errcode 1 when unknown. */
    @Implementation
    protected static String MsgAddCall(long id, String call) {
        synchronized (LOCK) {
            Platform.Account a = current();
            if (a == null) {
                return needLogin();
            }
            if (!platform.addCall(id, a.user, call)) {
                return error(1, "信息不存在");
            }
            return ok().json();
        }
    }

    /** Who viewed one's message, newest first, a page at a time: session, items of VisitedItem. */
    @Implementation
    protected static String MsgGetView(String session, long newMsgStart) {
        synchronized (LOCK) {
            Platform.Account a = current();
            if (a == null) {
                return needLogin();
            }
            int[] state = session == null || session.isEmpty() ? null : views.get(session);
            if (state == null) {
                state = new int[1];
                session = "V" + (++nextSession);
                views.put(session, state);
            }
            List<Map<String, Object>> items = new ArrayList<>();
            Platform.Message m = platform.message(newMsgStart);
            if (m != null) {
                List<Map<String, Object>> all = new ArrayList<>();
                for (int i = m.visitors.size() - 1; i >= 0; i--) {
                    Platform.Account v = platform.account(m.visitors.get(i));
                    Map<String, Object> item = new LinkedHashMap<>();
                    item.put("username", m.visitors.get(i));
                    item.put("usersite", v == null ? 0 : v.cityId & 0xFFFF00);
                    item.put("userxlng", v == null ? 0 : v.longitude);
                    item.put("userylat", v == null ? 0 : v.latitude);
                    item.put("userloc", v == null ? 0 : v.cityId);
                    String call = m.calls.get(m.visitors.get(i));
                    item.put("tel", v == null || call == null ? "" : String.join(",", contacts(v)));
                    item.put("time", i < m.visitTimes.size() ? m.visitTimes.get(i) : m.time);
                    all.add(item);
                }
                for (int i = state[0]; i < all.size() && items.size() < PAGE; i++) {
                    items.add(all.get(i));
                }
            }
            state[0] += items.size();
            Result r = ok();
            r.put("session", session);
            r.put("items", items);
            return r.json();
        }
    }

    /**
     * Nearby users from their stored positions, nearest first, distance in metres.
     * nCat 1: drivers, within nRad km when nRad > 0, else in place nLoc (all when 0).
     * nCat 2: sites (shippers) in place nLoc. An empty nCat with a session: the next page.
     * Cars keep to nLen (their length, when above 1), nLoad (at least, when above 1) and nDest
     * (a car goes back to its home city) from what their authentication holds.
     */
    @Implementation
    protected static String JniIdStSeek(String session, int nCat, int nLoc, int nRad, double nX, double nY, int nType, float nLen, float nLoad, int nDest, int nOrder) {
        synchronized (LOCK) {
            Platform.Account me = current();
            if (me == null) {
                return needLogin();
            }
            Seek s;
            if (session == null || session.isEmpty()) {
                if (nX <= 0 || nY <= 0) {
                    nX = me.longitude;
                    nY = me.latitude;
                }
                final double x = nX;
                final double y = nY;
                List<Platform.Account> found = new ArrayList<>();
                for (Platform.Account a : platform.accounts()) {
                    if (a.user.equals(me.user)) {
                        continue;
                    }
                    if (nCat == 1) {
                        if (a.type != 1 || a.posTime == 0) {
                            continue;
                        }
                        if (nRad > 0) {
                            if (Places.distanceMeters(x, y, a.longitude, a.latitude) > nRad * 1000.0) {
                                continue;
                            }
                        } else if (nLoc != 0 && !within(placeOf(a), nLoc)) {
                            continue;
                        }
                        Store.Auth car = approved(a);
                        if (nLen > 1 && (car == null || Math.abs(car.carLength - nLen) > 0.05)) {
                            continue;
                        }
                        if (nLoad > 1 && (car == null || car.carLoad < nLoad)) {
                            continue;
                        }
                        if (nDest != 0 && !within(a.cityId, nDest)) {
                            continue;
                        }
                    } else if (nCat == 2) {
                        if (a.type != 0 || (nLoc != 0 && !within(a.cityId, nLoc))) {
                            continue;
                        }
                    } else {
                        continue;
                    }
                    found.add(a);
                }
                found.sort((a, b) -> Double.compare(Places.distanceMeters(x, y, a.longitude, a.latitude),
                        Places.distanceMeters(x, y, b.longitude, b.latitude)));
                s = new Seek();
                s.items = new ArrayList<>();
                for (Platform.Account a : found) {
                    Store.Auth car = approved(a);
                    Map<String, Object> item = new LinkedHashMap<>();
                    item.put("ident", a.user);
                    item.put("name", nCat == 2 && !nz(a.company).isEmpty() ? a.company : realName(a).isEmpty() ? a.user : realName(a));
                    item.put("cat", nCat);
                    item.put("loc", nCat == 1 ? placeOf(a) : a.cityId);
                    item.put("distance", (int) Places.distanceMeters(x, y, a.longitude, a.latitude));
                    item.put("status", 0);
                    item.put("len", car == null ? 0f : (float) car.carLength);
                    item.put("load", car == null ? 0f : (float) car.carLoad);
                    item.put("time", a.posTime != 0 ? a.posTime : a.regTime);
                    item.put("nameauth", car == null ? 0 : 1);
                    item.put("carauth", carAuth(a));
                    item.put("extdir", a.type == 1 ? new int[]{a.cityId} : new int[0]);
                    s.items.add(item);
                }
                session = "N" + (++nextSession);
                seeks.put(session, s);
            } else {
                s = seeks.get(session);
                if (s == null) {
                    return error(-15, "会话无效");
                }
            }
            List<Map<String, Object>> items = new ArrayList<>();
            while (s.offset < s.items.size() && items.size() < PAGE) {
                items.add(s.items.get(s.offset++));
            }
            Result r = ok();
            r.put("session", session);
            r.put("items", items);
            return r.json();
        }
    }

    /** The fields of UserDetail for a user's identity (its user name); -51 when unknown. */
    @Implementation
    protected static String JniIdStGet(String identity, int bFree) {
        synchronized (LOCK) {
            if (current() == null) {
                return needLogin();
            }
            Platform.Account a = platform.account(identity);
            if (a == null) {
                return error(-51, "用户不存在");
            }
            String[] tels = tels(a);
            Store.Auth car = approved(a);
            Result r = ok();
            r.put("username", a.user);
            r.put("realname", realName(a));
            r.put("ident", a.user);
            r.put("carno", car == null ? "" : nz(car.carNo));
            r.put("carname", car == null ? "" : nz(car.carType));
            r.put("tel1", tels[0]);
            r.put("tel2", tels[1]);
            r.put("mobile", nz(a.mobile));
            r.put("carlen", car == null ? 0f : (float) car.carLength);
            r.put("carload", car == null ? 0f : (float) car.carLoad);
            r.put("address", nz(a.address));
            r.put("company", nz(a.company));
            r.put("usrreg", day(a.regTime));
            r.put("time", a.posTime);
            r.put("ylat", a.latitude);
            r.put("xlng", a.longitude);
            r.put("usridchecked", car == null ? 0 : 1);
            return r.json();
        }
    }

    // ---- helpers

    /** the logged-in account, null when not logged in (or the platform was reset since) */
    private static Platform.Account current() {
        if (user == null || platform == null || platform != Platform.get()) {
            return null;
        }
        return platform.account(user);
    }

    private static String userJson(Platform.Account a) {
        int place = placeOf(a);
        Places.Place p = Places.byId(place);
        Store.Auth auth = approved(a);
        Result r = ok();
        r.put("username", a.user);
        r.put("userid", a.userid);
        r.put("userident", a.user);
        r.put("usersite", a.cityId & 0xFFFF00);
        r.put("msgsite", a.cityId & 0xFFFF00);
        r.put("msgloc", a.cityId);
        r.put("realname", realName(a));
        r.put("idchecked", auth == null ? 0 : 1);
        r.put("tel", nz(a.tel));
        r.put("days", a.days());
        r.put("kind", 1);
        r.put("level", a.level);
        r.put("newmsg", a.newmsg);
        r.put("newmsginterval", 60);
        r.put("upmsginterval", 60);
        r.put("newmsgfreight", a.freight);
        r.put("newmsgcomment", 1);
        r.put("mobile", nz(a.mobile));
        r.put("carauth", carAuth(a));
        r.put("carno", auth == null ? "" : nz(auth.carNo));
        r.put("carname", auth == null ? "" : nz(auth.carType));
        r.put("carlen", auth == null ? 0f : (float) auth.carLength);
        r.put("carload", auth == null ? 0f : (float) auth.carLoad);
        r.put("cardir", "");
        r.put("agentsite", Agents.site(a.cityId));
        r.put("agenttel", Agents.phones(a.cityId));
        r.put("loc_id", place);
        r.put("loc_name", p == null ? "" : p.fullName);
        r.put("loc_site", place & 0xFFFF00);
        r.put("loc_arrive", day(a.posTime != 0 ? a.posTime : a.regTime));
        return r.json();
    }

    private static Map<String, Object> searchItem(Platform.Message m) {
        Platform.Account owner = platform.account(m.user);
        Places.Place from = Places.byId(m.from);
        Places.Place to = Places.byId(m.to);
        int km = 0;
        if (from != null && to != null) {
            km = (int) (Places.distanceMeters(from.longitude, from.latitude, to.longitude, to.latitude) / 1000);
        }
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("id", m.id);
        item.put("from", m.from);
        item.put("to", m.to);
        item.put("put", m.from);
        item.put("cat", m.cat);
        item.put("time", Platform.format("yyyy-MM-dd HH:mm:ss", m.time));
        item.put("content", m.content);
        item.put("usrreg", owner == null ? "" : day(owner.regTime));
        item.put("usrmsgcount", countToday(m.user));
        item.put("usridchecked", owner == null || approved(owner) == null ? 0 : 1);
        item.put("distance", km * 6 / 5);
        item.put("toex", "");
        item.put("distance_motorway", km * 11 / 10);
        return item;
    }

    private static int countToday(String u) {
        String today = day(Platform.now());
        int n = 0;
        for (Platform.Message m : platform.messages()) {
            if (m.user.equals(u) && day(m.time).equals(today)) {
                n++;
            }
        }
        return n;
    }

    private static boolean matches(Search s, Platform.Message m) {
        if (m.state != 0) {
            return false;
        }
        if (s.cat != 0 && s.cat != 2 && m.cat != s.cat) {
            return false;
        }
        if (!withinAny(m.from, s.from) || !withinAny(m.to, s.to)) {
            return false;
        }
        if (!s.keys.isEmpty()) {
            boolean any = false;
            for (String k : s.keys) {
                any |= m.content.contains(k);
            }
            if (!any) {
                return false;
            }
        }
        if (!s.destKeys.isEmpty()) {
            boolean any = false;
            for (String k : s.destKeys) {
                Places.Place p = Places.byName(k);
                any |= (p != null && within(m.to, p.id)) || m.content.contains("到" + k);
            }
            if (!any) {
                return false;
            }
        }
        return true;
    }

    private static boolean withinAny(int id, int[] places) {
        if (places == null || places.length == 0) {
            return true;
        }
        for (int p : places) {
            if (within(id, p)) {
                return true;
            }
        }
        return false;
    }

    /** id is place or lies in it */
    private static boolean within(int id, int place) {
        if (place == 0 || id == place) {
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

    private static int placeOf(Platform.Account a) {
        if (a.posTime != 0) {
            Places.Place p = Places.nearest(a.longitude, a.latitude);
            if (p != null) {
                return p.id;
            }
        }
        return a.cityId;
    }

    private static List<String> contacts(Platform.Account a) {
        List<String> out = new ArrayList<>();
        for (String t : (nz(a.tel) + "," + nz(a.mobile)).split("[,;\\s]+")) {
            if (!t.isEmpty() && !out.contains(t)) {
                out.add(t);
            }
        }
        return out;
    }

    private static String[] tels(Platform.Account a) {
        List<String> c = contacts(a);
        return new String[]{c.size() > 0 ? c.get(0) : "", c.size() > 1 ? c.get(1) : ""};
    }

    private static String day(long time) {
        if (time == 0) {
            return "";
        }
        return Platform.format("yyyy-MM-dd", time);
    }

    /** the passed authentication of an account, null when none */
    private static Store.Auth approved(Platform.Account a) {
        return Store.get().approved(a.user);
    }

    /** a shipper -1; a driver 0 unauthenticated, 1 under review, 2 passed */
    private static int carAuth(Platform.Account a) {
        if (a.type != 1) {
            return -1;
        }
        Store store = Store.get();
        synchronized (store) {
            Store.Auth auth = store.auth.get(a.user);
            return approved(a) != null ? 2 : auth != null && auth.status == 0 ? 1 : 0;
        }
    }

    private static String realName(Platform.Account a) {
        Store.Auth auth = approved(a);
        return auth != null && !nz(auth.realName).isEmpty() ? auth.realName : nz(a.realName);
    }

    /** the device's id as the native library reads it from the context it was given */
    static String deviceId(Object ctx) {
        if (!(ctx instanceof Context)) {
            return "";
        }
        return nz(Settings.Secure.getString(((Context) ctx).getContentResolver(), Settings.Secure.ANDROID_ID));
    }

    /** a refusal that names the agent of the account's city: its phones in agenttel, as the app reads them */
    static String agentError(int code, String msg, Platform.Account a) {
        Result r = new Result();
        r.put("success", 0);
        r.put("errcode", code);
        r.put("errmsg", msg);
        r.put("agentsite", Agents.site(a.cityId));
        r.put("agenttel", Agents.phones(a.cityId));
        return r.json();
    }

    private static String nz(String s) {
        return s == null ? "" : s;
    }

    private static String needLogin() {
        return error(-21, "需要登录");
    }

    private static String error(int code, String msg) {
        Result r = new Result();
        r.put("success", 0);
        r.put("errcode", code);
        r.put("errmsg", msg);
        return r.json();
    }

    private static Result ok() {
        Result r = new Result();
        r.put("success", 1);
        return r;
    }

    private static class Result {
        final Map<String, Object> map = new LinkedHashMap<>();

        void put(String k, Object v) {
            map.put(k, v);
        }

        String json() {
            return JSON.toJSONString(map);
        }
    }
}
