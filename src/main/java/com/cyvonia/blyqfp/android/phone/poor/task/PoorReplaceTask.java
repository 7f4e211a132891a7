/*
 * Submits edits to one household's indicators and family members, then relays the server's answer.
 * exe assembles the request body and posts it; items and fileIds flatten model lists into JSON
 * arrays for it. onPostExecute later reports success as a message with what 0 whose obj is the
 * returned household. On failure it sends a logic-error message built by the base class.
 */
package com.cyvonia.blyqfp.android.phone.poor.task;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.cyvonia.blyqfp.android.phone.base.asynctask.AsyncTask;
import com.cyvonia.blyqfp.android.phone.base.transfer.bean.FileBean;
import com.cyvonia.blyqfp.android.phone.base.util.BaseAsyncTask;
import com.cyvonia.blyqfp.android.phone.base.util.Helper;
import com.cyvonia.blyqfp.android.phone.base.util.ReqUrl;
import com.cyvonia.blyqfp.android.phone.base.util.connect.HttpJson;
import com.cyvonia.blyqfp.android.phone.poor.model.FamilyMember;
import com.cyvonia.blyqfp.android.phone.poor.model.Indicator;
import com.cyvonia.blyqfp.android.phone.poor.model.Item;
import com.cyvonia.blyqfp.android.phone.poor.model.Poor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 提交贫困户指标的修改 */
public class PoorReplaceTask extends BaseAsyncTask {

    public PoorReplaceTask(Context ctx, Handler handler, HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> tasks) {
        super(ctx, handler, tasks);
    }

    @Override
    protected void onPostExecute(JSONObject json) {
        super.onPostExecute(json);
        if (Helper.check(json)) {
            Message msg = Message.obtain();
            msg.what = 0;
            JSONObject poor = json.optJSONObject("poor");
            // obj is null when the reply has no "poor" object, so receivers must handle a success
            // that carries no household.
            msg.obj = poor == null ? null : Poor.fromJson(poor);
            mHandler.sendMessage(msg);
        } else {
            mHandler.sendMessage(createLogicErrorMsg(json));
        }
    }

    /**
     * Maps each Item to {id, value}, taking value from its code text; a null list gives an empty
     * array.
     */
    private JSONArray items(ArrayList<Item> items) throws JSONException {
        JSONArray array = new JSONArray();
        for (int i = 0; items != null && i < items.size(); i++) {
            array.put(new JSONObject().put("id", items.get(i).getId()).put("value", items.get(i).getCodeText()));
        }
        return array;
    }

    /**
     * Collects only the file ids, in list order; a null list gives an empty array.
     */
    private JSONArray fileIds(ArrayList<FileBean> files) {
        JSONArray array = new JSONArray();
        for (int i = 0; files != null && i < files.size(); i++) {
            array.put(files.get(i).getId());
        }
        return array;
    }

    /**
     * {poorid, indicators:[{id, items:[{id, value}]}] (照片 "4" 另带 photopoors/photohouses 文件 id),
     * members:[{id, leader, items}], delmembers:[id]}
     */
    public void exe(String poorId, ArrayList<Indicator> indicators, ArrayList<FamilyMember> members,
                    ArrayList<String> delMemberIds) {
        JSONObject json = new JSONObject();
        try {
            json.put("poorid", poorId);
            JSONArray inds = new JSONArray();
            // Null indicator or member lists produce empty arrays rather than leaving the keys
            // out.
            for (int i = 0; indicators != null && i < indicators.size(); i++) {
                Indicator indicator = indicators.get(i);
                JSONObject o = new JSONObject().put("id", indicator.getId()).put("items", items(indicator.getItems()));
                // Only the indicator with id "4" carries the two photo id arrays, as in
                // {"id":"4","items":[...],"photopoors":[ids],"photohouses":[ids]}; every other
                // indicator has just id and items.
                if ("4".equals(indicator.getId())) {
                    o.put("photopoors", fileIds(indicator.getPhotoPoors()));
                    o.put("photohouses", fileIds(indicator.getPhotoHouses()));
                }
                inds.put(o);
            }
            json.put("indicators", inds);
            JSONArray mems = new JSONArray();
            for (int i = 0; members != null && i < members.size(); i++) {
                FamilyMember m = members.get(i);
                mems.put(new JSONObject().put("id", m.getId()).put("leader", m.isLeader()).put("items", items(m.getItems())));
            }
            json.put("members", mems);
            // delmembers is always present, as an empty array when no ids were given.
            json.put("delmembers", new JSONArray(delMemberIds == null ? new ArrayList<String>() : delMemberIds));
            post(ReqUrl.Path.PoorReplace, json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
