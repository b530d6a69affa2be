/*
 * Part of the stand-in server (stands in for park.freight.example, the
 * logistics park directory): ParkList.aspx filters the park list by city and
 * key and pages it; ParkDetails.aspx answers one park and counts the view.
 */
package com.cyderia.stubs.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cyderia.stubs.Places;
import com.cyderia.stubs.server.Server.Reply;

import java.util.ArrayList;
import java.util.List;

final class Parks {

    private Parks() {
    }

    static Reply handle(Request req, String path) {
        if (path.equals("/mobileweb/json/parklist.aspx")) {
            return list(req);
        }
        if (path.equals("/mobileweb/json/parkdetails.aspx")) {
            return details(req);
        }
        return null;
    }

    /** cid (a place id; 0 for all), search (key), p (page from 1), num (page size): [{Count, List:[{ID,ParkName,hits,CompanyName}]}] */
    private static Reply list(Request req) {
        int cid = req.getInt("cid", 0);
        String key = req.get("search", "").trim();
        int page = Math.max(1, req.getInt("p", 1));
        int num = req.getInt("num", 20);
        if (num <= 0) {
            num = 20;
        }
        List<Store.Park> found = new ArrayList<>();
        Store store = Store.get();
        synchronized (store) {
            for (Store.Park park : store.parks) {
                if (inPlace(park.cityId, cid) && matches(park, key)) {
                    found.add(park);
                }
            }
            JSONArray rows = new JSONArray();
            for (int i = (page - 1) * num; i < found.size() && i < page * num; i++) {
                Store.Park park = found.get(i);
                JSONObject o = new JSONObject(true);
                o.put("ID", park.id);
                o.put("ParkName", park.name);
                o.put("hits", String.valueOf(park.hits));
                o.put("CompanyName", park.company);
                rows.add(o);
            }
            JSONObject result = new JSONObject(true);
            result.put("Count", String.valueOf(found.size()));
            result.put("List", rows);
            JSONArray reply = new JSONArray();
            reply.add(result);
            return Reply.text(reply.toJSONString());
        }
    }

    /** a park's city lies in the place cid: the same city, its province, or the city of a county */
    private static boolean inPlace(int parkCity, int cid) {
        if (cid == 0) {
            return true;
        }
        Places.Place place = Places.byId(cid);
        if (place == null) {
            return false;
        }
        if (place.isProvince()) {
            return (parkCity & 0xFF0000) == cid;
        }
        return parkCity == (cid & 0xFFFF00);
    }

    private static boolean matches(Store.Park park, String key) {
        return key.isEmpty() || park.name.contains(key) || park.company.contains(key)
                || park.address.contains(key);
    }

    /** id: [{ParkName,hits,Address,Telephone,CompanyName,RoadLine,CompanyContent}], or [] for an unknown id */
    private static Reply details(Request req) {
        String id = req.get("id", "").trim();
        JSONArray reply = new JSONArray();
        Store store = Store.get();
        synchronized (store) {
            for (Store.Park park : store.parks) {
                if (park.id.equals(id)) {
                    park.hits++;
                    JSONObject o = new JSONObject(true);
                    o.put("ParkName", park.name);
                    o.put("hits", String.valueOf(park.hits));
                    o.put("Address", park.address);
                    o.put("Telephone", park.telephone);
                    o.put("CompanyName", park.company);
                    o.put("RoadLine", park.roadLine);
                    o.put("CompanyContent", park.content);
                    reply.add(o);
                }
            }
        }
        return Reply.text(reply.toJSONString());
    }
}
