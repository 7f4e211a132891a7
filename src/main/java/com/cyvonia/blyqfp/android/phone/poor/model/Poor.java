/*
 * Carries a household's id, name, face id and whether it may be modified; fromJson builds it from
 * a server object.
 */
package com.cyvonia.blyqfp.android.phone.poor.model;

import org.json.JSONObject;

import java.io.Serializable;

/** 贫困户 */
public class Poor implements Serializable {
    private String poorId;
    private String name;
    private String faceId;
    private boolean modifyEnable;

    public Poor(String poorId, String name, String faceId, boolean modifyEnable) {
        this.poorId = poorId;
        this.name = name;
        this.faceId = faceId;
        this.modifyEnable = modifyEnable;
    }

    /** 由服务器的 {poorid, name, faceid, modifyenable} 生成 */
    public static Poor fromJson(JSONObject o) {
        // Under org.json, optString gives an empty string for a missing key and optBoolean gives
        // false, so a missing modifyenable yields false.
        return new Poor(o.optString("poorid"), o.optString("name"), o.optString("faceid"),
                o.optBoolean("modifyenable"));
    }

    public String getPoorId() {
        return poorId;
    }

    public String getName() {
        return name;
    }

    public String getFaceId() {
        return faceId;
    }

    public void setFaceId(String faceId) {
        this.faceId = faceId;
    }

    public boolean isModifyEnable() {
        return modifyEnable;
    }
}
