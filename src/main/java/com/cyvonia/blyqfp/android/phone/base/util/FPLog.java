/*
 * Routes app error and info logs to android.util.Log under the caller's tag.
 */
package com.cyvonia.blyqfp.android.phone.base.util;

import android.util.Log;

public class FPLog {

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}

	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}
}
