/*
 * Builds the app-wide state once at process start and exposes it through a static instance.
 * onCreate parses res/raw/account.json into the logged-in User, the contact list with an id-keyed
 * map, and a division-code map. It wraps the file's server entry in the ReqUrl that every request
 * URL goes through. Other classes reach all of this through getInstance(), so it is usable only
 * after onCreate has run, and the collections are handed out directly and shared.
 */
package com.cyvonia.blyqfp.android.phone.base.app;

import android.app.Application;
import android.provider.Settings;

import com.cyvonia.blyqfp.android.phone.R;
import com.cyvonia.blyqfp.android.phone.base.imageworker.ImageFetcher;
import com.cyvonia.blyqfp.android.phone.base.util.LayoutProportion;
import com.cyvonia.blyqfp.android.phone.base.util.ReqUrl;
import com.cyvonia.blyqfp.android.phone.contact.bean.Contact;
import com.cyvonia.blyqfp.android.phone.division.bean.AdmDivision;
import com.cyvonia.blyqfp.android.phone.knowcark.bean.InOutFund;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 应用入口。登录为替身（sign-in stand-in）：没有登录界面，已登录用户、通讯录、行政区划
 * 和服务器默认地址都读自随应用发布的 res/raw/account.json；服务器地址可由
 * SharedPreferences "fp_settings" 的 "server" 改写（见 ReqUrl）。
 */
public class FPApp extends Application {
	/**
	 * Set in onCreate; null until the Application has been created.
	 */
	private static FPApp instance;

	/**
	 * Copied from the user's checkin flag at startup; public and writable, so it can drift from
	 * User.isCheckIn().
	 */
	public boolean isCheckIn;
	/**
	 * Not filled here; starts empty.
	 */
	public ArrayList<InOutFund> funds = new ArrayList<InOutFund>();

	private User user;
	private ArrayList<Contact> contacts = new ArrayList<Contact>();
	/**
	 * Holds the same Contact objects as contacts, keyed by id; with duplicate ids the list keeps
	 * both and the map keeps the later one.
	 */
	private HashMap<String, Contact> contactMap = new HashMap<String, Contact>();
	private HashMap<String, AdmDivision> divisionMap = new HashMap<String, AdmDivision>();
	private HashMap<String, InOutFund> inOutFundMap = new HashMap<String, InOutFund>();
	private ReqUrl reqUrl;
	private LayoutProportion proportion;
	private ImageFetcher poorAvatarImageFetcher;

	public static FPApp getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		proportion = new LayoutProportion(this);
		poorAvatarImageFetcher = new ImageFetcher();
		try {
			// The \\A delimiter makes next() return the whole file as one token.
			Scanner s = new Scanner(getResources().openRawResource(R.raw.account), "UTF-8");
			JSONObject account = new JSONObject(s.useDelimiter("\\A").next());
			s.close();
			JSONObject u = account.getJSONObject("user");
			// id is required, since getString throws and ends in the IllegalStateException below;
			// a missing helper or checkin defaults to false.
			user = new User(u.getString("id"), u.optBoolean("helper"), u.optBoolean("checkin"));
			isCheckIn = user.isCheckIn();
			JSONArray arr = account.getJSONArray("contacts");
			for (int i = 0; i < arr.length(); i++) {
				JSONObject o = arr.getJSONObject(i);
				// A missing phone becomes an empty string.
				Contact c = new Contact(o.getString("id"), o.optString("phone"));
				contacts.add(c);
				contactMap.put(c.getId(), c);
			}
			arr = account.getJSONArray("divisions");
			for (int i = 0; i < arr.length(); i++) {
				JSONObject o = arr.getJSONObject(i);
				// With duplicate codes, the later entry replaces the earlier one.
				divisionMap.put(o.getString("code"), new AdmDivision(o.getString("name")));
			}
			reqUrl = new ReqUrl(this, account.getString("server"));
		} catch (JSONException e) {
			// account.json 随应用发布，读不出来是打包错误
			throw new IllegalStateException("res/raw/account.json", e);
		}
	}

	/** 系统设置里是否打开了“允许模拟位置”。 */
	public boolean isUserMockLocation() {
		// The setting is stored as a string; null or anything other than "1" counts as off.
		return "1".equals(Settings.Secure.getString(getContentResolver(), Settings.Secure.ALLOW_MOCK_LOCATION));
	}

	public LayoutProportion getProportion() {
		return proportion;
	}

	public ImageFetcher getPoorAvatarImageFetcher() {
		return poorAvatarImageFetcher;
	}

	/**
	 * 已登录用户。不能叫 getUser()：编译用的 android-all 里 Context 已有 public UserHandle getUser()。
	 */
	public User getLoginUser() {
		return user;
	}

	public String getLoginUserId() {
		return user.getId();
	}

	public HashMap<String, AdmDivision> getDivisionMap() {
		return divisionMap;
	}

	public HashMap<String, Contact> getContactMap() {
		return contactMap;
	}

	public ArrayList<Contact> getContacts() {
		return contacts;
	}

	public ReqUrl getReqUrl() {
		return reqUrl;
	}

	public HashMap<String, InOutFund> getInOutFundMap() {
		return inOutFundMap;
	}

	public void setInOutFundMap(HashMap<String, InOutFund> inOutFundMap) {
		this.inOutFundMap = inOutFundMap;
	}
}
