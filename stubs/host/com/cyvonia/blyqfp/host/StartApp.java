package com.cyvonia.blyqfp.host;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.cyvonia.blyqfp.android.phone.TestSupport;
import com.cyvonia.blyqfp.server.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.Callable;

/**
 * The start: Robolectric stands in for the phone that hosts the app. It starts the backend replacement on a
 * loopback port, points the app's server setting at it, launches the manifest's launcher activity, prints the
 * texts on screen and writes a screenshot to target/start.png.
 * Like a person at the phone, -Dopen=text1,text2,… taps those texts one after the other (on the top dialog, else the
 * top screen; "hint=value" types the value into the text box with that hint or text; "#n" taps the n-th item of the
 * list or grid on screen), each followed by the screen's texts after -Dwait seconds (default 2); only views on screen
 * are reached. -Dfix=lat,lng gives the device a GPS position, and the host grants the location permissions as a user
 * would; -Dpictures=a.png,b.jpg copies those files into the device's Pictures folder.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp")
public class StartApp {

    private final ArrayList<ActivityController<? extends Activity>> screens =
            new ArrayList<ActivityController<? extends Activity>>();
    private final ArrayList<Integer> requestCodes = new ArrayList<Integer>();

    @Test
    public void start() throws Exception {
        Backend backend = TestSupport.startBackend();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        String fix = System.getProperty("fix", "");
        if (fix.length() > 0) {
            Location location = new Location(LocationManager.GPS_PROVIDER);
            location.setLatitude(Double.parseDouble(fix.split(",")[0]));
            location.setLongitude(Double.parseDouble(fix.split(",")[1]));
            location.setAccuracy(20);
            location.setTime(System.currentTimeMillis());
            shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        }
        for (String name : System.getProperty("pictures", "").split(",")) {
            if (name.length() > 0) {
                File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                pictures.mkdirs();
                Files.copy(new File(name).toPath(), new File(pictures, new File(name).getName()).toPath(),
                        StandardCopyOption.REPLACE_EXISTING);
            }
        }
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo launcher = app.getPackageManager().queryIntentActivities(main, 0).get(0);
        main.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name);
        screens.add(Robolectric.buildActivity(Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), main)
                .setup());
        requestCodes.add(-1);
        final View home = top();
        TestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ready(home);
            }
        }, 15);
        show();
        for (String text : System.getProperty("open", "").split(",")) {
            if (text.length() > 0) {
                System.out.println("-- " + text);
                boolean found = text.startsWith("#") ? item(top(), Integer.parseInt(text.substring(1)) - 1)
                        : text.contains("=")
                        ? type(top(), text.substring(0, text.indexOf('=')), text.substring(text.indexOf('=') + 1))
                        : tap(top(), text);
                if (!found) {
                    System.out.println("not found: " + text);
                }
                settle();
                show();
            }
        }
        backend.stop();
    }

    /** The top dialog's window while the top screen is its screen, else the top screen's. */
    private View top() {
        Activity screen = screens.get(screens.size() - 1).get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            Context owner = dialog.getContext();
            while (!(owner instanceof Activity) && owner instanceof ContextWrapper) {
                owner = ((ContextWrapper) owner).getBaseContext();
            }
            if (owner == screen) {
                return dialog.getWindow().getDecorView();
            }
        }
        return screen.getWindow().getDecorView();
    }

    /** Runs the app's work for a while as the clock goes, opening the screens it starts and closing finished ones. */
    private void settle() throws Exception {
        final long end = System.currentTimeMillis() + 1000L * Integer.getInteger("wait", 2);
        final long[] last = {System.currentTimeMillis()};
        TestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                long now = System.currentTimeMillis();
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - last[0]));
                last[0] = now;
                Activity current = screens.get(screens.size() - 1).get();
                int forwarded = -1;
                if (current.isFinishing() && screens.size() > 1) {
                    screens.remove(screens.size() - 1).pause().stop().destroy();
                    int requestCode = requestCodes.remove(requestCodes.size() - 1);
                    Activity previous = screens.get(screens.size() - 1).get();
                    ShadowActivity.IntentForResult started = shadowOf(current).peekNextStartedActivityForResult();
                    if (started != null && (started.intent.getFlags() & Intent.FLAG_ACTIVITY_FORWARD_RESULT) != 0) {
                        forwarded = requestCode; // the screen it started answers in its place
                    } else if (requestCode >= 0) {
                        shadowOf(previous).callOnActivityResult(requestCode, shadowOf(current).getResultCode(),
                                shadowOf(current).getResultIntent());
                    }
                    screens.get(screens.size() - 1).resume();
                    current = previous;
                }
                ShadowActivity.IntentForResult next = shadowOf(current).getNextStartedActivityForResult();
                if (next != null && next.intent.getComponent() != null) {
                    screens.get(screens.size() - 1).pause();
                    screens.add(Robolectric.buildActivity(Class.forName(next.intent.getComponent().getClassName())
                            .asSubclass(Activity.class), next.intent).setup());
                    requestCodes.add((next.intent.getFlags() & Intent.FLAG_ACTIVITY_FORWARD_RESULT) != 0
                            ? forwarded : next.requestCode);
                }
                return System.currentTimeMillis() > end;
            }
        }, 10 + Integer.getInteger("wait", 2));
    }

    private void show() throws Exception {
        View root = top();
        System.out.println("== " + screens.get(screens.size() - 1).get().getClass().getSimpleName() + " ==\n" + texts(root));
        if (ShadowToast.getLatestToast() != null) {
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
            ShadowToast.reset();
        }
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        FileOutputStream out = new FileOutputStream("target/start.png");
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("screenshot: target/start.png");
    }

    /** Taps the view on screen with that text (or description), or its nearest clickable parent. */
    private static boolean tap(View view, String text) {
        if (!onScreen(view)) {
            return false;
        }
        if (text.equals(String.valueOf(view.getContentDescription()))
                || view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            View target = view;
            while (!target.isClickable() && target.getParent() instanceof View) {
                target = (View) target.getParent();
            }
            return target.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (tap(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Taps the item at that position of the first list or grid on screen. */
    private static boolean item(View view, int position) {
        if (view instanceof AdapterView && onScreen(view)) {
            AdapterView<?> list = (AdapterView<?>) view;
            View child = list.getChildAt(position - list.getFirstVisiblePosition());
            return position < list.getCount()
                    && (list.performItemClick(child, position, list.getItemIdAtPosition(position))
                    || child != null && child.performClick());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (item(((ViewGroup) view).getChildAt(i), position)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Shown and within the window: not on a page laid out beside the shown one. */
    private static boolean onScreen(View view) {
        return view.isShown() && view.getGlobalVisibleRect(new Rect());
    }

    /** Types the value into the shown text box with that hint or text. */
    private static boolean type(View view, String hint, String value) {
        if (view instanceof EditText && view.isShown() && (hint.equals(String.valueOf(((EditText) view).getHint()))
                || hint.equals(((EditText) view).getText().toString()))) {
            view.requestFocus();
            ((EditText) view).setText(value);
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (type(((ViewGroup) view).getChildAt(i), hint, value)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The launcher has shown the households once a grid is on screen. */
    private static boolean ready(View view) {
        if (view instanceof android.widget.GridView) {
            return ((android.widget.GridView) view).getCount() > 0;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (ready(((ViewGroup) view).getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    private static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            sb.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                sb.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return sb.toString();
    }
}
