// Part of the backend replacement (test scope, stands in for the real server):
// a household's pairing helpers, help measures and help logs, and the link of an uploaded face picture.
package com.cyvonia.blyqfp.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class HelpRoutes {

    public static void register(Backend backend) {
        // {poorid} -> list [{name, phone, unit}]
        backend.route("/help/pairs", new Backend.Route() {
            @Override
            public JSONObject handle(Backend b, String userId, JSONObject body) throws Exception {
                JSONObject household = b.find("households", "poorid", body.optString("poorid"));
                if (household == null) {
                    return Backend.fail(1, "帮扶对象不存在");
                }
                JSONArray list = new JSONArray();
                JSONArray helpers = household.optJSONArray("helpers");
                for (int i = 0; helpers != null && i < helpers.length(); i++) {
                    String id = helpers.optString(i);
                    JSONObject user = b.user(id);
                    JSONObject contact = b.find("contacts", "id", id);
                    list.put(new JSONObject().put("name", user == null ? "" : user.optString("name"))
                            .put("phone", contact == null ? "" : contact.optString("phone"))
                            .put("unit", contact == null ? "" : contact.optString("unit")));
                }
                return Backend.ok().put("list", list);
            }
        });
        backend.route("/help/measures", byPoor("helpmeasures"));
        backend.route("/help/logs", byPoor("helplogs"));
        // {poorid, fileid} -> sets the household's faceid
        backend.route("/poor/face", new Backend.Route() {
            @Override
            public JSONObject handle(Backend b, String userId, JSONObject body) throws Exception {
                JSONObject household = b.find("households", "poorid", body.optString("poorid"));
                if (household == null) {
                    return Backend.fail(1, "帮扶对象不存在");
                }
                if (b.file(body.optString("fileid")) == null) {
                    return Backend.fail(2, "文件不存在");
                }
                household.put("faceid", body.optString("fileid"));
                return Backend.ok();
            }
        });
    }

    /** {poorid} -> list: the entries of db[key] with that poorid, newest first */
    private static Backend.Route byPoor(final String key) {
        return new Backend.Route() {
            @Override
            public JSONObject handle(Backend b, String userId, JSONObject body) throws Exception {
                ArrayList<JSONObject> rows = new ArrayList<JSONObject>();
                JSONArray all = b.list(key);
                for (int i = 0; i < all.length(); i++) {
                    if (body.optString("poorid").equals(all.getJSONObject(i).optString("poorid"))) {
                        rows.add(all.getJSONObject(i));
                    }
                }
                Collections.sort(rows, new Comparator<JSONObject>() {
                    @Override
                    public int compare(JSONObject a, JSONObject c) {
                        return Long.compare(c.optLong("time"), a.optLong("time"));
                    }
                });
                return Backend.ok().put("list", new JSONArray(rows));
            }
        };
    }
}
