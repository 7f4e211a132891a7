/*
 * Shows short or long toasts; as with any Toast, calls must come from a thread with a Looper,
 * usually the main one.
 */
package com.cyvonia.blyqfp.android.phone.base.util;

import android.content.Context;
import android.widget.Toast;

/** Toast 提示。 */
public class T {

	public static void showShort(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	public static void showLong(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_LONG).show();
	}
}
