/*
 * Gives the directory and file names for images the app writes, such as compressed copies; the
 * directory is created if needed on each call.
 */
package com.cyvonia.blyqfp.android.phone.base.transfer;

import com.cyvonia.blyqfp.android.phone.base.app.FPApp;

import java.io.File;

public class FileUtils {

	/** 图片目录（应用外部文件目录下的 images，没有外部存储时用内部目录），以 "/" 结尾。 */
	public static String getImageDownPathDir() {
		File root = FPApp.getInstance().getExternalFilesDir(null);
		if (root == null) {
			root = FPApp.getInstance().getFilesDir();
		}
		File dir = new File(root, "images");
		dir.mkdirs();
		return dir.getAbsolutePath() + "/";
	}

	/** 如 "7_1700000000000.jpg"。 */
	public static String createTempFileName(int function) {
		return function + "_" + System.currentTimeMillis() + ".jpg";
	}
}
