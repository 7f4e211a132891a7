/*
 * Checks location permissions and emulator signs, and opens the system settings pages where the
 * user can change these settings.
 */
package com.cyvonia.blyqfp.android.phone.base.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;

public class PermissionUtil {

	/** op 0：粗略定位，1：精确定位，是否已授权（同 checkSelfPermission，API 21 可用）。 */
	public static boolean checkOp(Context context, int op) {
		// Any op other than 0 checks fine location.
		String permission = op == 0 ? Manifest.permission.ACCESS_COARSE_LOCATION : Manifest.permission.ACCESS_FINE_LOCATION;
		return context.checkPermission(permission, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED;
	}

	/** 是否运行在模拟器上。 */
	public static boolean isVirtual(Context context) {
		// Matches common emulator build fingerprints and hardware names; any one match is enough.
		return Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.contains("emulator")
				|| Build.FINGERPRINT.contains("sdk_gphone") || "goldfish".equals(Build.HARDWARE)
				|| "ranchu".equals(Build.HARDWARE);
	}

	/** 打开本应用的详情设置页（在那里开启权限）。 */
	public static void gotoMiuiPermission(Activity activity) {
		// Opens this package's page in the standard system app settings.
		Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
				Uri.fromParts("package", activity.getPackageName(), null));
		activity.startActivity(intent);
	}

	/** 打开开发者选项（关闭模拟位置）。 */
	public static void goDeveloperSettings(Activity activity) {
		activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS));
	}
}
