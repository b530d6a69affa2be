/*
 * Part of the stand-in server (stands in for download.freight.example:1234
 * FamiliarTruck, a shipper's list of familiar cars, and client.freight.example
 * ListMyDriversjson.asp, the drivers a shipper invited). FamiliarTruck's
 * request is Data=DriverCodeUtil.encrypt(json{act,unique,...}); its reply is
 * {state, content: DriverCodeUtil.encrypt(json list)}. The cars start from
 * stubs/familiar.txt.
 */
package com.cyderia.stubs.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cyderia.lib.util.DriverCodeUtil;
import com.cyderia.stubs.Platform;
import com.cyderia.stubs.Places;
import com.cyderia.stubs.server.Server.Reply;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class Familiar {

    static final int INVITATION_PAGE_SIZE = 10;

    private Familiar() {
    }

    /** FamiliarTruck: act get (unique), add (unique, aid to change one, else phone or driveruni of a driver), del (unique, aid). */
    static Reply handle(Request req) {
        JSONObject in;
        try {
            in = JSON.parseObject(DriverCodeUtil.decrypt(req.get("Data", "")));
        } catch (RuntimeException e) {
            in = null;
        }
        if (in == null) {
            return answer("error", "数据格式错误", null);
        }
        String act = in.getString("act");
        String owner = in.getString("unique");
        if (owner == null || Platform.get().account(owner) == null) {
            return answer("error", "用户不存在", null);
        }
        Store store = Store.get();
        synchronized (store) {
            load(store);
            List<Map<String, Object>> list = store.familiar.get(owner);
            if (list == null) {
                list = new ArrayList<>();
                store.familiar.put(owner, list);
            }
            if ("get".equals(act)) {
                for (Map<String, Object> car : list) {
                    // a car known by its phone becomes the driver who registered that mobile
                    Platform.Account d = Platform.get().account(String.valueOf(car.get("phone")));
                    if ("".equals(car.get("driveruni")) && d != null && d.type == 1) {
                        car.put("driveruni", d.user);
                    }
                }
                if (list.isEmpty()) {
                    return answer("ok", null, "");
                }
                return answer("ok", null, DriverCodeUtil.encrypt(JSON.toJSONString(list)));
            }
            if ("add".equals(act)) {
                return add(store, list, in);
            }
            if ("del".equals(act)) {
                String aid = in.getString("aid");
                for (Iterator<Map<String, Object>> it = list.iterator(); it.hasNext(); ) {
                    if (String.valueOf(it.next().get("aid")).equals(aid)) {
                        it.remove();
                        return answer("ok", null, null);
                    }
                }
                return answer("error", "没有这个熟车", null);
            }
        }
        return answer("error", "未知操作", null);
    }

    private static Reply add(Store store, List<Map<String, Object>> list, JSONObject in) {
        String aid = in.getString("aid");
        Map<String, Object> entry = null;
        Platform.Account driver = null;
        if (aid != null && !aid.isEmpty()) {
            entry = find(list, "aid", aid);
            if (entry == null) {
                return answer("error", "没有这个熟车", null);
            }
        } else {
            String who = in.getString("driveruni");
            if (who == null || who.isEmpty()) {
                who = in.getString("phone");
            }
            driver = Platform.get().account(who);
            if (driver == null || driver.type != 1) {
                return answer("error", "该号码没有注册为司机", null);
            }
            entry = find(list, "driveruni", driver.user);
        }
        if (entry == null) {
            entry = car(store, list, driver, in);
        }
        if (in.getString("remark") != null) {
            entry.put("remark", in.getString("remark"));
        }
        return answer("ok", null, null);
    }

    /** a new familiar car: the driver's, or (driver null) one known only by in's phone and uname */
    private static Map<String, Object> car(Store store, List<Map<String, Object>> list, Platform.Account driver, JSONObject in) {
        Map<String, Object> entry = new JSONObject(true);
        Store.Auth auth = driver == null ? null : store.auth.get(driver.user);
        entry.put("aid", String.valueOf(store.nextFamiliarId++));
        entry.put("driveruni", driver == null ? "" : driver.user);
        entry.put("uname", driver == null ? in.getString("uname")
                : driver.realName == null || driver.realName.isEmpty() ? driver.user : driver.realName);
        entry.put("phone", driver == null ? in.getString("phone") : driver.mobile);
        entry.put("carline", or(in.getString("carline"), driver == null ? "" : String.valueOf(driver.cityId)));
        entry.put("cartype", or(in.getString("cartype"), auth == null ? "" : nz(auth.carType)));
        entry.put("carlen", or(in.getString("carlen"), auth == null ? "" : number(auth.carLength, "米")));
        entry.put("carload", or(in.getString("carload"), auth == null ? "" : number(auth.carLoad, "吨")));
        entry.put("addtime", Platform.now());
        entry.put("remark", "");
        list.add(entry);
        return entry;
    }

    /** The familiar cars of stubs/familiar.txt (owner mobile name), put in the store on first use. */
    private static void load(Store store) {
        if (store.familiarLoaded) {
            return;
        }
        store.familiarLoaded = true;
        File file = new File("stubs/familiar.txt");
        if (!file.isFile()) {
            return;
        }
        try {
            BufferedReader r = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
            for (String line; (line = r.readLine()) != null; ) {
                String[] w = line.trim().split("\\s+");
                if (w.length < 3 || w[0].startsWith("#")) {
                    continue;
                }
                List<Map<String, Object>> list = store.familiar.get(w[0]);
                if (list == null) {
                    list = new ArrayList<>();
                    store.familiar.put(w[0], list);
                }
                Platform.Account driver = Platform.get().account(w[1]);
                JSONObject in = new JSONObject();
                in.put("phone", w[1]);
                in.put("uname", w[2]);
                // added a day ago, one a second in the file's order
                car(store, list, driver != null && driver.type == 1 ? driver : null, in)
                        .put("addtime", Platform.now() - 86400000L + 1000L * store.nextFamiliarId);
            }
            r.close();
        } catch (IOException e) {
            System.err.println("familiar: " + e);
        }
    }

    /** whether the mobile is a familiar car that no driver has registered yet */
    static boolean unregisteredCar(String mobile) {
        Store store = Store.get();
        synchronized (store) {
            load(store);
            for (List<Map<String, Object>> list : store.familiar.values()) {
                Map<String, Object> car = find(list, "phone", mobile);
                if (car != null && "".equals(car.get("driveruni"))) {
                    return true;
                }
            }
        }
        return false;
    }

    private static Map<String, Object> find(List<Map<String, Object>> list, String key, String value) {
        for (Map<String, Object> e : list) {
            if (String.valueOf(e.get(key)).equals(value)) {
                return e;
            }
        }
        return null;
    }

    private static Reply answer(String state, String msg, String content) {
        JSONObject o = new JSONObject(true);
        o.put("state", state);
        if (msg != null) {
            o.put("msg", msg);
        }
        if (content != null) {
            o.put("content", content);
        }
        return Reply.text(o.toJSONString());
    }

    /**
     * ListMyDriversjson.asp?UniqueKey&page: the registered drivers the user sent a text message
     * (an invitation) to, 10 a page: {total (-1 = none), pagecount, absolutepage, rows}.
     */
    static Reply invitations(Request req) {
        String owner = req.get("UniqueKey", "").trim();
        int page = Math.max(1, req.getInt("page", 1));
        Set<String> mobiles = new LinkedHashSet<>();
        Store store = Store.get();
        synchronized (store) {
            for (Store.Sms sms : store.sms) {
                if (!owner.isEmpty() && owner.equals(sms.from)) {
                    mobiles.add(sms.to);
                }
            }
        }
        Platform platform = Platform.get();
        List<Platform.Account> drivers = new ArrayList<>();
        for (String mobile : mobiles) {
            Platform.Account a = platform.account(mobile);
            if (a != null && a.type == 1) {
                drivers.add(a);
            }
        }
        JSONObject o = new JSONObject(true);
        if (drivers.isEmpty()) {
            o.put("total", -1);
            o.put("pagecount", 0);
            o.put("absolutepage", 0);
            o.put("rows", new JSONArray());
            return Reply.text(o.toJSONString());
        }
        int pages = (drivers.size() + INVITATION_PAGE_SIZE - 1) / INVITATION_PAGE_SIZE;
        page = Math.min(page, pages);
        SimpleDateFormat f = Platform.format("yyyy/MM/dd HH:mm:ss");
        JSONArray rows = new JSONArray();
        for (int i = (page - 1) * INVITATION_PAGE_SIZE; i < drivers.size() && i < page * INVITATION_PAGE_SIZE; i++) {
            Platform.Account a = drivers.get(i);
            Store.Auth auth;
            synchronized (store) {
                auth = store.auth.get(a.user);
            }
            Places.Place at = a.posTime == 0 ? null : Places.nearest(a.longitude, a.latitude);
            JSONObject row = new JSONObject(true);
            row.put("Use_MobileNo", a.mobile);
            row.put("Use_UniqueKey", a.user);
            row.put("UseExt_LastLocation", at == null ? "" : at.fullName);
            row.put("UseExt_LastLocTime", a.posTime == 0 ? "" : f.format(new Date(a.posTime)));
            row.put("Use_CreateTime", f.format(new Date(a.regTime)));
            row.put("Use_LastLogin", a.posTime == 0 ? "" : f.format(new Date(a.posTime)));
            row.put("UseExt_Checkstate", auth != null && auth.status == 1 ? "1" : "0");
            rows.add(row);
        }
        o.put("total", drivers.size());
        o.put("pagecount", pages);
        o.put("absolutepage", page);
        o.put("rows", rows);
        return Reply.text(o.toJSONString());
    }

    /** sharecarsearch.asp?mobileno: {status 1, the driver's uniqueKey, realName, car} for a registered driver, else {status 0, msg}. */
    static Reply checkDriver(Request req) {
        Platform.Account a = Platform.get().account(req.get("mobileno", "").trim());
        JSONObject o = new JSONObject(true);
        if (a == null || a.type != 1) {
            o.put("status", 0);
            o.put("msg", "该号码没有注册为司机");
            return Reply.text(o.toJSONString(), "UTF-8");
        }
        Store.Auth auth;
        synchronized (Store.get()) {
            auth = Store.get().auth.get(a.user);
        }
        o.put("status", 1);
        o.put("checkState", auth != null && auth.status == 1 ? 1 : 0);
        o.put("realName", a.realName == null || a.realName.isEmpty() ? a.user : a.realName);
        o.put("carType", auth == null ? "" : nz(auth.carType));
        o.put("carLong", auth == null ? 0 : auth.carLength);
        o.put("carWeight", auth == null ? 0 : auth.carLoad);
        o.put("uniqueKey", a.user);
        return Reply.text(o.toJSONString(), "UTF-8");
    }

    private static String or(String given, String def) {
        return given == null || given.isEmpty() ? def : given;
    }

    private static String nz(String s) {
        return s == null ? "" : s;
    }

    private static String number(double d, String unit) {
        // as the app's add screen writes a length or load: "9.6米", "15.0吨"
        return d == 0 ? "" : String.format("%.1f%s", d, unit);
    }
}
