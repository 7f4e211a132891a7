/*
 * Base for request tasks: request() turns a path and JSON body into an HttpJson aimed at the
 * configured server, post() runs it on this task, and doInBackground sends only the first HttpJson
 * given. Subclasses handle the reply and can build the error message for their handler with
 * createLogicErrorMsg.
 */
package com.cyvonia.blyqfp.android.phone.base.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.cyvonia.blyqfp.android.phone.base.app.FPApp;
import com.cyvonia.blyqfp.android.phone.base.asynctask.AsyncTask;
import com.cyvonia.blyqfp.android.phone.base.util.connect.HttpJson;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.UUID;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

/**
 * 所有网络任务的基类：后台发出请求，onPostExecute 拿到的 JSON 从不为 null。
 */
public class BaseAsyncTask extends AsyncTask<HttpJson, Integer, JSONObject> {
	protected Handler mHandler;
	protected Context mContext;

	/** tasks 不使用，调用方都传 null。 */
	public BaseAsyncTask(Context c, Handler h, HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> tasks) {
		mContext = c;
		mHandler = h;
	}

	@Override
	protected JSONObject doInBackground(HttpJson... params) {
		return params[0].send();
	}

	/** 以 JSON 正文向 path 发出请求。 */
	public void post(ReqUrl.Path path, JSONObject body) {
		// Like any AsyncTask, an instance runs only once; a second post throws
		// IllegalStateException.
		execute(request(path, body));
	}

	/** 以 JSON 正文发往 path 的请求。 */
	public static HttpJson request(ReqUrl.Path path, JSONObject body) {
		HttpPost post = new HttpPost(FPApp.getInstance().getReqUrl().req(path));
		try {
			post.setEntity(new StringEntity(body.toString(), "utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return new HttpJson(post);
	}

	/** what 2，obj 为服务器的说明文字（没有时给一句通用提示）。 */
	protected Message createLogicErrorMsg(JSONObject json) {
		Message msg = Message.obtain();
		msg.what = 2;
		String text = json == null ? null : json.optString("explanation");
		// An empty or blank explanation also gets the generic text; after a failed connection,
		// HttpJson's own explanation is shown.
		msg.obj = StringUtil.isEmpty(text) ? "请求失败，请稍候再试" : text;
		return msg;
	}
}
