package com.cyvonia.blyqfp.android.phone.poor.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.cyvonia.blyqfp.android.phone.R;
import com.cyvonia.blyqfp.android.phone.TestSupport;
import com.cyvonia.blyqfp.android.phone.base.multiphoto.activity.PhotoActivity;
import com.cyvonia.blyqfp.android.phone.poor.activity.PoorDetailFragmentActivity;
import com.cyvonia.blyqfp.android.phone.poor.model.Poor;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Base64;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class CollectPhotoFragmentTest extends TestSupport {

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

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PoorDetailFragmentActivity.class)
                .putExtra(PoorDetailFragmentActivity.EXTRA_POOR, Poor.fromJson(backend.find("households", "poorid", "p1")))
                .putExtra(PoorDetailFragmentActivity.EXTRA_IS_EDITABLE, true);
        final PoorDetailFragmentActivity a = Robolectric.buildActivity(PoorDetailFragmentActivity.class, intent).setup().get();
        idleUntil(new Callable<Boolean>() {
            public Boolean call() { return a.findViewById(R.id.leavelist_bafflte_layout).getVisibility() == View.GONE; }
        }, 10);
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
}
