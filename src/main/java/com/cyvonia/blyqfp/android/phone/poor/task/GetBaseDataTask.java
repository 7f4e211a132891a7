/*
 * Posts a base data type to the base data path and, when the response passes Helper.check, turns
 * its list array into BaseDataBean objects sent to the handler as a what 0 message. A response
 * that fails the check goes to the handler as the message createLogicErrorMsg builds.
 * getBaseDataList starts the request, and onPostExecute handles the reply.
 */
package com.cyvonia.blyqfp.android.phone.poor.task;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.cyvonia.blyqfp.android.phone.base.asynctask.AsyncTask;
import com.cyvonia.blyqfp.android.phone.base.util.BaseAsyncTask;
import com.cyvonia.blyqfp.android.phone.base.util.Helper;
import com.cyvonia.blyqfp.android.phone.base.util.ReqUrl;
import com.cyvonia.blyqfp.android.phone.base.util.connect.HttpJson;
import com.cyvonia.blyqfp.android.phone.poor.model.BaseDataBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 按类别获取基础数据（18 为收支项），what 0 的 obj 为 ArrayList<BaseDataBean>
 */
public class GetBaseDataTask extends BaseAsyncTask {

	public GetBaseDataTask(Context ctx, Handler handler,
			HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> tasks) {
		super(ctx, handler, tasks);
	}

	@Override
	protected void onPostExecute(JSONObject json) {
		super.onPostExecute(json);
		if (Helper.check(json)) {
			ArrayList<BaseDataBean> beans = new ArrayList<BaseDataBean>();
			JSONArray list = json.optJSONArray("list");
			// A missing list array gives an empty bean list, which is still sent as what 0;
			// missing fields become empty strings.
			for (int i = 0; list != null && i < list.length(); i++) {
				JSONObject o = list.optJSONObject(i);
				beans.add(new BaseDataBean(o.optString("code"), o.optString("parentcode"), o.optString("name")));
			}
			Message message = Message.obtain();
			message.what = 0;
			message.obj = beans;
			mHandler.sendMessage(message);
		} else {
			mHandler.sendMessage(createLogicErrorMsg(json));
		}
	}

	public void getBaseDataList(int type) {
		JSONObject json = new JSONObject();
		try {
			json.put("type", type);
			post(ReqUrl.Path.BaseData, json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
