/*
 * Colors an activity's status bar with the app's base_status_bar color.
 */
package com.cyvonia.blyqfp.android.phone.base.util;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

import com.cyvonia.blyqfp.android.phone.R;

public class CheckHitUtil {

	/** 设置状态栏颜色（在 super.onCreate 之前调用）。 */
	public static void initSystemBar(Activity activity) {
		Window window = activity.getWindow();
		// The window draws a status bar color only when this flag is set; setStatusBarColor needs
		// API 21.
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		window.setStatusBarColor(activity.getResources().getColor(R.color.base_status_bar));
	}
}
