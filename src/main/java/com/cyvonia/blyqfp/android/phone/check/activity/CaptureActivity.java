/*
 * Takes one photo and saves it to the file the caller names. onCreate tries to open the camera
 * chosen by the camera_position extra, and surfaceCreated starts its preview once the surface
 * exists. The button calls takePicture, whose bytes go to save, which sets the result and
 * finishes. The camera is released in onDestroy.
 */
package com.cyvonia.blyqfp.android.phone.check.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;

import com.cyvonia.blyqfp.android.phone.R;
import com.cyvonia.blyqfp.android.phone.base.util.T;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Stand-in for the camera screen (a camera is a device): a preview area and a 拍照 button. The picture comes
 * from android.hardware.Camera when one opens, else the preview area is rendered into a Bitmap. It is written
 * as JPEG to extras picpath + picname; the screen returns RESULT_OK with extra "picname".
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback {
    /**
     * Null when no camera has that index or opening failed; every use checks for null.
     */
    private Camera camera;
    private View preview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        preview = findViewById(R.id.capture_preview);
        ((SurfaceView) findViewById(R.id.capture_surface)).getHolder().addCallback(this);
        int id = getIntent().getIntExtra("camera_position", 0);
        try {
            // Skips indices past the device's camera count; Camera.open throws RuntimeException
            // when the camera is busy or unavailable.
            if (id < Camera.getNumberOfCameras()) {
                camera = Camera.open(id);
            }
        } catch (RuntimeException e) {
            camera = null;
        }
        findViewById(R.id.capture_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled so a second tap cannot start another capture while the first is saving.
                v.setEnabled(false);
                takePicture();
            }
        });
    }

    private void takePicture() {
        if (camera != null) {
            // Only the JPEG callback is given, so save receives compressed JPEG bytes.
            camera.takePicture(null, null, new Camera.PictureCallback() {
                @Override
                public void onPictureTaken(byte[] data, Camera c) {
                    save(data);
                }
            });
        } else {
            // At least 1x1, since createBitmap rejects zero sizes when the view has not been laid
            // out.
            Bitmap bmp = Bitmap.createBitmap(Math.max(1, preview.getWidth()),
                    Math.max(1, preview.getHeight()), Bitmap.Config.ARGB_8888);
            preview.draw(new Canvas(bmp));
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            bmp.compress(Bitmap.CompressFormat.JPEG, 90, os);
            bmp.recycle();
            save(os.toByteArray());
        }
    }

    private void save(byte[] jpeg) {
        String name = getIntent().getStringExtra("picname");
        try (FileOutputStream os = new FileOutputStream(
                new File(getIntent().getStringExtra("picpath"), name))) {
            os.write(jpeg);
            // The result is set only after the bytes are written; an IOException reports
            // RESULT_CANCELED, and the screen finishes in both cases.
            setResult(RESULT_OK, new Intent().putExtra("picname", name));
        } catch (IOException e) {
            T.showShort(this, "保存照片失败");
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (camera != null) {
            try {
                // The preview needs a display surface, so it starts here rather than in onCreate.
                camera.setPreviewDisplay(holder);
                camera.startPreview();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    @Override
    protected void onDestroy() {
        if (camera != null) {
            // Releasing lets other apps and later screens open the camera.
            camera.release();
            camera = null;
        }
        super.onDestroy();
    }
}
