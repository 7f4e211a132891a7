/*
 * One indicator group as IndicatorTask parses it: an items list plus optional parts for particular
 * groups. The member and photo lists stay null unless the response carried them. CommonFragment
 * compares the items, FamilyMemFragment reads the members, and CollectPhotoFragment reads and
 * rebuilds the photo lists.
 */
package com.cyvonia.blyqfp.android.phone.poor.model;

import com.cyvonia.blyqfp.android.phone.base.transfer.bean.FileBean;

import java.io.Serializable;
import java.util.ArrayList;

/** 指标分组：基本信息 "0"、家庭成员 "1"、收入 "2"、生产生活条件 "3"、照片 "4"、退出档案 "5" */
public class Indicator implements Serializable {
    private String id;
    /**
     * Created empty and has no setter, so callers add to it through getItems and it is never null.
     */
    private ArrayList<Item> items = new ArrayList<Item>();
    private ArrayList<FamilyMember> familyMembers;
    /**
     * Both photo lists stay null for groups whose response has no photopoors.
     */
    private ArrayList<FileBean> photoPoors;
    private ArrayList<FileBean> photoHouses;
    private String faceId;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public ArrayList<Item> getItems() {
        return items;
    }

    public ArrayList<FamilyMember> getFamilyMembers() {
        return familyMembers;
    }

    public void setFamilyMembers(ArrayList<FamilyMember> familyMembers) {
        this.familyMembers = familyMembers;
    }

    public ArrayList<FileBean> getPhotoPoors() {
        return photoPoors;
    }

    public void setPhotoPoors(ArrayList<FileBean> photoPoors) {
        this.photoPoors = photoPoors;
    }

    public ArrayList<FileBean> getPhotoHouses() {
        return photoHouses;
    }

    public void setPhotoHouses(ArrayList<FileBean> photoHouses) {
        this.photoHouses = photoHouses;
    }

    public String getFaceId() {
        return faceId;
    }

    public void setFaceId(String faceId) {
        this.faceId = faceId;
    }
}
