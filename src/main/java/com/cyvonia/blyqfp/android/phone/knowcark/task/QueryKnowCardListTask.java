/*
 * Asks the InOutList endpoint for every household card of one year and turns the reply into a list
 * of KnowCard objects. The post method sends only the year and starts the task on the pool
 * executor. When the response arrives, onPostExecute parses each card with its subsidy, income and
 * expense entries and sends the list to mHandler with what 0. If Helper.check rejects the
 * response, it sends the message from createLogicErrorMsg instead.
 */
package com.cyvonia.blyqfp.android.phone.knowcark.task;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.cyvonia.blyqfp.android.phone.base.app.FPApp;
import com.cyvonia.blyqfp.android.phone.base.asynctask.AsyncTask;
import com.cyvonia.blyqfp.android.phone.base.util.BaseAsyncTask;
import com.cyvonia.blyqfp.android.phone.base.util.Helper;
import com.cyvonia.blyqfp.android.phone.base.util.ReqUrl;
import com.cyvonia.blyqfp.android.phone.base.util.connect.HttpJson;
import com.cyvonia.blyqfp.android.phone.helplog.bean.SimplePoorBean;
import com.cyvonia.blyqfp.android.phone.knowcark.bean.Fund;
import com.cyvonia.blyqfp.android.phone.knowcark.bean.KnowCard;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.UUID;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QueryKnowCardListTask extends BaseAsyncTask {

	/**
	 * Passes the context, the handler and the shared task map to BaseAsyncTask; result messages go
	 * to that handler.
	 */
	public QueryKnowCardListTask(Context ctx, Handler handler,
			HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> tasks) {
		super(ctx, handler, tasks);
	}

	@Override
	protected void onPostExecute(JSONObject json) {
		// The base class handles the response before this class parses the card list.
		super.onPostExecute(json);
		if (Helper.check(json)) {
			
			// A missing or empty "list" still counts as success; the handler then receives an
			// empty ArrayList.
			JSONArray cardlist = json.optJSONArray("list");
			
			ArrayList<KnowCard> cards = new ArrayList<KnowCard>();
			if (cardlist != null && cardlist.length() > 0) {
				for (int i = 0; i < cardlist.length(); i++) {
					KnowCard card = new KnowCard();
					
					JSONObject cardobj = cardlist.optJSONObject(i);
					
					SimplePoorBean poorBean = new SimplePoorBean();
					// In this reply the householder id comes from "poorcode", unlike the
					// single-card reply of the modify task, which uses "code".
					poorBean.poorid = cardobj.optString("poorcode");
					poorBean.name = cardobj.optString("name");
					poorBean.familynumber = cardobj.optInt("familynumber");
					card.setHouseholder(poorBean);
					card.setAverIncome(cardobj.optDouble("percapita"));
					card.setTotalCount(cardobj.optInt("familynumber"));
					card.setTotalIncome(cardobj.optDouble("income"));
					
					//保存各类补贴
					JSONArray subsidyList = cardobj.optJSONArray("subsidylist");
					// Without a subsidy array, the card keeps no subsidy list at all.
					if(subsidyList != null && subsidyList.length()>0){
						double totalSubsidy = 0;
						ArrayList<Fund> salaries = new ArrayList<Fund>();
						for(int j = 0;j<subsidyList.length();j++){
							JSONObject object = subsidyList.optJSONObject(j);
							Fund salary = new Fund();
							// The first entry of each group carries showType and, after the loop,
							// the group total.
							if(j==0){
								//放一个总和以及条目字段
								salary.setShowType(true);
							}
							salary.setTypeName("各类补贴");
							salary.setIncome(true);
							//保存补贴条目id，记录流水删除需要
							salary.setId(object.optString("id"));
							salary.setCostCode(object.optString("inandexcode"));
							salary.setSum(object.optDouble("amount"));
							salary.setCanEdit(object.optBoolean("caneditor"));
							// A notcount entry is listed but not summed. For amounts 200, 80
							// (notcount) and 20, the total is 220.
							salary.setNotCount(object.optBoolean("notcount"));
							//如果没有不参与计算，计入总和
							if(!salary.isNotCount())
								totalSubsidy+=object.optDouble("amount");
							//处理时间
							long  time = object.optLong("time");
							// A missing "time" becomes 0 and formats as the epoch in the default
							// time zone; a formatter is created for each entry.
							Calendar cal=Calendar.getInstance();
							cal.setTimeInMillis(time);
							SimpleDateFormat simpleDateFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm");
							String currentTime = simpleDateFormat.format(new Date(cal.getTimeInMillis()));
							salary.setTime(time);
							salary.setTimeStr(currentTime);
							salaries.add(salary);
						}
						//保存补贴总和
						salaries.get(0).setTotalCost(totalSubsidy);
						card.setSubsidy(salaries);
					}
					
					//保存收入情况
					JSONArray incomeList = cardobj.optJSONArray("incomelist");
					// Income entries are parsed like subsidies, with income true and their own
					// total on the first entry.
					if(incomeList!=null && incomeList.length() > 0){
						double totalincome = 0;
						ArrayList<Fund> salaries = new ArrayList<Fund>();
						for(int j = 0;j<incomeList.length();j++){
							JSONObject object = incomeList.optJSONObject(j);
							Fund salary = new Fund();
							if(j==0){
								//放一个总和以及条目字段
								salary.setShowType(true);
							}
							salary.setIncome(true);
							salary.setTypeName("收入情况");
							salary.setId(object.optString("id"));
							salary.setCostCode(object.optString("inandexcode"));
							salary.setSum(object.optDouble("amount"));
							salary.setCanEdit(object.optBoolean("caneditor"));
							salary.setNotCount(object.optBoolean("notcount"));
							//如果没有不参与计算，计入总和
							if(!salary.isNotCount())
								totalincome+=object.optDouble("amount");
							//处理时间
							long  time = object.optLong("time");
							Calendar cal=Calendar.getInstance();
							cal.setTimeInMillis(time);
							SimpleDateFormat simpleDateFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm");
							String currentTime = simpleDateFormat.format(new Date(cal.getTimeInMillis()));
							salary.setTime(time);
							salary.setTimeStr(currentTime);
							salaries.add(salary);
						}
						//保存收入总和
						salaries.get(0).setTotalCost(totalincome);
						card.setIncome(salaries);
					}
					
					//保存支出情况
					JSONArray expenseList = cardobj.optJSONArray("expenselist");
					// Expense entries use income false and end up in setPayout.
					if(expenseList!=null && expenseList.length()>0){
						double totalexpense = 0;
						ArrayList<Fund> salaries = new ArrayList<Fund>();
						for(int j = 0;j<expenseList.length();j++){
							JSONObject object = expenseList.optJSONObject(j);
							Fund salary = new Fund();
							if(j==0){
								//放一个总和以及条目字段
								salary.setShowType(true);
							}
							salary.setIncome(false);
							salary.setTypeName("支出情况");
							salary.setId(object.optString("id"));
							salary.setCanEdit(object.optBoolean("caneditor"));
							salary.setCostCode(object.optString("inandexcode"));
							salary.setSum(object.optDouble("amount"));
							salary.setNotCount(object.optBoolean("notcount"));
							//如果没有不参与计算，计入总和
							if(!salary.isNotCount())
								totalexpense+=object.optDouble("amount");
							//处理时间
							long  time = object.optLong("time");
							// The time is handled the same way as for the other groups, giving
							// both the raw millis and a "yyyy-MM-dd HH:mm" string.
							Calendar cal=Calendar.getInstance();
							cal.setTimeInMillis(time);
							SimpleDateFormat simpleDateFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm");
							String currentTime = simpleDateFormat.format(new Date(cal.getTimeInMillis()));
							salary.setTime(time);
							salary.setTimeStr(currentTime);
							salaries.add(salary);
						}
						//保存支出总和
						salaries.get(0).setTotalCost(totalexpense);
						card.setPayout(salaries);
					}
					// Every card object in the array is added, even when it has none of the three
					// lists.
					cards.add(card);
				}
			}
			
			Message message = Message.obtain();
			message.what = 0;
			// On success obj is an ArrayList of KnowCard in the order of the response array.
			message.obj = cards;
			mHandler.sendMessage(message);
			
		} else {
			Message message = createLogicErrorMsg(json);
			mHandler.sendMessage(message);
		}
	}

	// 只按年份查询，offset 与 limit 不发送
	public void post(int year, int offset, int limit) {

		// Only the year goes into the request body.
		JSONObject json = new JSONObject();
		try {
			json.put("year", year);
			
			StringEntity entity = new StringEntity(json.toString(), "utf-8");
			
			HttpPost post = new HttpPost(FPApp.getInstance().getReqUrl().req(ReqUrl.Path.InOutList));
			post.setEntity(entity);
			
			HttpJson j = new HttpJson(post);
			// The task runs on THREAD_POOL_EXECUTOR instead of the plain execute call used by the
			// modify task.
			executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, j);
			
		} catch (JSONException e) {
			// If building the body fails, nothing is sent and the handler gets no message.
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

}
