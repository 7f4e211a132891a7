/*
 * Runs uploads off the main thread. Each start command gets its own thread, which uploads the
 * beans one after another with the static upload method. Each bean is broadcast right after its
 * attempt, and receivers read the outcome from the bean itself.
 */
package com.cyvonia.blyqfp.android.phone.base.transfer.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.cyvonia.blyqfp.android.phone.base.app.FPApp;
import com.cyvonia.blyqfp.android.phone.base.transfer.bean.FileBean;
import com.cyvonia.blyqfp.android.phone.base.util.Helper;
import com.cyvonia.blyqfp.android.phone.base.util.ReqUrl;
import com.cyvonia.blyqfp.android.phone.base.util.connect.HttpJson;

import java.io.File;
import java.util.ArrayList;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.FileEntity;
import org.json.JSONObject;

/**
 * 后台逐个上传 extra "list" 中的文件（正文为文件原始字节），每个文件完成后广播
 * "fileupload_update_filter"，extra "filebean"：成功时 progress 100 且带 newfileid，失败时 status 3。
 */
public class FileUploadService extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		// A null intent or list ends this start at once.
		final ArrayList<FileBean> list = intent == null ? null : (ArrayList<FileBean>) intent.getSerializableExtra("list");
		if (list == null) {
			stopSelf(startId);
			return START_NOT_STICKY;
		}
		new Thread() {
			@Override
			public void run() {
				for (FileBean bean : list) {
					upload(bean);
					Intent update = new Intent("fileupload_update_filter");
					update.putExtra("filebean", bean);
					sendBroadcast(update);
				}
				// stopSelf(startId) stops the service only when no later start has arrived, so an
				// early batch finishing does not cut off a later one.
				stopSelf(startId);
			}
		}.start();
		return START_NOT_STICKY;
	}

	/** 上传一个文件，结果写回 bean：成功时 progress 100 且带 newfileid，失败时 status 3。 */
	public static void upload(FileBean bean) {
		File file = new File(bean.getPath());
		JSONObject json = null;
		// A missing file leaves json null, which Helper.check treats as failure; a network error
		// yields status -1, also a failure.
		if (file.isFile()) {
			HttpPost post = new HttpPost(FPApp.getInstance().getReqUrl().req(ReqUrl.Path.FileUpload));
			post.setEntity(new FileEntity(file, "application/octet-stream"));
			json = new HttpJson(post).send();
		}
		if (Helper.check(json)) {
			bean.newfileid = json.optString("fileid");
			bean.setProgress(100);
		} else {
			bean.setStatus(3);
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
