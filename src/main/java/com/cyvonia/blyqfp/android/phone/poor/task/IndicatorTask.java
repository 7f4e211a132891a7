/*
 * Requests a household's indicator groups by poor id and version, then turns the indicators array
 * into Indicator objects sent to the handler as a what 0 message; a response that fails
 * Helper.check goes out as the createLogicErrorMsg message. Each group gets its items, an optional
 * face id, an optional member list and, when photopoors is present, both photo lists. parseItems
 * matches stored option codes against each item's options, and parsePhotos tags photo ids with the
 * type number that CollectPhotoFragment's HeadUtils also uses.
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
import com.cyvonia.blyqfp.android.phone.poor.model.BaseDataValue;
import com.cyvonia.blyqfp.android.phone.poor.model.FamilyMember;
import com.cyvonia.blyqfp.android.phone.poor.model.Indicator;
import com.cyvonia.blyqfp.android.phone.poor.model.Item;
import com.cyvonia.blyqfp.android.phone.poor.model.ItemValue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 贫困户的指标：基本信息、家庭成员、收入、生产生活条件、照片、退出档案 */
public class IndicatorTask extends BaseAsyncTask {

    public IndicatorTask(Context ctx, Handler handler, HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> tasks) {
        super(ctx, handler, tasks);
    }

    @Override
    protected void onPostExecute(JSONObject json) {
        super.onPostExecute(json);
        if (Helper.check(json)) {
            ArrayList<Indicator> indicators = new ArrayList<Indicator>();
            JSONArray list = json.optJSONArray("indicators");
            // A missing indicators array gives an empty list, which is still sent as what 0.
            for (int i = 0; list != null && i < list.length(); i++) {
                JSONObject o = list.optJSONObject(i);
                Indicator indicator = new Indicator();
                indicator.setId(o.optString("id"));
                indicator.getItems().addAll(parseItems(o.optJSONArray("items")));
                // The null default keeps faceId null when the key is missing, instead of the empty
                // string that optString(key) would return.
                indicator.setFaceId(o.optString("faceid", null));
                JSONArray members = o.optJSONArray("members");
                // Only groups that carry members get a list; the others leave familyMembers null,
                // which FamilyMemFragment treats as nothing to show.
                if (members != null) {
                    ArrayList<FamilyMember> familyMembers = new ArrayList<FamilyMember>();
                    for (int j = 0; j < members.length(); j++) {
                        JSONObject m = members.optJSONObject(j);
                        FamilyMember member = new FamilyMember(m.optString("id"), m.optString("name"),
                                m.optString("idcard"), m.optString("relationship"));
                        // A missing leader flag reads as false.
                        member.setLeader(m.optBoolean("leader"));
                        member.setItems(parseItems(m.optJSONArray("items")));
                        familyMembers.add(member);
                    }
                    indicator.setFamilyMembers(familyMembers);
                }
                // Only photopoors decides: a group with photopoors but no photohouses still gets
                // an empty house list, because parsePhotos treats a null array as empty.
                if (o.has("photopoors")) {
                    indicator.setPhotoPoors(parsePhotos(o.optJSONArray("photopoors"), 5));
                    indicator.setPhotoHouses(parsePhotos(o.optJSONArray("photohouses"), 6));
                }
                indicators.add(indicator);
            }
            Message msg = Message.obtain();
            msg.what = 0;
            msg.obj = indicators;
            mHandler.sendMessage(msg);
        } else {
            mHandler.sendMessage(createLogicErrorMsg(json));
        }
    }

    // 指标项：{id, name, kind, required, options:[{code, name}], value}，选项值为编码（逗号分隔）
    private ArrayList<Item> parseItems(JSONArray array) {
        ArrayList<Item> items = new ArrayList<Item>();
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject o = array.optJSONObject(i);
            // The options list is always created, even when empty, so parsed items never return
            // null from getOptions.
            ArrayList<BaseDataValue> options = new ArrayList<BaseDataValue>();
            JSONArray opts = o.optJSONArray("options");
            for (int j = 0; opts != null && j < opts.length(); j++) {
                options.add(new BaseDataValue(opts.optJSONObject(j).optString("code"),
                        opts.optJSONObject(j).optString("name")));
            }
            Item item = new Item(o.optString("id"), o.optString("name"), o.optString("kind"),
                    o.optBoolean("required"), options);
            // A missing or empty value leaves the item's value null, so its code text is an empty
            // string.
            String value = o.optString("value");
            if (value.length() > 0) {
                ArrayList<BaseDataValue> selected = new ArrayList<BaseDataValue>();
                if (Item.KIND_OPTION.equals(item.getKind())) {
                    // Stored codes are split on commas, and matching options are kept in the order
                    // of the stored codes; codes with no matching option are dropped. Example:
                    // value "2,9" with options 1, 2 and 3 selects only option 2.
                    for (String code : value.split(",")) {
                        for (BaseDataValue option : options) {
                            if (option.getCode().equals(code)) {
                                selected.add(option);
                            }
                        }
                    }
                }
                ItemValue itemValue = new ItemValue(selected);
                // When nothing matched, which includes every item that is not an option, the raw
                // string becomes text; an option value whose codes all fail to match is therefore
                // shown and submitted as that raw string.
                if (selected.isEmpty()) {
                    itemValue.setText(value);
                }
                item.setValue(itemValue);
            }
            items.add(item);
        }
        return items;
    }

    private ArrayList<FileBean> parsePhotos(JSONArray ids, int type) {
        ArrayList<FileBean> photos = new ArrayList<FileBean>();
        for (int i = 0; ids != null && i < ids.length(); i++) {
            FileBean photo = new FileBean();
            // optString(i) gives each element's string form; here each photo gets only its id and
            // type set.
            photo.setId(ids.optString(i));
            photo.setType(type);
            photos.add(photo);
        }
        return photos;
    }

    public void exe(String poorId, long version) {
        JSONObject json = new JSONObject();
        try {
            json.put("poorid", poorId);
            json.put("version", version);
            post(ReqUrl.Path.Indicator, json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
