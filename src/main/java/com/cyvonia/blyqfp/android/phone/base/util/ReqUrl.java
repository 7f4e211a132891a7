/*
 * Builds request URLs by appending a Path's fixed suffix to the server base. The base is read from
 * preferences on every call, so a changed "server" setting applies to the next request without a
 * restart.
 */
package com.cyvonia.blyqfp.android.phone.base.util;

import android.content.Context;

/** 请求地址 = 服务器地址（设置 "fp_settings"/"server"，默认取自 account.json）+ 路径。 */
public class ReqUrl {
	public enum Path {
		CheckList("/check/list"), InOutList("/inout/list"), InOutModify("/inout/modify"), Check("/check/post"),
		CheckPhoto("/check/photo"), PoorList("/poor/list"), BaseData("/basedata/list"), Indicator("/poor/indicators"),
		PoorReplace("/poor/replace"), PoorFace("/poor/face"), FileUpload("/file/upload"), FileGet("/file/get"),
		DoubleHelp("/help/pairs"), HelpMeasure("/help/measures"), HelpLog("/help/logs");

		public final String path;

		Path(String path) {
			this.path = path;
		}
	}

	private Context context;
	private String defaultServer;

	public ReqUrl(Context context, String defaultServer) {
		this.context = context;
		this.defaultServer = defaultServer;
	}

	public String req(Path path) {
		// No separator is added: with base B, FileGet gives B + "/file/get", so the base should
		// not end in "/".
		return context.getSharedPreferences("fp_settings", Context.MODE_PRIVATE).getString("server", defaultServer)
				+ path.path;
	}
}
