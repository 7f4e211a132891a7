/*
 * Lets the user pick images from the public Pictures directory and returns them as FileBeans.
 * Matching files are listed sorted by path and shown in a grid drawn from files and checked, and
 * each tap toggles a file's membership in checked. OK turns checked into FileBeans typed with the
 * caller's "function" extra. Cancel finishes with no result set, so the caller sees
 * RESULT_CANCELED.
 */
package com.cyvonia.blyqfp.android.phone.base.multiphoto.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;

import com.cyvonia.blyqfp.android.phone.R;
import com.cyvonia.blyqfp.android.phone.base.transfer.bean.FileBean;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * 从设备图片目录选择图片，确定后以 ArrayList<FileBean> 放在 PATHS 下返回。
 */
public class PhotoActivity extends Activity {

    public static final String PATHS = "paths";

    /**
     * Every matching file in sorted order; adapter positions index into it.
     */
    private final ArrayList<File> files = new ArrayList<File>();
    /**
     * Selected files in tap order, which is also the order of the returned list; File equality is
     * by path.
     */
    private final ArrayList<File> checked = new ArrayList<File>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo);
        // listFiles returns null when the directory is missing or unreadable; the grid then stays
        // empty and photo_empty is shown.
        File[] all = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
        if (all != null) {
            Arrays.sort(all);
            for (File f : all) {
                String name = f.getName().toLowerCase();
                // The name was lowercased, so the extension test ignores case, e.g. IMG_1.JPG
                // passes.
                if (f.isFile() && (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png"))) {
                    files.add(f);
                }
            }
        }
        findViewById(R.id.photo_empty).setVisibility(files.isEmpty() ? View.VISIBLE : View.GONE);
        final GridView grid = (GridView) findViewById(R.id.photo_grid);
        final BaseAdapter adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return files.size();
            }

            @Override
            public Object getItem(int position) {
                return files.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View view, ViewGroup parent) {
                if (view == null) {
                    view = getLayoutInflater().inflate(R.layout.photo_item, parent, false);
                }
                // Each cell decodes its thumbnail synchronously and resets its check box, so a
                // recycled cell does not keep the previous file's state.
                File f = files.get(position);
                ((ImageView) view.findViewById(R.id.photo_item_image)).setImageBitmap(decodeThumb(f.getPath(), 200));
                ((CheckBox) view.findViewById(R.id.photo_item_check)).setChecked(checked.contains(f));
                return view;
            }
        };
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                File f = files.get(position);
                // remove returns false when the file was not selected, so one tap both selects and
                // unselects.
                if (!checked.remove(f)) {
                    checked.add(f);
                }
                adapter.notifyDataSetChanged();
            }
        });
        findViewById(R.id.photo_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.photo_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<FileBean> paths = new ArrayList<FileBean>();
                for (File f : checked) {
                    FileBean bean = new FileBean();
                    bean.setPath(f.getPath());
                    // Each file takes the function extra as its type, 0 when the caller gave none.
                    bean.setType(getIntent().getIntExtra("function", 0));
                    paths.add(bean);
                }
                setResult(RESULT_OK, new Intent().putExtra(PATHS, paths));
                finish();
            }
        });
    }

    /** 按边长 size 缩小解码本地图片 */
    public static Bitmap decodeThumb(String path, int size) {
        // Two passes: the first reads only the size, the second decodes with inSampleSize =
        // shorter side / size, at least 1. For 4000x3000 and size 200 that is 3000 / 200 = 15,
        // which the decoder rounds down to the power of two 8, giving 500x375. An unreadable file
        // reports -1 sizes, so the factor becomes 1 and the second decode returns null.
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, o);
        o.inSampleSize = Math.max(1, Math.min(o.outWidth, o.outHeight) / Math.max(1, size));
        o.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, o);
    }
}
