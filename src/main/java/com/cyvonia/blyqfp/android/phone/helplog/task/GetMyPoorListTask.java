/*
 * Fetches the households assigned to the current user and parses the reply's list into
 * SimplePoorBean objects. getMyPoorList posts an empty JSON body. The inherited machinery then
 * calls onPostExecute, which sends one message to the caller's Handler: what 0 with the list, or
 * the shared logic-error message.
 */
package com.cyvonia.blyqfp.android.phone.helplog.task;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.cyvonia.blyqfp.android.phone.base.asynctask.AsyncTask;
import com.cyvonia.blyqfp.android.phone.base.util.BaseAsyncTask;
import com.cyvonia.blyqfp.android.phone.base.util.Helper;
import com.cyvonia.blyqfp.android.phone.base.util.ReqUrl;
import com.cyvonia.blyqfp.android.phone.base.util.connect.HttpJson;
import com.cyvonia.blyqfp.android.phone.helplog.bean.SimplePoorBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的帮扶对象列表，what 0 的 obj 为 ArrayList<SimplePoorBean>
 */
public class GetMyPoorListTask extends BaseAsyncTask {

	public GetMyPoorListTask(Context ctx, Handler handler,
			HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> tasks) {
		super(ctx, handler, tasks);
	}

	@Override
	protected void onPostExecute(JSONObject json) {
		super.onPostExecute(json);
		// Helper.check decides success; all other replies go through createLogicErrorMsg.
		if (Helper.check(json)) {
			ArrayList<SimplePoorBean> poors = new ArrayList<SimplePoorBean>();
			JSONArray list = json.optJSONArray("list");
			// A missing or non-array list counts as success with an empty result, so callers get
			// what 0 and zero households rather than an error.
			for (int i = 0; list != null && i < list.length(); i++) {
				JSONObject o = list.optJSONObject(i);
				SimplePoorBean poor = new SimplePoorBean();
				// opt getters default missing fields to "" for strings and 0 for familynumber, so
				// every entry yields a bean.
				poor.poorid = o.optString("poorid");
				poor.name = o.optString("name");
				poor.familynumber = o.optInt("familynumber");
				poors.add(poor);
			}
			Message message = Message.obtain();
			message.what = 0;
			message.obj = poors;
			mHandler.sendMessage(message);
		} else {
			mHandler.sendMessage(createLogicErrorMsg(json));
		}
	}

	public void getMyPoorList() {
		// The body is an empty object; the server picks the households from the session.
		post(ReqUrl.Path.PoorList, new JSONObject());
	}
}
