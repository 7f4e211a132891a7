/*
 * Loads server images into ImageViews: the URL is ReqUrl's FileGet path plus the encoded id,
 * download and decode run on AsyncTask's shared thread pool, and the result is posted back to the
 * main thread through one Handler.
 */
package com.cyvonia.blyqfp.android.phone.base.imageworker;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.cyvonia.blyqfp.android.phone.base.app.FPApp;
import com.cyvonia.blyqfp.android.phone.base.asynctask.AsyncTask;
import com.cyvonia.blyqfp.android.phone.base.util.FPLog;
import com.cyvonia.blyqfp.android.phone.base.util.ReqUrl;
import com.cyvonia.blyqfp.android.phone.base.util.StringUtil;

import java.io.InputStream;
import java.net.URL;

/** 从服务器取图（FileGet?id=），后台解码后在主线程设到 ImageView 上。 */
public class ImageFetcher {
	private Handler mainHandler = new Handler(Looper.getMainLooper());

	/** 取图从不暂停，没有要恢复的状态。 */
	public void restore() {
	}

	/** fileId 为空时不动 view（只记下，使复用的 view 不再显示之前请求的图）。 */
	public void loadImage(final String fileId, final ImageView view) {
		// Tagging before the empty check means any earlier pending load for this view no longer
		// matches its tag and is dropped.
		view.setTag(fileId);
		if (StringUtil.isEmpty(fileId)) {
			return;
		}
		final String url = FPApp.getInstance().getReqUrl().req(ReqUrl.Path.FileGet) + "?id=" + Uri.encode(fileId);
		AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				try {
					InputStream in = new URL(url).openStream();
					// Returns null for data that is not an image; the posted callback then leaves
					// the view unchanged.
					final Bitmap bitmap = BitmapFactory.decodeStream(in);
					in.close();
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							// 列表复用 view 时只设最后一次请求的图
							if (bitmap != null && fileId.equals(view.getTag())) {
								view.setImageBitmap(bitmap);
							}
						}
					});
				} catch (Exception e) {
					// Network and decode failures are only logged.
					FPLog.e("ImageFetcher", url + " " + e);
				}
			}
		});
	}
}
