/*
 * Requests one list for a household by posting its id to the given path and returns the reply's
 * list entries as raw JSON objects. The fragment that calls it chooses the path and formats the
 * rows. onPostExecute sends exactly one message per reply to the caller's Handler.
 */
package com.cyvonia.blyqfp.android.phone.helpmeasure.task;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.cyvonia.blyqfp.android.phone.base.asynctask.AsyncTask;
import com.cyvonia.blyqfp.android.phone.base.util.BaseAsyncTask;
import com.cyvonia.blyqfp.android.phone.base.util.Helper;
import com.cyvonia.blyqfp.android.phone.base.util.ReqUrl;
import com.cyvonia.blyqfp.android.phone.base.util.connect.HttpJson;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

/**
 * 帮扶对象的列表请求（结对帮扶、帮扶措施、帮扶日志）。
 * 成功: what 0, obj = ArrayList<JSONObject>（回复的 list）；失败: createLogicErrorMsg。
 */
public class HelpListTask extends BaseAsyncTask {

    public HelpListTask(Context c, Handler h, HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> tasks) {
        super(c, h, tasks);
    }

    public void get(ReqUrl.Path path, String poorId) {
        JSONObject object = new JSONObject();
        try {
            // org.json drops the key when given null, so a null poorId sends an empty object.
            object.put("poorid", poorId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // post runs even if put failed, sending whatever the body holds.
        post(path, object);
    }

    @Override
    protected void onPostExecute(JSONObject json) {
        super.onPostExecute(json);
        if (Helper.check(json)) {
            ArrayList<JSONObject> rows = new ArrayList<JSONObject>();
            JSONArray list = json.optJSONArray("list");
            // A missing list yields an empty result with what 0, not an error.
            for (int i = 0; list != null && i < list.length(); i++) {
                // Entries that are not objects are skipped, e.g. [{...}, 5, {...}] gives two rows.
                if (list.optJSONObject(i) != null) {
                    rows.add(list.optJSONObject(i));
                }
            }
            Message msg = new Message();
            msg.what = 0;
            msg.obj = rows;
            mHandler.sendMessage(msg);
        } else {
            mHandler.sendMessage(createLogicErrorMsg(json));
        }
    }
}
