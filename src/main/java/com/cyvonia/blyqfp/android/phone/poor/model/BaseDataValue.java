/*
 * Immutable pair of code and name: ItemValue joins the codes into the submitted value and the
 * names into the shown text.
 */
package com.cyvonia.blyqfp.android.phone.poor.model;

import java.io.Serializable;

/** 选项值：编码与名称 */
public class BaseDataValue implements Serializable {
    private String code;
    private String name;

    public BaseDataValue(String code, String name) {
        this.code = code;
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}
