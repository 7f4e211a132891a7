package com.cyvonia.blyqfp.android.phone.base.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.cyvonia.blyqfp.android.phone.TestSupport;
import com.cyvonia.blyqfp.android.phone.base.app.FPApp;
import com.cyvonia.blyqfp.android.phone.base.asynctask.AsyncTask;
import com.cyvonia.blyqfp.android.phone.base.util.connect.HttpJson;
import com.cyvonia.blyqfp.android.phone.check.task.CheckRecordListTask;
import com.cyvonia.blyqfp.android.phone.poor.model.Poor;
import com.cyvonia.blyqfp.android.phone.poor.task.PoorListTask;
import com.cyvonia.blyqfp.server.Backend;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BaseAsyncTaskTest {
	private final ArrayList<Message> got = new ArrayList<Message>();
	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			got.add(Message.obtain(msg));
		}
	};
	private final Callable<Boolean> answered = new Callable<Boolean>() {
		@Override
		public Boolean call() {
			return !got.isEmpty();
		}
	};

	@Test
	public void unreachableServerGivesWhat2WithText() throws Exception {
		TestSupport.startBackend().stop();
		HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> tasks = new HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>>();
		new CheckRecordListTask(FPApp.getInstance(), handler, tasks).getcheckRecordList(true, 0, 10);
		assertEquals(1, tasks.size());
		TestSupport.idleUntil(answered, 20);
		assertEquals(2, got.get(0).what);
		assertEquals("网络连接失败，请稍候再试", got.get(0).obj);
		assertTrue(tasks.isEmpty());
	}

	@Test
	public void requestNamesSignedInUser() throws Exception {
		Backend backend = TestSupport.startBackend();
		new PoorListTask(FPApp.getInstance(), handler, null).getPoorList();
		TestSupport.idleUntil(answered, 20);
		backend.stop();
		ArrayList<Poor> poors = (ArrayList<Poor>) got.get(0).getData().getSerializable("poorlist");
		assertEquals(2, poors.size());
		assertEquals("李春梅", poors.get(0).getName());
		assertEquals("赵宝山", poors.get(1).getName());
	}
}
