/*
 * Shrinks the selected images in the background: each FileBean's path is run through compress and,
 * on success, replaced by the new JPEG's path, in list order. The first failure stops the loop, so
 * earlier beans already point at compressed copies and later ones keep their original paths.
 */
package com.cyvonia.blyqfp.android.phone.base.multiphoto.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;

import com.cyvonia.blyqfp.android.phone.base.asynctask.AsyncTask;
import com.cyvonia.blyqfp.android.phone.base.transfer.FileUtils;
import com.cyvonia.blyqfp.android.phone.base.transfer.bean.FileBean;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * 压缩图片：每张缩到最长边不超过 1280，JPEG 80，存为图片目录下的新文件并更新路径。
 * 完成发 what 10，有图片读不出发 what 1。
 */
public class NewCompressTask extends AsyncTask<Void, Void, Boolean> {
    private static final int MAX_SIDE = 1280;
    private final Handler mHandler;
    private final int function;
    /**
     * Shared with the caller; the paths inside are rewritten on the background thread.
     */
    private final ArrayList<FileBean> files;

    public NewCompressTask(Context context, Handler handler, int function, ArrayList<FileBean> files) {
        mHandler = handler;
        this.function = function;
        this.files = files;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        for (int i = 0; i < files.size(); i++) {
            String path = compress(files.get(i).getPath(), i);
            if (path == null) {
                return false;
            }
            files.get(i).setPath(path);
        }
        return true;
    }

    @Override
    protected void onPostExecute(Boolean ok) {
        mHandler.sendEmptyMessage(ok ? 10 : 1);
    }

    private String compress(String src, int index) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(src, opts);
        // Bounds-only decode; a failed read leaves -1 sizes, so longest <= 0 marks an unreadable
        // file.
        int longest = Math.max(opts.outWidth, opts.outHeight);
        if (longest <= 0) {
            return null;
        }
        opts.inJustDecodeBounds = false;
        opts.inSampleSize = 1;
        // Picks the largest power-of-two factor that keeps the decoded longest side at or above
        // MAX_SIDE. For 4000: 4000/2 = 2000 >= 1280 gives factor 2, and 4000/4 = 1000 stops, so
        // the image decodes at 2000x1500.
        while (longest / (opts.inSampleSize * 2) >= MAX_SIDE) {
            opts.inSampleSize *= 2;
        }
        Bitmap bmp = BitmapFactory.decodeFile(src, opts);
        if (bmp == null) {
            return null;
        }
        // Exact downscale of what remains: 1280 / 2000 = 0.64 gives 1280x960; images already
        // within MAX_SIDE keep their size.
        float scale = (float) MAX_SIDE / Math.max(bmp.getWidth(), bmp.getHeight());
        if (scale < 1) {
            Bitmap scaled = Bitmap.createScaledBitmap(bmp, Math.round(bmp.getWidth() * scale),
                    Math.round(bmp.getHeight() * scale), true);
            bmp.recycle();
            bmp = scaled;
        }
        File out = new File(FileUtils.getImageDownPathDir(),
                "c" + index + "_" + FileUtils.createTempFileName(function));
        try (FileOutputStream os = new FileOutputStream(out)) {
            bmp.compress(Bitmap.CompressFormat.JPEG, 80, os);
        } catch (IOException e) {
            return null;
        } finally {
            // Recycled whether or not the write succeeded; the source image file is left
            // untouched.
            bmp.recycle();
        }
        return out.getPath();
    }
}
