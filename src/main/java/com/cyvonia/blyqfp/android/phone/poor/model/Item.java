/*
 * One indicator field with its current value; kind decides whether CommonFragment shows a text
 * box, a decimal number box or an option chooser, and getCodeText gives the string that change
 * detection compares.
 */
package com.cyvonia.blyqfp.android.phone.poor.model;

import java.io.Serializable;
import java.util.ArrayList;

/** 指标项 */
public class Item implements Serializable {
    public static final String KIND_TEXT = "text";
    public static final String KIND_OPTION = "option";
    public static final String KIND_NUMBER = "number";

    private String id;
    private String name;
    private String kind;
    private boolean required;
    private ArrayList<BaseDataValue> options;
    /**
     * Null means no value; CommonFragment replaces the whole value on each edit instead of
     * changing it.
     */
    private ItemValue value;

    public Item(String id, String name, String kind, boolean required, ArrayList<BaseDataValue> options) {
        this.id = id;
        this.name = name;
        this.kind = kind;
        this.required = required;
        this.options = options;
    }

    /** 同一定义的新指标项，不带值 */
    public Item copy() {
        return new Item(id, name, kind, required, options);
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getKind() {
        return kind;
    }

    public boolean isRequired() {
        return required;
    }

    public ArrayList<BaseDataValue> getOptions() {
        return options;
    }

    public ItemValue getValue() {
        return value;
    }

    public void setValue(ItemValue value) {
        this.value = value;
    }

    /** 提交的值，无值为 "" */
    public String getCodeText() {
        return value == null ? "" : value.getCodeText();
    }
}
