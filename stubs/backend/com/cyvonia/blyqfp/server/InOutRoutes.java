/*
 * Part of the backend replacement (stand-in for the app's server): base data by type and the
 * households' income/expense cards (收支卡片). Entries live in db "inout"
 * {id, poorid, year, inandexcode, amount, time}; items in db "basedata" {"18": [{code, parentcode, name, notcount}]},
 * the parent code tells the group: 1 各类补贴, 2 收入情况, 3 支出情况.
 */
package com.cyvonia.blyqfp.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.List;

public class InOutRoutes {
    static final long EDIT_WINDOW = 30L * 24 * 3600 * 1000; // 录入后 30 天内可编辑
    static final List<String> GROUPS = Arrays.asList("1", "2", "3");
    static final String[] LISTS = {"subsidylist", "incomelist", "expenselist"};

    public static void register(Backend backend) {
        backend.route("/basedata/list", new Backend.Route() {
            public JSONObject handle(Backend b, String userId, JSONObject body) throws Exception {
                JSONObject all = b.db.optJSONObject("basedata");
                JSONArray list = all == null ? null : all.optJSONArray(body.optString("type"));
                return Backend.ok().put("list", list == null ? new JSONArray() : list);
            }
        });
        backend.route("/inout/list", new Backend.Route() {
            public JSONObject handle(Backend b, String userId, JSONObject body) throws Exception {
                JSONArray list = new JSONArray();
                JSONArray households = b.list("households");
                for (int i = 0; i < households.length(); i++) {
                    if (helps(households.getJSONObject(i), userId)) {
                        list.put(card(b, households.getJSONObject(i), body.optInt("year"), "poorcode"));
                    }
                }
                return Backend.ok().put("list", list);
            }
        });
        backend.route("/inout/modify", new Backend.Route() {
            public JSONObject handle(Backend b, String userId, JSONObject body) throws Exception {
                int action = body.optInt("action");
                JSONArray entries = b.list("inout");
                JSONObject entry = null;
                int index = -1;
                if (action != 0) {
                    for (int i = 0; i < entries.length(); i++) {
                        if (entries.getJSONObject(i).optString("id").equals(body.optString("id"))) {
                            index = i;
                            entry = entries.getJSONObject(i);
                        }
                    }
                    if (entry == null) return Backend.fail(404, "该收支记录不存在");
                    if (!editable(entry)) return Backend.fail(403, "该明白卡已超出可编辑时间");
                }
                JSONObject h = b.find("households", "poorid",
                        action == -1 ? entry.optString("poorid") : body.optString("poorcode"));
                if (h == null || !helps(h, userId)) return Backend.fail(403, "不是您的帮扶对象");
                if (action == -1) {
                    entries.remove(index);
                } else {
                    JSONObject item = item(b, body.optString("inandexcode"));
                    if (item == null || !GROUPS.contains(item.optString("parentcode"))) {
                        return Backend.fail(400, "请选择收支项");
                    }
                    if (!(body.optDouble("amount", 0) > 0)) return Backend.fail(400, "请输入正确金额");
                    if (entry == null) {
                        entry = new JSONObject().put("id", b.nextId("io")).put("time", System.currentTimeMillis());
                        entries.put(entry);
                    }
                    entry.put("poorid", h.optString("poorid")).put("year", body.optInt("year"))
                            .put("inandexcode", item.optString("code")).put("amount", body.optDouble("amount"));
                }
                return Backend.ok().put("card", card(b, h, entry.optInt("year"), "code"));
            }
        });
    }

    static boolean helps(JSONObject household, String userId) {
        JSONArray helpers = household.optJSONArray("helpers");
        for (int i = 0; helpers != null && i < helpers.length(); i++) {
            if (helpers.optString(i).equals(userId)) return true;
        }
        return false;
    }

    static boolean editable(JSONObject entry) {
        return System.currentTimeMillis() - entry.optLong("time") <= EDIT_WINDOW;
    }

    static JSONObject item(Backend b, String code) {
        JSONObject all = b.db.optJSONObject("basedata");
        JSONArray items = all == null ? null : all.optJSONArray("18");
        for (int i = 0; items != null && i < items.length(); i++) {
            if (items.optJSONObject(i).optString("code").equals(code)) return items.optJSONObject(i);
        }
        return null;
    }

    static double round2(double v) {
        return Math.round(v * 100) / 100.0;
    }

    /** 一户一年的收支卡片：总收入 = 计入的补贴与收入，人均纯收入 = (总收入 - 计入的支出) / 家庭人数 */
    static JSONObject card(Backend b, JSONObject h, int year, String idKey) throws JSONException {
        JSONArray[] groups = {new JSONArray(), new JSONArray(), new JSONArray()};
        double income = 0, expense = 0;
        JSONArray entries = b.list("inout");
        for (int i = 0; i < entries.length(); i++) {
            JSONObject e = entries.getJSONObject(i);
            JSONObject item = item(b, e.optString("inandexcode"));
            if (item == null || e.optInt("year") != year || !e.optString("poorid").equals(h.optString("poorid"))) {
                continue;
            }
            int g = GROUPS.indexOf(item.optString("parentcode"));
            boolean notcount = item.optBoolean("notcount");
            double amount = e.optDouble("amount");
            if (!notcount && g == 2) {
                expense += amount;
            } else if (!notcount) {
                income += amount;
            }
            groups[g].put(new JSONObject().put("id", e.optString("id")).put("inandexcode", item.optString("code"))
                    .put("amount", amount).put("caneditor", editable(e)).put("notcount", notcount)
                    .put("time", e.optLong("time")));
        }
        int family = h.optInt("familynumber");
        JSONObject card = new JSONObject().put(idKey, h.optString("poorid")).put("name", h.optString("name"))
                .put("familynumber", family).put("income", round2(income))
                .put("percapita", family > 0 ? round2((income - expense) / family) : 0);
        for (int g = 0; g < 3; g++) card.put(LISTS[g], groups[g]);
        return card;
    }
}
