/*
 * Keeps one group of photos for a household and draws them as thumbnails in a container, with
 * delete and add cells when editable. Photos from the server carry only a file id and are loaded
 * through the avatar image fetcher; new photos carry a local path and a random id. The picker's
 * results come back through notifyChangePhoto, which adds them and redraws. Uploads go to
 * FileUploadService as copies, and their progress is written back by updatePicState using the
 * shared id. A photo counts as uploaded once newfileid is set.
 */
package com.cyvonia.blyqfp.android.phone.home.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvonia.blyqfp.android.phone.R;
import com.cyvonia.blyqfp.android.phone.base.app.FPApp;
import com.cyvonia.blyqfp.android.phone.base.multiphoto.activity.PhotoActivity;
import com.cyvonia.blyqfp.android.phone.base.transfer.bean.FileBean;
import com.cyvonia.blyqfp.android.phone.base.transfer.service.FileUploadService;
import com.cyvonia.blyqfp.android.phone.base.util.BaseAsyncTask;
import com.cyvonia.blyqfp.android.phone.base.util.DensityUtil;
import com.cyvonia.blyqfp.android.phone.base.util.ReqUrl;
import com.cyvonia.blyqfp.android.phone.base.util.StringUtil;
import com.cyvonia.blyqfp.android.phone.base.util.connect.HttpJson;
import com.cyvonia.blyqfp.android.phone.base.util.T;
import com.cyvonia.blyqfp.android.phone.poor.activity.PoorDetailFragmentActivity;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.UUID;

/**
 * 一组照片：头像(3)、贫困户照片(5)、住房照片(6)。
 * 服务器上的照片 id 为文件 id、无 path；新加的照片有 path，上传成功后 newfileid 有值。
 */
public class HeadUtils {

    private final Fragment fragment;
    private final ViewGroup container;
    /**
     * Photo kind (3, 5 or 6 per the class comment); 3 keeps a single photo and shows no delete
     * buttons.
     */
    private final int function;
    private final boolean editable;
    /**
     * Mixes server photos (id only) and new photos (path set); show, getNewPhotos and
     * updatePicState all read this list.
     */
    private ArrayList<FileBean> photos = new ArrayList<FileBean>();

    private final Handler notifyChangePhoto = new Handler() {
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            // 3001 拍照、3003 相册: 加入新照片；3002 刷新
            if ((msg.what == 3001 || msg.what == 3003) && msg.obj != null) {
                for (FileBean bean : (ArrayList<FileBean>) msg.obj) {
                    if (function == 3) {
                        // Clearing inside the loop means that with several picked beans only the
                        // last one remains for an avatar.
                        photos.clear(); // 头像只保留一张
                    }
                    bean.setType(function);
                    // A fresh id lets updatePicState match progress reports to this bean, since
                    // upload copies carry the same id.
                    bean.setId(UUID.randomUUID().toString());
                    // Clearing newfileid marks the bean as not yet uploaded, so getNewPhotos
                    // includes it.
                    bean.newfileid = null;
                    photos.add(bean);
                }
            }
            show();
        }
    };

    public HeadUtils(Fragment fragment, ViewGroup container, int function, boolean editable) {
        this.fragment = fragment;
        this.container = container;
        this.function = function;
        this.editable = editable;
        // Drawing right away means an editable group with no photos still shows its add cell.
        show();
    }

    public void setPhotos(ArrayList<FileBean> list) {
        // The caller's list is copied, so later adds or removes on it don't change this group,
        // though the beans themselves are shared.
        photos = list == null ? new ArrayList<FileBean>() : new ArrayList<FileBean>(list);
        show();
    }

    public ArrayList<FileBean> getPhotos() {
        // Returns the live list, not a copy.
        return photos;
    }

    public Handler getNotifyChangePhoto() {
        return notifyChangePhoto;
    }

    private void show() {
        // Without a container the photo state is still kept, but nothing is drawn.
        if (container == null) {
            return;
        }
        container.removeAllViews();
        Context c = container.getContext();
        int size = DensityUtil.dip2px(c, 80);
        for (final FileBean bean : photos) {
            LinearLayout cell = new LinearLayout(c);
            cell.setOrientation(LinearLayout.VERTICAL);
            ImageView image = new ImageView(c);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            image.setBackgroundColor(c.getResources().getColor(R.color.poor2_photo_bg));
            cell.addView(image, new LinearLayout.LayoutParams(size, size));
            // An empty path means a server photo, loaded by id; a local photo is decoded to an
            // 80dp thumbnail from its path.
            if (StringUtil.isEmpty(bean.getPath())) {
                FPApp.getInstance().getPoorAvatarImageFetcher().loadImage(bean.getId(), image);
            } else {
                image.setImageBitmap(PhotoActivity.decodeThumb(bean.getPath(), size));
            }
            if (editable && function != 3) {
                TextView del = cellText(c, "删除");
                del.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Removing and redrawing rebuilds every cell, so the list and views stay
                        // in step.
                        photos.remove(bean);
                        show();
                    }
                });
                cell.addView(del);
            }
            container.addView(cell, margins(c, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        if (editable) {
            TextView add = cellText(c, "添加照片");
            add.setBackgroundColor(c.getResources().getColor(R.color.poor2_photo_bg));
            add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The host's choosePhotoFuc is set to this group's kind before the picker
                    // opens, when the host is a PoorDetailFragmentActivity.
                    Activity activity = fragment.getActivity();
                    if (activity instanceof PoorDetailFragmentActivity) {
                        ((PoorDetailFragmentActivity) activity).choosePhotoFuc = function;
                    }
                    Intent intent = new Intent(activity, PhotoActivity.class);
                    intent.putExtra("function", function);
                    // The activity, not the fragment, starts the picker, so request 3003 comes
                    // back to the activity's onActivityResult.
                    activity.startActivityForResult(intent, 3003);
                }
            });
            container.addView(add, margins(c, size, size));
        }
    }

    private static TextView cellText(Context c, String text) {
        TextView tv = new TextView(c);
        tv.setText(text);
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(c.getResources().getColor(R.color.poor2_text));
        return tv;
    }

    private static ViewGroup.MarginLayoutParams margins(Context c, int w, int h) {
        ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(w, h);
        int m = DensityUtil.dip2px(c, 4);
        lp.setMargins(m, m, m, m);
        return lp;
    }

    /** 还没上传成功的新照片 */
    private ArrayList<FileBean> getNewPhotos() {
        ArrayList<FileBean> list = new ArrayList<FileBean>();
        for (FileBean bean : photos) {
            // A new photo still waiting for upload has a path and no newfileid; server photos have
            // no path and are never included.
            if (!StringUtil.isEmpty(bean.getPath()) && StringUtil.isEmpty(bean.newfileid)) {
                list.add(bean);
            }
        }
        return list;
    }

    public boolean isAllSuccess() {
        return getNewPhotos().isEmpty();
    }

    /**
     * Updates every bean whose id matches; unknown ids change nothing.
     */
    public void updatePicState(boolean isVideoThumb, String id, int status, int progress, String newfileid) {
        for (FileBean bean : photos) {
            if (bean.getId() != null && bean.getId().equals(id)) {
                bean.setStatus(status);
                bean.setProgress(progress);
                // newfileid is kept only on a finished, non-failed report: status 2 with progress
                // 100 stores it, while status 3 with progress 100 does not.
                if (status != 3 && progress == 100) {
                    bean.newfileid = newfileid;
                }
            }
        }
    }

    /** 用 FileUploadService 上传这组的新照片 */
    public void uploadNewPhotos() {
        startUpload(getNewPhotos());
    }

    private static void startUpload(ArrayList<FileBean> list) {
        // An empty list starts no service.
        if (list.isEmpty()) {
            return;
        }
        // 交给服务的是副本，状态只经 updatePicState 改变
        ArrayList<FileBean> copies = new ArrayList<FileBean>();
        for (FileBean bean : list) {
            FileBean copy = new FileBean();
            copy.setPath(bean.getPath());
            copy.setType(bean.getType());
            copy.setId(bean.getId());
            copies.add(copy);
        }
        Intent intent = new Intent(FPApp.getInstance(), FileUploadService.class);
        intent.putExtra("list", copies);
        FPApp.getInstance().startService(intent);
    }

    /**
     * 上传新头像并关联到该户，在同一个串行网络任务里做完：之后发出的请求（如首页重读帮扶对象）都看得到新头像。
     */
    public void startUpladPoorFace(final String poorId) {
        ArrayList<FileBean> list = getNewPhotos();
        if (list.isEmpty()) {
            return;
        }
        // Only the last new photo is uploaded as the avatar.
        final FileBean face = list.get(list.size() - 1);
        new BaseAsyncTask(FPApp.getInstance(), null, null) {
            @Override
            protected JSONObject doInBackground(HttpJson... params) {
                // The upload runs inside this background task, so the link request below only
                // starts once it has finished.
                FileUploadService.upload(face);
                JSONObject body = new JSONObject();
                try {
                    body.put("poorid", poorId);
                    body.put("fileid", face.newfileid);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Status 3 is treated as a failed upload: the link request is skipped and an empty
                // JSON object is returned.
                return face.getStatus() == 3 ? new JSONObject() : request(ReqUrl.Path.PoorFace, body).send();
            }

            @Override
            protected void onPostExecute(JSONObject json) {
                if (face.getStatus() == 3) {
                    T.showShort(mContext, "头像上传失败");
                }
            }
        }.execute();
    }
}
