package com.cyvonia.blyqfp.android.phone.poor.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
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
import com.cyvonia.blyqfp.android.phone.home.activity.HomeActivity;
import com.cyvonia.blyqfp.android.phone.poor.activity.PoorDetailFragmentActivity;
import com.cyvonia.blyqfp.android.phone.poor.model.Poor;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Base64;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class CollectPhotoFragmentTest extends TestSupport {
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAIAAAACCAIAAAD91JpzAAAAEElEQVR4nGM4EWAARAwQCgAmTgUhXywv4AAAAABJRU5ErkJggg==");

    @Test
    public void housePhotoPickedIsUploadedOnSubmit() throws Exception {
        backend.find("poordata", "poorid", "p1").put("photohouses", new JSONArray().put("kept1").put("gone1"));
        PoorDetailFragmentActivity a = openEditable();
        find(a.getWindow().getDecorView(), "照片采集").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup grid = (ViewGroup) a.findViewById(R.id.photo_house_grid);
        assertEquals(3, grid.getChildCount()); // kept1, gone1, 添加照片
        find(grid.getChildAt(1), "删除").performClick();
        pickAndSubmit(a, grid);
        JSONArray houses = backend.find("poordata", "poorid", "p1").getJSONArray("photohouses");
        assertEquals(2, houses.length());
        assertEquals("kept1", houses.getString(0));
        assertArrayEquals(PNG, backend.file(houses.getString(1)));
    }

    @Test
    public void poorPhotoPickedIsSubmittedOnce() throws Exception {
        PoorDetailFragmentActivity a = openEditable();
        find(a.getWindow().getDecorView(), "照片采集").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowToast.reset();
        pickAndSubmit(a, a.findViewById(R.id.photo_poor_grid));
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowToast.shownToastCount()); // 提交成功: one replace, the house photos waited for nothing
        JSONArray poors = backend.find("poordata", "poorid", "p1").getJSONArray("photopoors");
        assertArrayEquals(PNG, backend.file(poors.getString(poors.length() - 1)));
    }

    @Test
    public void faceAddedFromHomeShowsThereAfterSubmit() throws Exception {
        final HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        idleUntil(new Callable<Boolean>() {
            public Boolean call() { return find(home.findViewById(R.id.home_poor_lay), GridView.class) != null; }
        }, 10);
        GridView households = (GridView) find(home.findViewById(R.id.home_poor_lay), GridView.class);
        households.getAdapter().getView(0, null, households).performClick(); // 李春梅
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult detail = shadowOf(home).getNextStartedActivityForResult();
        PoorDetailFragmentActivity view = open(detail.intent);
        find(view.getWindow().getDecorView(), "编辑").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent edit = shadowOf(view).getNextStartedActivity();
        assertTrue((edit.getFlags() & Intent.FLAG_ACTIVITY_FORWARD_RESULT) != 0); // 提交的结果交给首页
        PoorDetailFragmentActivity a = open(edit);
        pickAndSubmit(a, a.findViewById(R.id.poor_face_layout));
        shadowOf(home).callOnActivityResult(detail.requestCode, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
        final ViewGroup lay = (ViewGroup) home.findViewById(R.id.home_poor_lay);
        idleUntil(new Callable<Boolean>() {
            public Boolean call() { return face(lay).length() > 0; }
        }, 10);
        assertArrayEquals(PNG, backend.file(face(lay)));
        assertEquals(1, lay.getChildCount()); // 新的宫格替换旧的
    }

    /** 李春梅's face id in the home grid */
    private static String face(ViewGroup lay) {
        return ((Poor) ((GridView) lay.getChildAt(lay.getChildCount() - 1)).getAdapter().getItem(0)).getFaceId();
    }

    /** p1 in edit mode */
    private PoorDetailFragmentActivity openEditable() throws Exception {
        return open(new Intent(RuntimeEnvironment.getApplication(), PoorDetailFragmentActivity.class)
                .putExtra(PoorDetailFragmentActivity.EXTRA_POOR, Poor.fromJson(backend.find("households", "poorid", "p1")))
                .putExtra(PoorDetailFragmentActivity.EXTRA_IS_EDITABLE, true));
    }

    /** the household screen, loaded */
    private static PoorDetailFragmentActivity open(Intent intent) throws Exception {
        final PoorDetailFragmentActivity a = Robolectric.buildActivity(PoorDetailFragmentActivity.class, intent).setup().get();
        idleUntil(new Callable<Boolean>() {
            public Boolean call() { return a.findViewById(R.id.leavelist_bafflte_layout).getVisibility() == View.GONE; }
        }, 10);
        return a;
    }

    /** 添加照片 under photos, a picture put in the device's Pictures folder and picked in PhotoActivity, then 提交 */
    private static void pickAndSubmit(final PoorDetailFragmentActivity a, View photos) throws Exception {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        FileOutputStream out = new FileOutputStream(new File(dir, "photo.png"));
        out.write(PNG);
        out.close();
        find(photos, "添加照片").performClick();
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(3003, pick.requestCode);
        Activity picker = Robolectric.buildActivity(PhotoActivity.class, pick.intent).setup().get();
        GridView cells = (GridView) picker.findViewById(R.id.photo_grid);
        cells.performItemClick(cells.getAdapter().getView(0, null, cells), 0, 0);
        picker.findViewById(R.id.photo_ok).performClick();
        shadowOf(a).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        find(a.getWindow().getDecorView(), "提交").performClick();
        idleUntil(new Callable<Boolean>() {
            public Boolean call() { return a.isFinishing(); }
        }, 10);
    }
}
