package com.cyvonia.blyqfp.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;

/**
 * Part of the backend replacement: the check-record list ("/check/list", CheckRecordListTask).
 * Reads db "records" and filters, sorts (newest first) and pages itself.
 * Body: ismine (only the caller's records), code (village), type, istoday, onlyefficient, search
 * (checker name, household name or address), offset, limit (-1 = all).
 * "Efficient" here: the record has a village and an address; CHECK stores only in-village
 * check-ins that way, so records without them (seeded ones made outside a village) are not.
 */
public class RecordRoutes {

	public static void register(Backend backend) {
		backend.route("/check/list", new Backend.Route() {
			@Override
			public JSONObject handle(Backend b, String userId, JSONObject body) throws Exception {
				JSONArray all = b.list("records");
				Calendar today = Calendar.getInstance();
				today.set(Calendar.HOUR_OF_DAY, 0);
				today.set(Calendar.MINUTE, 0);
				today.set(Calendar.SECOND, 0);
				today.set(Calendar.MILLISECOND, 0);
				String code = body.optString("code", ""), search = body.optString("search", "");
				ArrayList<JSONObject> rows = new ArrayList<JSONObject>();
				for (int i = 0; i < all.length(); i++) {
					JSONObject r = all.getJSONObject(i);
					boolean efficient = !r.optString("village").isEmpty() && !r.optString("address").isEmpty();
					if (body.optBoolean("ismine") && !r.optString("userid").equals(userId)
							|| !code.isEmpty() && !code.equals(r.optString("village"))
							|| body.has("type") && body.optInt("type") != r.optInt("type")
							|| body.optBoolean("istoday") && r.optLong("time") < today.getTimeInMillis()
							|| body.optBoolean("onlyefficient") && !efficient
							|| !search.isEmpty() && !(r.optString("name").contains(search)
									|| r.optString("poorname").contains(search) || r.optString("address").contains(search)))
						continue;
					rows.add(r);
				}
				Collections.sort(rows, new Comparator<JSONObject>() {
					@Override
					public int compare(JSONObject x, JSONObject y) {
						return Long.compare(y.optLong("time"), x.optLong("time"));
					}
				});
				int offset = Math.max(0, body.optInt("offset")), limit = body.optInt("limit", -1);
				int end = limit < 0 ? rows.size() : Math.min(rows.size(), offset + limit);
				JSONArray list = new JSONArray();
				for (int i = offset; i < end; i++) {
					JSONObject r = rows.get(i);
					JSONObject o = new JSONObject().put("name", r.optString("name")).put("time", r.optLong("time"))
							.put("address", r.optString("address")).put("checkpeopleid", r.optString("userid"))
							.put("lat", r.optDouble("lat")).put("lng", r.optDouble("lng")).put("type", r.optInt("type"));
					if (r.has("poorname"))
						o.put("poorcode", r.optString("poorname"));
					list.put(o);
				}
				return Backend.ok().put("list", list).put("hasmore", end < rows.size());
			}
		});
	}
}
