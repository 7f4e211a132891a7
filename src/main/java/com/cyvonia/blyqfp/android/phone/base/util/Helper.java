/*
 * Shared helpers for reading the server's status field, checking and rounding coordinates, reading
 * GPS state, and showing or hiding the soft keyboard.
 */
package com.cyvonia.blyqfp.android.phone.base.util;

import android.content.Context;
import android.location.LocationManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import org.json.JSONObject;

public class Helper {

	/** 服务器回复是否成功（status 0）。 */
	public static boolean check(JSONObject json) {
		// A missing status reads as -1, so a reply without one counts as failed.
		return json != null && json.optInt("status", -1) == 0;
	}

	/** 没有可用的定位：0、NaN（百度失败时给 4.9E-324）或超出经纬度范围。 */
	public static boolean isLocFailed(double lat, double lng) {
		// For example, 39.9, 116.4 passes, while a latitude of 0.0000005 or 95 fails.
		return Double.isNaN(lat) || Double.isNaN(lng) || Math.abs(lat) < 1e-6 || Math.abs(lng) < 1e-6
				|| Math.abs(lat) > 90 || Math.abs(lng) > 180;
	}

	/** 保留 6 位小数。 */
	public static double getLimitNumber(double num) {
		// Rounds half up at the sixth decimal: 116.3974286 becomes 116397428.6, then 116397429,
		// then 116.397429.
		return (double) Math.round(num * 1000000) / 1000000;
	}

	public static boolean getGPSIsOpen(Context context) {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		return lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

	public static void showInputMethod(Context context, View view) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
	}

	public static void hideInputMethod(Context context, View view) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}
}
