package com.cyvonia.blyqfp.android.phone.poor.fragment;

import static com.cyvonia.blyqfp.android.phone.TestSupport.idleUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.cyvonia.blyqfp.android.phone.R;
import com.cyvonia.blyqfp.android.phone.TestSupport;
import com.cyvonia.blyqfp.android.phone.base.multiphoto.activity.PhotoActivity;
import com.cyvonia.blyqfp.android.phone.poor.activity.PoorDetailFragmentActivity;
import com.cyvonia.blyqfp.android.phone.poor.model.Poor;
import com.cyvonia.blyqfp.android.phone.poor.task.PoorListTask;
import com.cyvonia.blyqfp.server.Backend;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Base64;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class CollectPhotoFragmentTest {

    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = TestSupport.startBackend();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void housePhotoPickedIsUploadedOnSubmit() throws Exception {
        backend.find("poordata", "poorid", "p1").put("photohouses", new JSONArray().put("kept1").put("gone1"));
        byte[] png = Base64.getDecoder().decode(
                "iVBORw0KGgoAAAANSUhEUgAAAAIAAAACCAIAAAD91JpzAAAAEElEQVR4nGM4EWAARAwQCgAmTgUhXywv4AAAAABJRU5ErkJggg==");
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        FileOutputStream out = new FileOutputStream(new File(dir, "house.png"));
        out.write(png);
        out.close();

        final PoorDetailFragmentActivity a = open(true);
        find(a.getWindow().getDecorView(), "照片采集").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup grid = (ViewGroup) a.findViewById(R.id.photo_house_grid);
        assertEquals(3, grid.getChildCount()); // kept1, gone1, 添加照片
        find(grid.getChildAt(1), "删除").performClick();
        find(grid, "添加照片").performClick();

        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(3003, pick.requestCode);
        Activity photos = Robolectric.buildActivity(PhotoActivity.class, pick.intent).setup().get();
        GridView cells = (GridView) photos.findViewById(R.id.photo_grid);
        cells.performItemClick(cells.getAdapter().getView(0, null, cells), 0, 0);
        photos.findViewById(R.id.photo_ok).performClick();
        shadowOf(a).receiveResult(pick.intent, shadowOf(photos).getResultCode(), shadowOf(photos).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();

        find(a.getWindow().getDecorView(), "提交").performClick();
        idleUntil(new Callable<Boolean>() {
            public Boolean call() { return a.isFinishing(); }
        }, 10);
        JSONArray houses = backend.find("poordata", "poorid", "p1").getJSONArray("photohouses");
        assertEquals(2, houses.length());
        assertEquals("kept1", houses.getString(0));
        assertArrayEquals(png, backend.file(houses.getString(1)));
    }

    @Test
    public void helpTabsShowTheSeed() throws Exception {
        PoorDetailFragmentActivity a = open(false);
        find(a.getWindow().getDecorView(), "帮扶措施").performClick();
        final View root = a.getWindow().getDecorView();
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return rowContaining(root, "王丽  13904750202") != null // 结对帮扶
                        && rowContaining(root, "扶持购买基础母牛2头") != null // 帮扶措施
                        && rowContaining(root, "落实母牛保险") != null; // 帮扶日志
            }
        }, 10);
        assertEquals(0, rowContaining(root, "落实母牛保险").intValue()); // 新的日志在前
    }

    private PoorDetailFragmentActivity open(boolean editable) throws Exception {
        final ArrayList<Poor> poors = new ArrayList<Poor>();
        new PoorListTask(RuntimeEnvironment.getApplication(), new Handler() {
            @SuppressWarnings("unchecked")
            public void handleMessage(Message msg) {
                poors.addAll((ArrayList<Poor>) msg.getData().getSerializable("poorlist"));
            }
        }, null).getPoorList();
        idleUntil(new Callable<Boolean>() {
            public Boolean call() { return !poors.isEmpty(); }
        }, 10);
        Poor p1 = null;
        for (Poor p : poors) {
            if (p.getPoorId().equals("p1")) p1 = p;
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PoorDetailFragmentActivity.class)
                .putExtra(PoorDetailFragmentActivity.EXTRA_POOR, p1)
                .putExtra(PoorDetailFragmentActivity.EXTRA_IS_EDITABLE, editable);
        final PoorDetailFragmentActivity a = Robolectric.buildActivity(PoorDetailFragmentActivity.class, intent).setup().get();
        idleUntil(new Callable<Boolean>() {
            public Boolean call() { return a.findViewById(R.id.leavelist_bafflte_layout).getVisibility() == View.GONE; }
        }, 10);
        return a;
    }

    private static View find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** position of the first list row containing text, in any list under v */
    private static Integer rowContaining(View v, String text) {
        Adapter rows = v instanceof AdapterView ? ((AdapterView<?>) v).getAdapter() : null;
        for (int i = 0; rows != null && i < rows.getCount(); i++) {
            if (String.valueOf(rows.getItem(i)).contains(text)) return i;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            Integer found = rowContaining(((ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }
}
