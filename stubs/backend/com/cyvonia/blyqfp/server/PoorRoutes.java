/*
 * Part of the backend replacement (stand-in for the app's server): a household's indicators and their
 * replacement. Definitions live in db "poordefs" [{id, items:[{id, name, kind, required, type}]}] (groups
 * "0" base, "1" members, "2" income, "3" living conditions, "4" photos, "5" exit file, in that order; an
 * option item's choices are db "basedata"[type]); each household's data in db "poordata"
 * [{poorid, values:{itemid: value}, members:[{id, leader, values}], photopoors:[fileid], photohouses:[fileid]}].
 * An option value is its code.
 */
package com.cyvonia.blyqfp.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PoorRoutes {

    public static void register(Backend backend) {
        // {poorid, version} -> {indicators:[{id, items, members?, photopoors?, photohouses?, faceid?}]}
        backend.route("/poor/indicators", new Backend.Route() {
            public JSONObject handle(Backend b, String userId, JSONObject body) throws Exception {
                JSONObject h = b.find("households", "poorid", body.optString("poorid"));
                if (h == null) return Backend.fail(404, "该帮扶对象不存在");
                JSONObject data = data(b, h.optString("poorid"));
                JSONArray defs = b.list("poordefs");
                JSONArray indicators = new JSONArray();
                for (int i = 0; i < defs.length(); i++) {
                    JSONObject def = defs.getJSONObject(i);
                    String id = def.optString("id");
                    JSONObject ind = new JSONObject().put("id", id);
                    if (id.equals("1")) {
                        ind.put("items", items(b, def, new JSONObject()));
                        JSONArray members = new JSONArray();
                        JSONArray stored = data.getJSONArray("members");
                        for (int j = 0; j < stored.length(); j++) {
                            members.put(member(b, def, stored.getJSONObject(j)));
                        }
                        ind.put("members", members);
                    } else {
                        ind.put("items", items(b, def, data.getJSONObject("values")));
                    }
                    if (id.equals("0")) ind.put("faceid", h.optString("faceid"));
                    if (id.equals("4")) {
                        ind.put("photopoors", data.getJSONArray("photopoors"));
                        ind.put("photohouses", data.getJSONArray("photohouses"));
                    }
                    indicators.put(ind);
                }
                return Backend.ok().put("indicators", indicators);
            }
        });
        // {poorid, indicators:[{id, items:[{id, value}], photopoors?, photohouses?}]} -> {poor}
        backend.route("/poor/replace", new Backend.Route() {
            public JSONObject handle(Backend b, String userId, JSONObject body) throws Exception {
                JSONObject h = b.find("households", "poorid", body.optString("poorid"));
                if (h == null) return Backend.fail(404, "该帮扶对象不存在");
                if (!h.optBoolean("modifyenable")) return Backend.fail(403, "该帮扶对象不允许修改");
                JSONObject data = data(b, h.optString("poorid"));
                JSONArray inds = body.optJSONArray("indicators");
                JSONArray poors = null, houses = null;
                for (int i = 0; inds != null && i < inds.length(); i++) {
                    JSONObject ind = inds.getJSONObject(i);
                    if (ind.optString("id").equals("4")) {
                        // 照片：所有照片指标中的文件 id 之并
                        if (poors == null) {
                            poors = new JSONArray();
                            houses = new JSONArray();
                        }
                        union(poors, ind.optJSONArray("photopoors"));
                        union(houses, ind.optJSONArray("photohouses"));
                    } else {
                        store(data.getJSONObject("values"), ind.optJSONArray("items"));
                    }
                }
                if (poors != null) {
                    data.put("photopoors", poors).put("photohouses", houses);
                }
                JSONObject poor = new JSONObject();
                for (String key : new String[]{"poorid", "name", "faceid", "modifyenable"}) {
                    poor.put(key, h.opt(key));
                }
                return Backend.ok().put("poor", poor);
            }
        });
    }

    // 一户的数据，没有时建空的
    static JSONObject data(Backend b, String poorid) throws JSONException {
        JSONObject data = b.find("poordata", "poorid", poorid);
        if (data == null) {
            data = new JSONObject().put("poorid", poorid);
            b.list("poordata").put(data);
        }
        for (String key : new String[]{"members", "photopoors", "photohouses"}) {
            if (!data.has(key)) data.put(key, new JSONArray());
        }
        if (!data.has("values")) data.put("values", new JSONObject());
        return data;
    }

    // 指标项定义加上值；选项来自 basedata[type]
    static JSONArray items(Backend b, JSONObject def, JSONObject values) throws JSONException {
        JSONArray defs = def.optJSONArray("items");
        JSONArray items = new JSONArray();
        for (int i = 0; defs != null && i < defs.length(); i++) {
            JSONObject d = defs.getJSONObject(i);
            JSONObject item = new JSONObject().put("id", d.optString("id")).put("name", d.optString("name"))
                    .put("kind", d.optString("kind")).put("required", d.optBoolean("required"))
                    .put("value", values.optString(d.optString("id")));
            if (d.has("type")) {
                JSONObject all = b.db.optJSONObject("basedata");
                JSONArray data = all == null ? null : all.optJSONArray(d.optString("type"));
                JSONArray options = new JSONArray();
                for (int j = 0; data != null && j < data.length(); j++) {
                    options.put(new JSONObject().put("code", data.getJSONObject(j).optString("code"))
                            .put("name", data.getJSONObject(j).optString("name")));
                }
                item.put("options", options);
            }
            items.put(item);
        }
        return items;
    }

    // 成员：姓名 m1、身份证号 m2、与户主关系 m3（选项名称）
    static JSONObject member(Backend b, JSONObject def, JSONObject stored) throws JSONException {
        JSONObject values = stored.getJSONObject("values");
        JSONArray items = items(b, def, values);
        String relationship = "";
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            JSONArray options = item.optJSONArray("options");
            for (int j = 0; item.optString("id").equals("m3") && options != null && j < options.length(); j++) {
                if (options.getJSONObject(j).optString("code").equals(item.optString("value"))) {
                    relationship = options.getJSONObject(j).optString("name");
                }
            }
        }
        return new JSONObject().put("id", stored.optString("id")).put("leader", stored.optBoolean("leader"))
                .put("name", values.optString("m1")).put("idcard", values.optString("m2"))
                .put("relationship", relationship).put("items", items);
    }

    static void store(JSONObject values, JSONArray items) throws JSONException {
        for (int i = 0; items != null && i < items.length(); i++) {
            values.put(items.getJSONObject(i).optString("id"), items.getJSONObject(i).optString("value"));
        }
    }

    static void union(JSONArray to, JSONArray ids) {
        for (int i = 0; ids != null && i < ids.length(); i++) {
            boolean has = false;
            for (int j = 0; j < to.length(); j++) {
                has |= to.optString(j).equals(ids.optString(i));
            }
            if (!has && ids.optString(i).length() > 0) to.put(ids.optString(i));
        }
    }
}
