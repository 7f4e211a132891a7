package com.cyvonia.blyqfp.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Part of the backend replacement (a stand-in for the app's server): file upload and fetch, and the
 * signed-in user's households.
 */
public class CoreRoutes {

	public static void register(final Backend b) {
		// 正文为文件原始字节 → {"status":0,"fileid":...}
		b.server.createContext("/file/upload", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				byte[] bytes = Backend.readAll(ex.getRequestBody());
				JSONObject reply;
				if (b.user(ex.getRequestHeaders().getFirst("userid")) == null) {
					reply = Backend.fail(401, "用户未登录");
				} else if (bytes.length == 0) {
					reply = Backend.fail(400, "文件为空");
				} else {
					String id = b.nextId("f");
					synchronized (b) {
						b.files.put(id, bytes);
					}
					try {
						reply = Backend.ok().put("fileid", id);
					} catch (JSONException e) {
						throw new IOException(e);
					}
				}
				Backend.send(ex, 200, reply.toString().getBytes("UTF-8"));
			}
		});
		// ?id=<fileid> → 文件字节，没有则 404
		b.server.createContext("/file/get", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				String query = ex.getRequestURI().getQuery();
				byte[] bytes = query != null && query.startsWith("id=") ? b.file(query.substring(3)) : null;
				Backend.send(ex, bytes == null ? 404 : 200, bytes == null ? new byte[0] : bytes);
			}
		});
		// 当前用户帮扶的贫困户
		b.route("/poor/list", new Backend.Route() {
			@Override
			public JSONObject handle(Backend backend, String userId, JSONObject body) throws Exception {
				JSONArray list = new JSONArray();
				JSONArray households = backend.list("households");
				for (int i = 0; i < households.length(); i++) {
					JSONObject h = households.getJSONObject(i);
					JSONArray helpers = h.optJSONArray("helpers");
					for (int j = 0; helpers != null && j < helpers.length(); j++) {
						if (userId.equals(helpers.getString(j))) {
							list.put(new JSONObject().put("poorid", h.getString("poorid")).put("name", h.getString("name"))
									.put("familynumber", h.optInt("familynumber")).put("faceid", h.optString("faceid"))
									.put("modifyenable", h.optBoolean("modifyenable")));
						}
					}
				}
				return Backend.ok().put("list", list);
			}
		});
	}
}
