package com.cyvonia.blyqfp.server;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Part of the backend replacement (a stand-in for the app's server): check-in/out with positions (db
 * "records"; the address is the nearest village, direction and distance) and a photo attached to a check.
 */
public class CheckRoutes {
    private static final String[] DIRECTIONS = {"北", "东北", "东", "东南", "南", "西南", "西", "西北"};

    public static void register(Backend b) {
        // {locs:[{lat,lng,accuracy,source}], poorid?, ischeckout} → {checkid, time, address, isneedphoto}
        b.route("/check/post", new Backend.Route() {
            @Override
            public JSONObject handle(Backend backend, String userId, JSONObject body) throws Exception {
                boolean checkOut = body.optBoolean("ischeckout");
                String name = checkOut ? "签退" : "签到";
                JSONObject best = null;
                JSONArray locs = body.optJSONArray("locs");
                for (int i = 0; locs != null && i < locs.length(); i++) {
                    JSONObject l = locs.getJSONObject(i);
                    if (best == null || l.optDouble("accuracy") < best.optDouble("accuracy")) {
                        best = l;
                    }
                }
                if (best == null) {
                    return Backend.fail(400, "定位失败，请重新" + name);
                }
                double lat = best.getDouble("lat"), lng = best.getDouble("lng");
                JSONObject user = backend.user(userId);
                JSONObject own = backend.find("villages", "code", user.optString("village"));
                if (own == null || distance(own, lat, lng) > own.optDouble("radius")) {
                    return Backend.fail(402, "您未在所驻村" + name + "，" + name + "无效");
                }
                JSONObject near = null;
                JSONArray villages = backend.list("villages");
                for (int i = 0; i < villages.length(); i++) {
                    JSONObject v = villages.getJSONObject(i);
                    if (near == null || distance(v, lat, lng) < distance(near, lat, lng)) {
                        near = v;
                    }
                }
                String address = near.optString("name") + direction(near, lat, lng)
                        + Math.round(distance(near, lat, lng)) + "米附近";
                long now = System.currentTimeMillis();
                JSONObject record = new JSONObject()
                        .put("id", backend.nextId("c"))
                        .put("userid", userId)
                        .put("name", user.optString("name"))
                        .put("type", checkOut ? 1 : 0)
                        .put("time", now)
                        .put("lat", lat)
                        .put("lng", lng)
                        .put("address", address)
                        .put("village", near.optString("code"));
                JSONObject household = backend.find("households", "poorid", body.optString("poorid", null));
                if (household != null) {
                    record.put("poorid", household.optString("poorid"));
                    record.put("poorname", household.optString("name"));
                }
                backend.list("records").put(record);
                return reply(record).put("isneedphoto", user.optBoolean("needphoto"));
            }
        });
        // {checkid, fileid?} → {checkid, time, address}
        b.route("/check/photo", new Backend.Route() {
            @Override
            public JSONObject handle(Backend backend, String userId, JSONObject body) throws Exception {
                JSONObject record = backend.find("records", "id", body.optString("checkid", null));
                if (record == null) {
                    return Backend.fail(404, "签到记录不存在");
                }
                if (body.has("fileid")) {
                    record.put("photofileid", body.getString("fileid"));
                }
                return reply(record);
            }
        });
    }

    private static JSONObject reply(JSONObject record) throws Exception {
        return Backend.ok().put("checkid", record.getString("id")).put("time", record.getLong("time"))
                .put("address", record.getString("address"));
    }

    // 球面距离（米）
    static double distance(JSONObject village, double lat, double lng) {
        double p1 = Math.toRadians(village.optDouble("lat")), p2 = Math.toRadians(lat);
        double dp = p2 - p1, dl = Math.toRadians(lng - village.optDouble("lng"));
        double h = Math.sin(dp / 2) * Math.sin(dp / 2)
                + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    // 位置在村子的哪个方向
    private static String direction(JSONObject village, double lat, double lng) {
        double p1 = Math.toRadians(village.optDouble("lat")), p2 = Math.toRadians(lat);
        double dl = Math.toRadians(lng - village.optDouble("lng"));
        double bearing = Math.toDegrees(Math.atan2(Math.sin(dl) * Math.cos(p2),
                Math.cos(p1) * Math.sin(p2) - Math.sin(p1) * Math.cos(p2) * Math.cos(dl)));
        return DIRECTIONS[(int) Math.round((bearing + 360) / 45) % 8];
    }
}
