/*
 * Shows two photo grids for one household, poor photos and housing photos, each run by its own
 * HeadUtils built with type 5 or 6, the same numbers IndicatorTask.parsePhotos puts on loaded
 * photos. The indicator may arrive before or after the view: setIndicator and onCreateView both
 * call showIndicator, which does nothing until both exist. When saving, getIndicatorAfterDelPhoto
 * reports which photos remain, the isNeedUpload methods are true while a grid's HeadUtils does not
 * report all success, and uploadPhoto or uploadHousePhoto start that grid's upload.
 */
package com.cyvonia.blyqfp.android.phone.poor.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyvonia.blyqfp.android.phone.R;
import com.cyvonia.blyqfp.android.phone.base.transfer.bean.FileBean;
import com.cyvonia.blyqfp.android.phone.base.util.StringUtil;
import com.cyvonia.blyqfp.android.phone.home.util.HeadUtils;
import com.cyvonia.blyqfp.android.phone.poor.model.Indicator;
import com.cyvonia.blyqfp.android.phone.poor.model.Poor;

import java.util.ArrayList;

/**
 * 照片采集：贫困户照片(5)和住房照片(6)。
 */
public class CollectPhotoFragment extends Fragment {

    public HeadUtils photoUtil;
    public HeadUtils photoHouseUtil;
    private Indicator indicator;
    private String poorId;
    private Poor poor;
    /**
     * Read only when the HeadUtils are built in onCreateView, so set it before the view is first
     * created; later changes do not reach grids that already exist.
     */
    private boolean editable;
    private View root, poorAdd, poorGrid, houseAdd, houseGrid;

    public void setIndicator(Indicator indicator) {
        this.indicator = indicator;
        showIndicator();
    }

    public void setPoorId(String poorId) {
        this.poorId = poorId;
    }

    public void setPoor(Poor poor) {
        this.poor = poor;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 视图只建一次，保留未提交的新照片
        if (root == null) {
            root = inflater.inflate(R.layout.fragment_collect_photo, container, false);
            poorAdd = root.findViewById(R.id.photo_poor_add);
            poorGrid = root.findViewById(R.id.photo_poor_grid);
            houseAdd = root.findViewById(R.id.photo_house_add);
            houseGrid = root.findViewById(R.id.photo_house_grid);
            photoUtil = new HeadUtils(this, (ViewGroup) poorGrid, 5, editable);
            photoHouseUtil = new HeadUtils(this, (ViewGroup) houseGrid, 6, editable);
            // Covers an indicator set before the view existed, when setIndicator's own call to
            // showIndicator returned early.
            showIndicator();
        } else if (root.getParent() != null) {
            ((ViewGroup) root.getParent()).removeView(root);
        }
        // On later calls the same root comes back after being detached from its old parent, since
        // an Android view can have only one parent and the new container would refuse it.
        return root;
    }

    private void showIndicator() {
        if (indicator == null || photoUtil == null) {
            return;
        }
        photoUtil.setPhotos(indicator.getPhotoPoors());
        photoHouseUtil.setPhotos(indicator.getPhotoHouses());
        // Each add view is shown only while its grid has no photos, so loading even one server
        // photo hides it.
        poorAdd.setVisibility(photoUtil.getPhotos().isEmpty() ? View.VISIBLE : View.GONE);
        houseAdd.setVisibility(photoHouseUtil.getPhotos().isEmpty() ? View.VISIBLE : View.GONE);
    }

    public HeadUtils getPhotoUtil() {
        return photoUtil;
    }

    public HeadUtils getHouseUtil() {
        return photoHouseUtil;
    }

    /** 新的空照片指标（id "4"） */
    public Indicator getPhotoIndicator() {
        Indicator photoIndicator = new Indicator();
        photoIndicator.setId("4");
        return photoIndicator;
    }

    /** 删除后保留的服务器照片，和上次提交已上传的新照片 */
    public Indicator getIndicatorAfterDelPhoto() {
        if (indicator == null) {
            // 照片未加载：不带照片分组 id，服务器不动原有照片
            return new Indicator();
        }
        // Both photo lists are always set here, possibly empty, unlike the indicator without a
        // group id returned above.
        Indicator kept = getPhotoIndicator();
        // Once the grids are built, their current lists are used, which can differ from the lists
        // as loaded; before that, the loaded lists are used.
        if (photoUtil != null) {
            kept.setPhotoPoors(serverPhotos(photoUtil.getPhotos()));
            kept.setPhotoHouses(serverPhotos(photoHouseUtil.getPhotos()));
        } else {
            kept.setPhotoPoors(serverPhotos(indicator.getPhotoPoors()));
            kept.setPhotoHouses(serverPhotos(indicator.getPhotoHouses()));
        }
        return kept;
    }

    /**
     * Photos with no path, like those parsePhotos builds with only id and type, are kept as they
     * are; a photo with a path is replaced by a new FileBean with only its newfileid set, or
     * dropped when newfileid is empty. Example: [server A, local with newfileid B, local without]
     * gives [A, FileBean with id B].
     */
    private static ArrayList<FileBean> serverPhotos(ArrayList<FileBean> photos) {
        ArrayList<FileBean> list = new ArrayList<FileBean>();
        for (int i = 0; photos != null && i < photos.size(); i++) {
            if (StringUtil.isEmpty(photos.get(i).getPath())) {
                list.add(photos.get(i));
            } else if (!StringUtil.isEmpty(photos.get(i).newfileid)) {
                FileBean uploaded = new FileBean();
                uploaded.setId(photos.get(i).newfileid);
                list.add(uploaded);
            }
        }
        return list;
    }

    /**
     * False before the view exists, because photoUtil is still null then.
     */
    public boolean isNeedUploadPoorPhoto() {
        return photoUtil != null && !photoUtil.isAllSuccess();
    }

    public boolean isNeedUploadHousePhoto() {
        return photoHouseUtil != null && !photoHouseUtil.isAllSuccess();
    }

    /**
     * Call only after onCreateView, since photoUtil is null before it.
     */
    public void uploadPhoto() {
        photoUtil.uploadNewPhotos();
    }

    public void uploadHousePhoto() {
        photoHouseUtil.uploadNewPhotos();
    }

    public void showAddPoorView() {
        setVisible(poorAdd, true);
    }

    public void hideAddPoorView() {
        setVisible(poorAdd, false);
    }

    public void hidePoorAdd() {
        setVisible(poorAdd, false);
    }

    public void showPoorGrid() {
        setVisible(poorGrid, true);
    }

    public void showAddHouseView() {
        setVisible(houseAdd, true);
    }

    public void hideAddHouseView() {
        setVisible(houseAdd, false);
    }

    public void hideHouseAdd() {
        setVisible(houseAdd, false);
    }

    public void showHouseGrid() {
        setVisible(houseGrid, true);
    }

    /**
     * Views are null before onCreateView, so the show and hide methods do nothing until then.
     */
    private static void setVisible(View view, boolean visible) {
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
