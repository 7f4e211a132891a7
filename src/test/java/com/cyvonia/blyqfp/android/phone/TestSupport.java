package com.cyvonia.blyqfp.android.phone;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvonia.blyqfp.android.phone.base.app.FPApp;
import com.cyvonia.blyqfp.server.Backend;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;

/** Shared test helpers: the backend replacement around each test, waiting for background work, finding views. */
public class TestSupport {
	protected Backend backend;

	@Before
	public void startBackendForTest() throws Exception {
		backend = startBackend();
	}

	@After
	public void stopBackendAfterTest() {
		backend.stop();
	}

	/** Starts the backend replacement and points the app's server setting at it. */
	public static Backend startBackend() throws Exception {
		Backend backend = Backend.start();
		FPApp.getInstance().getSharedPreferences("fp_settings", Context.MODE_PRIVATE).edit()
				.putString("server", backend.url()).commit();
		return backend;
	}

	/** Idles the main looper and runs the services the app started until the condition holds. */
	public static void idleUntil(Callable<Boolean> condition, int seconds) throws Exception {
		long end = System.currentTimeMillis() + seconds * 1000L;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			Intent intent;
			while ((intent = shadowOf(FPApp.getInstance()).getNextStartedService()) != null) {
				Class<? extends Service> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
				Robolectric.buildService(cls, intent).create().startCommand(0, 1);
			}
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out after " + seconds + " s");
			}
			Thread.sleep(20);
		}
	}

	/** The first view under v showing exactly this text, or of this class. */
	public static View find(View v, Object what) {
		if (what instanceof Class ? ((Class<?>) what).isInstance(v)
				: v instanceof TextView && what.equals(((TextView) v).getText().toString())) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = find(((ViewGroup) v).getChildAt(i), what);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The list's own adapter, without the header and footer wrapper. */
	public static ListAdapter rows(ListView lv) {
		ListAdapter a = lv.getAdapter();
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	/** XListView's footer: a tap loads more. */
	public static View more(ListView lv) {
		ListAdapter a = lv.getAdapter();
		return find(a.getView(a.getCount() - 1, null, lv), "加载更多");
	}

	/** The pull-down gesture that refreshes an XListView. */
	public static void pull(ListView lv) {
		lv.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		lv.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, 600, 0));
		lv.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 600, 0));
	}
}
