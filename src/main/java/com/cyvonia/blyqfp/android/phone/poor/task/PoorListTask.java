/*
 * Fetches the current user's household list. getPoorList posts an empty JSON body to the PoorList
 * path. When the reply arrives, onPostExecute turns its "list" array into Poor objects and hands
 * them to the caller's Handler, or sends the base class's logic-error message instead.
 */
package com.cyvonia.blyqfp.android.phone.poor.task;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.cyvonia.blyqfp.android.phone.base.asynctask.AsyncTask;
import com.cyvonia.blyqfp.android.phone.base.util.BaseAsyncTask;
import com.cyvonia.blyqfp.android.phone.base.util.Helper;
import com.cyvonia.blyqfp.android.phone.base.util.ReqUrl;
import com.cyvonia.blyqfp.android.phone.base.util.connect.HttpJson;
import com.cyvonia.blyqfp.android.phone.poor.model.Poor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

/** 当前用户的贫困户列表 */
public class PoorListTask extends BaseAsyncTask {

    public PoorListTask(Context ctx, Handler handler, HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> tasks) {
        super(ctx, handler, tasks);
    }

    @Override
    protected void onPostExecute(JSONObject json) {
        super.onPostExecute(json);
        if (Helper.check(json)) {
            ArrayList<Poor> poors = new ArrayList<Poor>();
            JSONArray list = json.optJSONArray("list");
            // A missing "list" array gives an empty list, which is still sent as a success.
            for (int i = 0; list != null && i < list.length(); i++) {
                poors.add(Poor.fromJson(list.optJSONObject(i)));
            }
            Message msg = Message.obtain();
            msg.what = 0;
            Bundle data = new Bundle();
            // Receivers read the ArrayList from the bundle key "poorlist" of a message whose what
            // is 0.
            data.putSerializable("poorlist", poors);
            msg.setData(data);
            mHandler.sendMessage(msg);
        } else {
            mHandler.sendMessage(createLogicErrorMsg(json));
        }
    }

    public void getPoorList() {
        post(ReqUrl.Path.PoorList, new JSONObject());
    }
}
