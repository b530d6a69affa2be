/*
 * Stand-in for Baidu's reverse geocoder over HTTP (api.map.baidu.com/geocoder/v2/), which the older
 * screen set's GpsActivity asks for the address of a GPS fix: the address of the nearest place of
 * the stand-in place data (com.cyderia.stubs.Places), in the JSON the caller reads
 * ({status, result: {addressComponent: {province, city, district}}}; status 1 for no place).
 */
package com.cyderia.stubs.server;

import com.cyderia.stubs.Places;
import com.cyderia.stubs.server.Server.Reply;

import org.json.JSONObject;

final class Geocoder {

    private Geocoder() {
    }

    /** location=<latitude>,<longitude> */
    static Reply handle(Request req) {
        Places.Place p = null;
        try {
            String[] at = req.get("location", "").split(",");
            p = Places.nearest(Double.parseDouble(at[1].trim()), Double.parseDouble(at[0].trim()));
        } catch (RuntimeException e) {
            // no place
        }
        try {
            JSONObject json = new JSONObject().put("status", p == null ? 1 : 0);
            if (p != null) {
                Places.Place city = Places.byId(p.id & 0xFFFF00);
                json.put("result", new JSONObject().put("addressComponent", new JSONObject()
                        .put("province", Places.byId(p.id & 0xFF0000).name)
                        .put("city", city == null || p.isProvince() ? "" : city.name)
                        .put("district", p.isCounty() ? p.name : "")));
            }
            return Reply.text(json.toString(), "utf-8");
        } catch (org.json.JSONException e) {
            return Reply.notFound();
        }
    }
}
