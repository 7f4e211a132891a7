/*
 * The household's basic-information tab: it shows the avatar through a HeadUtils of kind 3 and the
 * basic indicators from the CommonFragment base class. The avatar id comes from the indicator, or
 * from the household when the indicator has none. It is shown again whenever a new indicator is
 * set.
 */
package com.cyvonia.blyqfp.android.phone.poor.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvonia.blyqfp.android.phone.R;
import com.cyvonia.blyqfp.android.phone.base.transfer.bean.FileBean;
import com.cyvonia.blyqfp.android.phone.base.util.StringUtil;
import com.cyvonia.blyqfp.android.phone.home.util.HeadUtils;
import com.cyvonia.blyqfp.android.phone.poor.model.Indicator;

import java.util.ArrayList;

/** 基本信息：头像与基本指标 */
public class BaseDataFragment extends CommonFragment {
    /**
     * Public so code outside the fragment can reach the avatar group, for example to read or
     * upload its photos.
     */
    public HeadUtils headUtil2;
    private TextView addTv;

    public boolean getEditable() {
        return editable;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_poor_base;
    }

    @Override
    protected void initView(View rootView) {
        addTv = (TextView) rootView.findViewById(R.id.poor_add_face_tv);
        // The add hint is shown only when editable, and showFace hides it once an avatar exists.
        addTv.setVisibility(editable ? View.VISIBLE : View.GONE);
        // Kind 3 keeps a single photo and shows no delete button.
        headUtil2 = new HeadUtils(this, (ViewGroup) rootView.findViewById(R.id.poor_face_layout), 3, editable);
        showFace();
    }

    @Override
    public void setIndicator(Indicator indicator) {
        super.setIndicator(indicator);
        // The avatar is redrawn after the base class has stored the new indicator, since showFace
        // reads it.
        showFace();
    }

    // 头像：指标中的头像，否则贫困户的头像
    private void showFace() {
        // An indicator with face id "a" wins over the household's id "b"; with an empty indicator
        // id, "b" is used.
        String faceId = indicator == null ? null : indicator.getFaceId();
        if (StringUtil.isEmpty(faceId) && poor != null) {
            faceId = poor.getFaceId();
        }
        // Before initView there is no headUtil2, so a call then draws nothing; initView calls
        // showFace again itself.
        if (headUtil2 == null || StringUtil.isEmpty(faceId)) {
            return;
        }
        FileBean face = new FileBean();
        face.setId(faceId);
        face.setType(3);
        ArrayList<FileBean> faces = new ArrayList<FileBean>();
        faces.add(face);
        // Replaces the group's photos with this one server avatar, dropping any new local ones.
        headUtil2.setPhotos(faces);
        hideAddTv();
    }

    public void hideAddTv() {
        if (addTv != null) {
            addTv.setVisibility(View.GONE);
        }
    }

    /** 重新显示指标值 */
    public void refreshAcceptance() {
        // Redraws the indicator values through the base class's render.
        render();
    }
}
