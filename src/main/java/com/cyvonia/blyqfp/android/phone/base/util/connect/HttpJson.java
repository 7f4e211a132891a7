/*
 * Sends one POST with HttpURLConnection, using the HttpPost only to carry the URI, headers and
 * entity, and parses the whole reply as one JSON object. Any failure returns a status -1 object
 * whose explanation callers can show.
 */
package com.cyvonia.blyqfp.android.phone.base.util.connect;

import com.cyvonia.blyqfp.android.phone.base.app.FPApp;
import com.cyvonia.blyqfp.android.phone.base.util.FPLog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.Scanner;

import org.apache.http.Header;
import org.apache.http.client.methods.HttpPost;
import org.json.JSONObject;

/** 一次 JSON 请求：按 HttpPost 的地址、头和正文发出，返回服务器回的 JSON。 */
public class HttpJson {
	private HttpPost post;

	public HttpJson(HttpPost post) {
		this.post = post;
	}

	/** 在后台线程调用；加上 userid 头。连接失败时返回 status -1，从不返回 null。 */
	public JSONObject send() {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) post.getURI().toURL().openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			for (Header h : post.getAllHeaders()) {
				conn.setRequestProperty(h.getName(), h.getValue());
			}
			// Set after the copied headers, so it replaces any userid header on the HttpPost; it
			// needs the FPApp user to be loaded.
			conn.setRequestProperty("userid", FPApp.getInstance().getLoginUserId());
			OutputStream out = conn.getOutputStream();
			if (post.getEntity() != null) {
				post.getEntity().writeTo(out);
			}
			out.close();
			// An error status makes getInputStream throw, and an empty or non-JSON body throws in
			// next() or the parser; all of these land in the catch below.
			Scanner s = new Scanner(conn.getInputStream(), "UTF-8");
			JSONObject json = new JSONObject(s.useDelimiter("\\A").next());
			s.close();
			return json;
		} catch (Exception e) {
			FPLog.e("HttpJson", post.getURI() + " " + e);
			JSONObject json = new JSONObject();
			try {
				json.put("status", -1);
				json.put("explanation", "网络连接失败，请稍候再试");
			} catch (Exception ignored) {
			}
			return json;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
