package com.cyvonia.blyqfp.android.phone;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.cyvonia.blyqfp.android.phone.base.app.FPApp;
import com.cyvonia.blyqfp.server.Backend;

import java.util.concurrent.Callable;

import org.robolectric.Robolectric;

/** Shared test helpers: the backend replacement, and waiting for background work. */
public class TestSupport {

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
}
