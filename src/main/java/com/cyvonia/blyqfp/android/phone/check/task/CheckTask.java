/*
 * Sends check-in or check-out requests, and the photo attached to a check-in record, then turns
 * the server reply into a Handler message. Both request methods build a JSON body and hand it to
 * the inherited post. The inherited machinery then calls onPostExecute, which picks one of three
 * replies. The caller's Handler must tell them apart by what.
 */
package com.cyvonia.blyqfp.android.phone.check.task;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.cyvonia.blyqfp.android.phone.base.asynctask.AsyncTask;
import com.cyvonia.blyqfp.android.phone.base.util.BaseAsyncTask;
import com.cyvonia.blyqfp.android.phone.base.util.Helper;
import com.cyvonia.blyqfp.android.phone.base.util.ReqUrl;
import com.cyvonia.blyqfp.android.phone.base.util.connect.HttpJson;
import com.cyvonia.blyqfp.android.phone.check.activity.CheckActivity;
import com.cyvonia.blyqfp.android.phone.check.bean.LocBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 签到/签退，及签到后上传的照片。
 * 回复：what 0 带 isneedphoto、checkid、time、address；402 带说明；其余 what 2。
 */
public class CheckTask extends BaseAsyncTask {

    public CheckTask(Context c, Handler h, HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> tasks) {
        super(c, h, tasks);
    }

    @Override
    protected void onPostExecute(JSONObject result) {
        super.onPostExecute(result);
        Message msg;
        // Helper.check decides success; opt getters fall back to false, "", 0 and "" when the
        // reply lacks a key, so the bundle always has all four entries.
        if (Helper.check(result)) {
            msg = new Message();
            msg.what = 0;
            Bundle bundle = new Bundle();
            bundle.putBoolean("isneedphoto", result.optBoolean("isneedphoto"));
            bundle.putString("checkid", result.optString("checkid"));
            bundle.putLong("time", result.optLong("time"));
            bundle.putString("address", result.optString("address"));
            msg.setData(bundle);
        } else if (result.optInt("status") == 402) {
            msg = new Message();
            msg.what = CheckActivity.ERROR_INVAID;
            msg.obj = result.optString("explanation");
        } else {
            msg = createLogicErrorMsg(result);
        }
        // Exactly one message is sent per reply, whichever branch built it.
        mHandler.sendMessage(msg);
    }

    /**
     * @param locs 各定位结果
     * @param poorId 帮扶对象，为 null 时不传
     * @param isCheckOut 是否签退
     */
    public void postCheck(ArrayList<LocBean> locs, String poorId, boolean isCheckOut) {
        // The body has locs, poorid and ischeckout, for example
        // {"locs":[{"lat":30.1,"lng":120.2,"accuracy":25.0,"source":1}],"ischeckout":false}; an
        // empty locs list still sends an empty array.
        JSONObject object = new JSONObject();
        try {
            JSONArray array = new JSONArray();
            for (LocBean loc : locs) {
                JSONObject o = new JSONObject();
                // JSONObject.put rejects NaN and infinite doubles with JSONException, so one bad
                // fix aborts the whole request and nothing is posted.
                o.put("lat", loc.lat);
                o.put("lng", loc.lng);
                o.put("accuracy", (double) loc.accuracy);
                o.put("source", loc.source);
                array.put(o);
            }
            object.put("locs", array);
            // org.json removes a key when put is given null, which is how a null poorId is left
            // out of the body.
            object.put("poorid", poorId);
            object.put("ischeckout", isCheckOut);
            // post sits inside the try, so it only runs once the whole body was built.
            post(ReqUrl.Path.Check, object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * @param recordId 签到记录
     * @param fileId 上传的照片，为 null 时不传
     */
    public void postCheck(String recordId, String fileId) {
        JSONObject object = new JSONObject();
        try {
            object.put("checkid", recordId);
            // As with poorid above, a null fileId removes the key rather than sending a null
            // value.
            object.put("fileid", fileId);
            post(ReqUrl.Path.CheckPhoto, object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
