/*
 * Fetches check records from the server and converts the JSON reply into CheckList objects for a
 * Handler. Each getcheckRecordList or getPoorCheckRecordList variant builds a JSON body with its
 * own set of filters. It posts that body as UTF-8 to the CheckList request path and starts the
 * task through execute. When the reply arrives, onPostExecute parses its list array into
 * checkLists and sends that list, with the hasmore flag, as message 0. A reply that Helper.check
 * rejects goes out as the message from createLogicErrorMsg, and a cancelled task sends empty
 * message 1. The two-argument request variant also turns on two flags that change how each record
 * is parsed.
 */
package com.cyvonia.blyqfp.android.phone.check.task;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.cyvonia.blyqfp.android.phone.base.app.FPApp;
import com.cyvonia.blyqfp.android.phone.base.asynctask.AsyncTask;
import com.cyvonia.blyqfp.android.phone.base.transfer.bean.FileBean;
import com.cyvonia.blyqfp.android.phone.base.util.BaseAsyncTask;
import com.cyvonia.blyqfp.android.phone.base.util.FPLog;
import com.cyvonia.blyqfp.android.phone.base.util.Helper;
import com.cyvonia.blyqfp.android.phone.base.util.ReqUrl;
import com.cyvonia.blyqfp.android.phone.base.util.StringUtil;
import com.cyvonia.blyqfp.android.phone.base.util.connect.HttpJson;
import com.cyvonia.blyqfp.android.phone.check.bean.CheckList;
import com.cyvonia.blyqfp.android.phone.contact.bean.Contact;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CheckRecordListTask extends BaseAsyncTask {
	/**
	 * Filled by onPostExecute and then placed in the Bundle under "list", so the Handler receives
	 * every record this task parsed.
	 */
	private ArrayList<CheckList> checkLists = new ArrayList<CheckList>();

	/**
	 * Both flags default to false and are set to true only by getcheckRecordList(String, boolean)
	 * before it sends. Only replies to that request therefore get phonetic, phone and temporary id
	 * values.
	 */
	private boolean isNeedPhonetic = false, isNeedId = false;

	/**
	 * Stores the handler and context that onPostExecute relies on. Every outcome is reported to
	 * this handler, and the success and error branches call it without a null check.
	 */
	public CheckRecordListTask(Context c, Handler h, HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> tasks) {
		super(c, h, tasks);
		mHandler = h;
		mContext = c;
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		super.onPostExecute(result);
		// A cancelled task skips parsing and sends only message 1, with no data. The null check on
		// the handler applies only to this branch.
		if (isCancelled()) {
			if (null != mHandler) {
				mHandler.sendEmptyMessage(1);
			}
		} else {
			FPLog.i("CheckRecordMapActivity", "CheckRecordListTask result=" + result.toString());
			Message msg;
			// Helper.check decides whether the reply counts as a success. Otherwise the error
			// message built from the reply is sent instead of a list.
			if (Helper.check(result)) {
				boolean hasMore = result.optBoolean("hasmore");
				JSONArray checkListArr = result.optJSONArray("list");
				int checkListArrCount = checkListArr.length();
				// Parses each array element on its own, so one malformed element does not stop the
				// remaining elements from being read.
				for (int i = 0; i < checkListArrCount; i++) {
					JSONObject obj;
					try {
						obj = checkListArr.getJSONObject(i);
						CheckList record = new CheckList();
						record.setCheckName(obj.optString("name"));
						// Sets poorcode only when the key exists, so records without one keep the
						// CheckList default.
						if (obj.has("poorcode"))
							record.setPoor(obj.optString("poorcode"));
						// optLong returns 0 when "time" is missing, so such a record gets a zero
						// timestamp instead of failing.
						record.setCheckTime(obj.optLong("time"));
						record.setAddress(obj.optString("address"));
						record.setCheckPeopleId(obj.optString("checkpeopleid"));
						if (isNeedPhonetic) {
							// The phonetic value is the check name itself. The phone number comes
							// from the app's contact map, keyed by checkpeopleid, and is set only
							// when the app instance, the map and a matching contact all exist.
							record.setPhonetic(record.getCheckName());
							if (FPApp.getInstance() != null && FPApp.getInstance().getContactMap() != null) {
								Contact c = FPApp.getInstance().getContactMap().get(record.getCheckPeopleId());
								if (c != null)
									record.setPhone(c.getPhone());
							}
						}
						// The temporary id is the element's index in the reply array. For example,
						// the third element gets "2". An element skipped by a JSONException still
						// uses up its index, so the ids can have gaps.
						if (isNeedId)
							record.setTempRecordId(String.valueOf(i));

						// optDouble returns NaN for a missing coordinate, and optInt returns 0 for
						// a missing day count or type.
						record.setLat(obj.optDouble("lat"));
						record.setLng(obj.optDouble("lng"));
						record.setCheckSum(obj.optInt("efficientcheckdays"));
						record.setCheckType(obj.optInt("type"));
						// A record with a photo id gets a one-item picture list holding a
						// non-video FileBean of type 7. Records without a photo id keep the
						// CheckList default.
						if (obj.has("photofileid")) {
							ArrayList<FileBean> beans = new ArrayList<FileBean>();
							FileBean bean = new FileBean();
							bean.setId(obj.optString("photofileid"));
							bean.isVideo = false;
							bean.setType(7);
							beans.add(bean);
							record.setCheckpics(beans);
						}
						checkLists.add(record);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				FPLog.e("CheckRecordMapView", "checkLists=" + checkLists.size());
				// Success is reported as what 0, with the parsed list and the reply's hasmore
				// flag, which is false when absent, in the Bundle.
				msg = new Message();
				msg.what = 0;
				Bundle bundle = new Bundle();
				bundle.putSerializable("list", checkLists);
				bundle.putBoolean("hasmore", hasMore);
				msg.setData(bundle);
				mHandler.sendMessage(msg);
			} else {
				msg = createLogicErrorMsg(result);
				mHandler.sendMessage(msg);
			}
		}
	}

	private void setTestData() {
		checkLists.add(new CheckList(FPApp.getInstance().getLoginUserId(), "罗小黑", "李春梅", System.currentTimeMillis(), "内蒙古自治区兴安盟巴林右旗宝和村西292米附近", 122.334607,
				46.268862, "13100001234"));
		checkLists.add(new CheckList(FPApp.getInstance().getLoginUserId(), "安小卓", "李春梅", System.currentTimeMillis(), "内蒙古自治区兴安盟巴林右旗宝和村西292米附近", 122.205534,
				46.212518, "18700004444"));

		checkLists.add(new CheckList(FPApp.getInstance().getLoginUserId(), "安小卓", "李春梅", System.currentTimeMillis(), "内蒙古自治区兴安盟巴林右旗宝和村西292米附近", 122.205534,
				46.212518, "18700004444"));
		checkLists.add(new CheckList(FPApp.getInstance().getContacts().get(0).getId(), "夏天", "李春梅", System.currentTimeMillis(), "内蒙古自治区兴安盟巴林右旗宝和村西292米附近", 122.205534,
				46.212518, "15600001234"));
		checkLists.add(new CheckList(FPApp.getInstance().getContacts().get(1).getId(), "冰心", "李春梅", System.currentTimeMillis(), "内蒙古自治区兴安盟巴林右旗宝和村西292米附近", 122.205534,
				46.212518, "18804001234"));
		checkLists.add(new CheckList(FPApp.getInstance().getContacts().get(2).getId(), "小青", "李春梅", System.currentTimeMillis(), "内蒙古自治区兴安盟巴林右旗宝和村西292米附近", 122.205534,
				46.212518, "13100061234"));
	}

	/**
	 * @param ismine
	 *            是否只查看自己的 (Boolean)
	 * @param offset
	 *            从第几条开始 (Int)
	 * @param limit
	 *            最多取多少条 (Int)
	 */
	public void getcheckRecordList(boolean ismine, int offset, int limit) {
		// Sends the smallest filter set: whether to include only the user's own records, plus
		// offset and limit.
		JSONObject object = new JSONObject();
		try {
			object.put("ismine", ismine);
			object.put("offset", offset);
			object.put("limit", limit);
			StringEntity entity = new StringEntity(object.toString(), "utf-8");
			// All request variants post to the same CheckList path and differ only in the JSON
			// body. If building the body throws, the exception is printed and execute is never
			// reached, so no request is sent.
			HttpPost post = new HttpPost(FPApp.getInstance().getReqUrl().req(ReqUrl.Path.CheckList));
			post.setEntity(entity);
			execute(new HttpJson(post));
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Like the basic request, but also narrows the query by poorid.
	 */
	public void getPoorCheckRecordList(String poorid, boolean ismine, int offset, int limit) {
		JSONObject object = new JSONObject();
		try {
			object.put("poorid", poorid);
			object.put("ismine", ismine);
			object.put("offset", offset);
			object.put("limit", limit);
			StringEntity entity = new StringEntity(object.toString(), "utf-8");
			HttpPost post = new HttpPost(FPApp.getInstance().getReqUrl().req(ReqUrl.Path.CheckList));
			post.setEntity(entity);
			execute(new HttpJson(post));
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 
	 * @param ismine
	 *            是否只查看自己的 (Boolean)
	 * @param isToday
	 *            是否只查看今天的 (Boolean)
	 * @param efficient
	 *            是否只有效回访(Boolean)
	 * @param offset
	 *            从第几条开始 (Int)
	 * @param limit
	 *            最多取多少条 (Int)
	 * @param search
	 *            具体搜索的名称，为 null 时不传 (String)
	 */
	public void getcheckRecordList(String code, boolean ismine, boolean isToday, boolean efficient, int offset, int limit, String search, int type) {
		// The search key is added only when search is non-null, while code and type are always
		// sent.
		JSONObject object = new JSONObject();
		try {
			object.put("code", code);
			object.put("ismine", ismine);
			object.put("istoday", isToday);
			object.put("onlyefficient", efficient);
			object.put("offset", offset);
			object.put("limit", limit);
			object.put("type", type);
			if (search != null) {
				object.put("search", search);
			}
			StringEntity entity = new StringEntity(object.toString(), "utf-8");
			HttpPost post = new HttpPost(FPApp.getInstance().getReqUrl().req(ReqUrl.Path.CheckList));
			post.setEntity(entity);
			execute(new HttpJson(post));
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Identical to the previous variant except that no type field is sent.
	 */
	public void getcheckRecordList(String code, boolean ismine, boolean isToday, boolean efficient, int offset, int limit, String search) {
		JSONObject object = new JSONObject();
		try {
			object.put("code", code);
			object.put("ismine", ismine);
			object.put("istoday", isToday);
			object.put("onlyefficient", efficient);
			object.put("offset", offset);
			object.put("limit", limit);
			if (search != null) {
				object.put("search", search);
			}
			StringEntity entity = new StringEntity(object.toString(), "utf-8");
			HttpPost post = new HttpPost(FPApp.getInstance().getReqUrl().req(ReqUrl.Path.CheckList));
			post.setEntity(entity);
			execute(new HttpJson(post));
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * @param ismine
	 *            是否只查看自己的 (Boolean)
	 * @param offset
	 *            从第几条开始 (Int)
	 * @param limit
	 *            最多取多少条 (Int)
	 * @param search
	 *            具体搜索的名称(String)
	 */
	public void getcheckRecordList(boolean ismine, int offset, int limit, String search) {
		JSONObject object = new JSONObject();
		try {
			object.put("ismine", ismine);
			object.put("offset", offset);
			object.put("limit", limit);
			// Here search is put without a check. With org.json, putting a null value removes the
			// key, so a null search leaves it out of the body.
			object.put("search", search);
			StringEntity entity = new StringEntity(object.toString(), "utf-8");
			HttpPost post = new HttpPost(FPApp.getInstance().getReqUrl().req(ReqUrl.Path.CheckList));
			post.setEntity(entity);
			execute(new HttpJson(post));
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same as the variant above, plus a type field.
	 */
	public void getcheckRecordList(boolean ismine, int offset, int limit, String search, int type) {
		JSONObject object = new JSONObject();
		try {
			object.put("ismine", ismine);
			object.put("offset", offset);
			object.put("limit", limit);
			object.put("search", search);
			object.put("type", type);
			StringEntity entity = new StringEntity(object.toString(), "utf-8");
			HttpPost post = new HttpPost(FPApp.getInstance().getReqUrl().req(ReqUrl.Path.CheckList));
			post.setEntity(entity);
			execute(new HttpJson(post));
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	public void getcheckRecordList(String searchStr, boolean isToday) {
		// The flags are set before the request is sent so that onPostExecute, which runs later,
		// fills in phonetic, phone and temporary id for this reply.
		isNeedPhonetic = true;
		isNeedId = true;
		JSONObject object = new JSONObject();
		try {
			// This variant fixes ismine to false, offset to 0 and limit to -1. The caller controls
			// only the today filter and the search text.
			object.put("ismine", false);
			object.put("offset", 0);
			object.put("limit", -1);
			object.put("istoday", isToday);
			// The search key is included only when StringUtil.isEmpty reports the string as
			// non-empty.
			if (!StringUtil.isEmpty(searchStr))
				object.put("search", searchStr);
			FPLog.i("CheckRecordMapActivity", "CheckRecordListTask submit=" + object.toString());
			StringEntity entity = new StringEntity(object.toString(), "utf-8");
			HttpPost post = new HttpPost(FPApp.getInstance().getReqUrl().req(ReqUrl.Path.CheckList));
			post.setEntity(entity);
			execute(new HttpJson(post));
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

}
