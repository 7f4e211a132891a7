/*
 * Sends one change to a household's income or expense record to the InOutModify endpoint and turns
 * the reply into one KnowCard. The request method builds the JSON body and starts the task. When
 * the response arrives, onPostExecute rebuilds the card's householder, subsidy, income and expense
 * lists. It then posts the card to mHandler with what 0, or posts the message from
 * createLogicErrorMsg when Helper.check rejects the response.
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

public class ModifyInoutRecordTask extends BaseAsyncTask {
	
	/**
	 * Hands the context, the handler and the shared UUID-keyed task map to BaseAsyncTask; the
	 * handler becomes the mHandler that receives every result message below.
	 */
	public ModifyInoutRecordTask(Context ctx, Handler handler,
			HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> tasks) {
		super(ctx, handler, tasks);
	}

	
	@Override
	protected void onPostExecute(JSONObject json) {
		// The base class handles the response first; only after that is the card parsed and a
		// message sent.
		super.onPostExecute(json);
		if (Helper.check(json)) {
			KnowCard card = new KnowCard();
			
			// Here the householder id is read from "code", while the list query reads the same id
			// from "poorcode".
			JSONObject cardobj = json.optJSONObject("card");

			SimplePoorBean poorBean = new SimplePoorBean();
			poorBean.poorid = cardobj.optString("code");
			poorBean.name = cardobj.optString("name");
			poorBean.familynumber = cardobj.optInt("familynumber");
			card.setHouseholder(poorBean);
			card.setAverIncome(cardobj.optDouble("percapita"));
			// The family size feeds both the householder bean and the card's total count.
			card.setTotalCount(cardobj.optInt("familynumber"));
			card.setTotalIncome(cardobj.optDouble("income"));
			
			//保存各类补贴
			JSONArray subsidyList = cardobj.optJSONArray("subsidylist");
			// A missing or empty array leaves the card's subsidy list unset rather than setting an
			// empty list.
			if(subsidyList!=null && subsidyList.length()>0){
				double totalSubsidy = 0;
				ArrayList<Fund> salaries = new ArrayList<Fund>();
				for(int j = 0;j<subsidyList.length();j++){
					JSONObject object = subsidyList.optJSONObject(j);
					Fund salary = new Fund();
					// Only the first entry is flagged with showType, and only it later receives
					// the total.
					if(j==0){
						//放一个总和以及条目字段
						salary.setShowType(true);
					}
					salary.setTypeName("各类补贴");
					salary.setId(object.optString("id"));
					salary.setCostCode(object.optString("inandexcode"));
					salary.setSum(object.optDouble("amount"));
					salary.setIncome(true);
					salary.setCanEdit(object.optBoolean("caneditor"));
					// Entries flagged notcount stay in the list but are left out of the sum. For
					// amounts 100, 50 (notcount) and 30, the total is 130.
					salary.setNotCount(object.optBoolean("notcount"));
					//如果没有不参与计算，计入总和
					if(!salary.isNotCount())
						totalSubsidy+=object.optDouble("amount");
					//处理时间
					long  time = object.optLong("time");
					// A missing "time" gives 0, which formats as the epoch in the device's default
					// time zone; a new formatter is built for each entry.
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
			// This block parses "incomelist" the same way as subsidies, again with income set to
			// true; only the type name and the target list differ.
			if(incomeList!=null && incomeList.length()>0){
				double totalincome = 0;
				ArrayList<Fund> salaries = new ArrayList<Fund>();
				for(int j = 0;j<incomeList.length();j++){
					JSONObject object = incomeList.optJSONObject(j);
					Fund salary = new Fund();
					if(j==0){
						//放一个总和
						salary.setShowType(true);
					}
					salary.setIncome(true);
					salary.setTypeName("收入情况");
					salary.setNotCount(object.optBoolean("notcount"));
					//如果没有不参与计算，计入总和
					if(!salary.isNotCount())
						totalincome+=object.optDouble("amount");
					salary.setId(object.optString("id"));
					salary.setCostCode(object.optString("inandexcode"));
					salary.setCanEdit(object.optBoolean("caneditor"));
					salary.setSum(object.optDouble("amount"));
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
			// Expense entries are the only ones built with income false, and they are stored
			// through setPayout.
			if(expenseList!=null && expenseList.length()>0){
				double totalexpense = 0;
				ArrayList<Fund> salaries = new ArrayList<Fund>();
				for(int j = 0;j<expenseList.length();j++){
					JSONObject object = expenseList.optJSONObject(j);
					Fund salary = new Fund();
					if(j==0){
						//放一个总和
						salary.setShowType(true);
					}
					salary.setId(object.optString("id"));
					salary.setCostCode(object.optString("inandexcode"));
					salary.setSum(object.optDouble("amount"));
					salary.setCanEdit(object.optBoolean("caneditor"));
					salary.setIncome(false);
					salary.setTypeName("支出情况");
					salary.setNotCount(object.optBoolean("notcount"));
					//如果没有不参与计算，计入总和
					if(!salary.isNotCount())
						totalexpense+=object.optDouble("amount");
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
				//保存支出总和
				salaries.get(0).setTotalCost(totalexpense);
				card.setPayout(salaries);
			}
			
			// A what value of 0 marks success, and obj carries the single KnowCard.
			Message message = Message.obtain();
			message.what = 0;
			message.obj = card;
			mHandler.sendMessage(message);
			
		} else {
			// On failure the handler gets the error message instead of a card.
			mHandler.sendMessage(createLogicErrorMsg(json));
		}
	}

	/**
	 * 
	 * @param action -1删除1修改
	 */
	public void request(int action, String id, String inoutCode, double amount, int year, String code) {
		
		JSONObject json = new JSONObject();
		try {
			json.put("action", action);
			// A delete (-1) sends only the action and the record id.
			if(action == -1){
				json.put("id", id);
			}else{
				json.put("inandexcode", inoutCode);
				json.put("amount", amount);
				json.put("year", year);
				json.put("poorcode", code);
				// Only action 1 adds the id to these fields; any other value, such as 0, sends the
				// code, amount, year and poorcode without an id.
				if(action == 1){
					json.put("id", id);
				}
			}
			
			// The JSON body is sent as a UTF-8 string entity.
			StringEntity entity = new StringEntity(json.toString(), "utf-8");
			
			HttpPost post = new HttpPost(FPApp.getInstance().getReqUrl().req(ReqUrl.Path.InOutModify));
			post.setEntity(entity);
			
			HttpJson j = new HttpJson(post);
			// This starts the background request; the parsed reply comes back through
			// onPostExecute above.
			execute(j);
			
		} catch (JSONException e) {
			// If building the body fails, no request is started and the handler never receives a
			// message.
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

}
