/*
 * Robolectric tests of the check-in and check-out screen against the per-test backend replacement
 * from TestSupport. Each test grants permission and feeds a GPS fix through grant and fix, then
 * launches the screen with start. It then waits through dialogView for text in the latest showing
 * dialog and inspects stored records via lastRecord. Cases cover inside and outside the village
 * radius, no fix, no permission, an emulator, a required photo and a helper choosing a household.
 */
package com.cyvonia.blyqfp.android.phone.check.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.GridView;

import com.cyvonia.blyqfp.android.phone.R;
import com.cyvonia.blyqfp.android.phone.TestSupport;
import com.cyvonia.blyqfp.android.phone.base.app.FPApp;
import com.cyvonia.blyqfp.android.phone.poor.model.Poor;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.concurrent.Callable;

/** 签到/签退（u1 张建国，宝和村 43.5346,118.6647，半径 3000 米）。 */
@RunWith(RobolectricTestRunner.class)
public class CheckActivityTest extends TestSupport {
    /**
     * A point inside the radius given in the class comment; tests shift LAT to step outside it.
     */
    private static final double LAT = 43.5346, LNG = 118.661078; // 宝和村西约292米
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * A check-in stores type 0 for u1 with no household, and its dialog shows the place and the
     * record's own time as yyyy年M月d日HH:mm. The check-out then stores type 1, adding two records in
     * all.
     */
    @Test
    public void checkInThenOutInsideVillageStoresTypedRecords() throws Exception {
        fix(LAT, LNG);
        int before = backend.list("records").length();
        start(false);
        dialogView("签到成功");
        JSONObject rec = lastRecord();
        assertEquals(0, rec.getInt("type"));
        assertEquals("u1", rec.getString("userid"));
        assertFalse(rec.has("poorid"));
        dialogView("宝和村西292米附近");
        dialogView(new SimpleDateFormat("yyyy年M月d日HH:mm").format(rec.getLong("time")));

        start(true);
        dialogView("签退成功");
        assertEquals(1, lastRecord().getInt("type"));
        assertEquals(before + 2, backend.list("records").length());
    }

    @Test
    public void outsideVillageGives402WithRetry() throws Exception {
        fix(LAT + 0.1, LNG); // 约11公里外
        int before = backend.list("records").length();
        start(false);
        dialogView("您未在所驻村签到，签到无效");
        dialogView("重新签到");
        assertEquals(before, backend.list("records").length());
    }

    @Test
    public void noFixFailsAfter15Seconds() throws Exception {
        grant();
        start(false);
        // Virtual time reaches 14 s. The real sleep lets background work post its results, and the
        // following idle still shows no dialog, so the failure appears only once the 15th second
        // passes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(14));
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        dialogView("获取定位失败，请打开GPS到空旷处重新进行签到");
    }

    @Test
    public void refusedWithoutPermissionAndOnEmulator() throws Exception {
        // Nothing has been granted yet, so the screen asks for permission, and its 设置 button opens
        // the app's details page in system settings.
        Activity denied = start(false);
        dialogView("获取定位权限失败，请到“设置——巴林右旗扶贫”开启定位权限");
        dialogView("设置").performClick();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                shadowOf(denied).getNextStartedActivity().getAction());

        grant();
        // With permission granted, an emulator-style fingerprint alone makes the screen refuse.
        ShadowBuild.setFingerprint("generic/sdk_phone_x86/generic_x86:10/QSR1/1:userdebug/test-keys");
        start(false);
        dialogView("当前机型不支持签到");
    }

    @Test
    public void userNeedingPhotoTakesOneAndRecordCarriesIt() throws Exception {
        backend.user("u1").put("needphoto", true);
        fix(LAT, LNG);
        final Activity check = start(false);
        // With needphoto set on the user, wait until the screen asks another activity for a
        // result.
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(check).peekNextStartedActivityForResult() != null;
            }
        }, 10);
        ShadowActivity.IntentForResult started = shadowOf(check).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), started.intent.getComponent().getClassName());
        // The capture screen is driven by hand and its result handed back, because Robolectric
        // does not pass results between activities by itself.
        Activity capture = Robolectric.buildActivity(CaptureActivity.class, started.intent).setup().get();
        capture.findViewById(R.id.capture_btn).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
        shadowOf(check).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(capture).getResultIntent());
        dialogView("签到成功");
        // The record's photofileid must name a non-empty file held by the backend.
        byte[] photo = backend.file(lastRecord().getString("photofileid"));
        assertTrue(photo.length > 0);
    }

    @Test
    public void helperPicksHouseholdAndRecordCarriesIt() throws Exception {
        FPApp.getInstance().getLoginUser().setHelper(true);
        fix(LAT, LNG);
        start(false);
        dialogView("请选择帮扶对象");
        GridView grid = (GridView) dialogView(GridView.class);
        // Item 1 is chosen through the view its adapter builds; that household's id and name must
        // reach the record.
        Poor poor = (Poor) grid.getAdapter().getItem(1);
        grid.getAdapter().getView(1, null, grid).performClick();
        dialogView("签到").performClick();
        dialogView("签到成功");
        assertEquals(poor.getPoorId(), lastRecord().getString("poorid"));
        assertEquals(poor.getName(), lastRecord().getString("poorname"));
    }

    private void grant() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /**
     * Grants permission and feeds one GPS fix with 20 m accuracy and the current time to the
     * shadow LocationManager; call it before start.
     */
    private void fix(double lat, double lng) {
        grant();
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setAccuracy(20);
        l.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
    }

    /**
     * setup takes the screen through create, start and resume; checkOut selects check-out over
     * check-in through the extra.
     */
    private Activity start(boolean checkOut) {
        Intent intent = new Intent(app, CheckActivity.class).putExtra(CheckActivity.EXTRA_IS_CHECK_OUT, checkOut);
        return Robolectric.buildActivity(CheckActivity.class, intent).setup().get();
    }

    private JSONObject lastRecord() {
        JSONArray records = backend.list("records");
        // optJSONObject returns null when there are no records, since the index is then -1.
        return records.optJSONObject(records.length() - 1);
    }

    /** 等最新的对话框里出现文字（或某类控件）并返回它。 */
    private View dialogView(final Object what) throws Exception {
        // A one-element array lets the anonymous Callable hand back the view it found.
        final View[] found = new View[1];
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                Dialog d = ShadowDialog.getLatestDialog();
                // Only the latest dialog is searched, and only while it shows, so text from a
                // dismissed dialog never matches; the wait lasts up to 20 s.
                found[0] = d != null && d.isShowing() ? find(d.getWindow().getDecorView(), what) : null;
                return found[0] != null;
            }
        }, 20);
        return found[0];
    }
}
