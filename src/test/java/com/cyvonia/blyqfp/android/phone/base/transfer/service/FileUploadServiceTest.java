package com.cyvonia.blyqfp.android.phone.base.transfer.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.cyvonia.blyqfp.android.phone.TestSupport;
import com.cyvonia.blyqfp.android.phone.base.app.FPApp;
import com.cyvonia.blyqfp.android.phone.base.transfer.FileUtils;
import com.cyvonia.blyqfp.android.phone.base.transfer.bean.FileBean;
import com.cyvonia.blyqfp.server.Backend;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FileUploadServiceTest {
	private final ArrayList<FileBean> got = new ArrayList<FileBean>();

	@Test
	public void uploadBroadcastsProgress100WithNewFileId() throws Exception {
		Backend backend = TestSupport.startBackend();
		FPApp app = FPApp.getInstance();
		app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				got.add((FileBean) intent.getSerializableExtra("filebean"));
			}
		}, new IntentFilter("fileupload_update_filter"));
		byte[] bytes = "jpeg bytes".getBytes("UTF-8");
		File file = new File(FileUtils.getImageDownPathDir() + FileUtils.createTempFileName(7));
		FileOutputStream out = new FileOutputStream(file);
		out.write(bytes);
		out.close();
		ArrayList<FileBean> list = new ArrayList<FileBean>();
		FileBean bean = new FileBean();
		bean.setPath(file.getPath());
		bean.setType(7);
		list.add(bean);
		app.startService(new Intent(app, FileUploadService.class).putExtra("list", list));
		TestSupport.idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !got.isEmpty();
			}
		}, 20);
		backend.stop();
		assertEquals(100, got.get(0).getProgress());
		assertArrayEquals(bytes, backend.file(got.get(0).newfileid));
	}
}
