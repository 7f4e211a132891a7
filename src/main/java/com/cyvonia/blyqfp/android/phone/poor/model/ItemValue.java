/*
 * Holds either selected option values or free text; a non-empty option list takes priority, so
 * both getters ignore any text set alongside it.
 */
package com.cyvonia.blyqfp.android.phone.poor.model;

import java.io.Serializable;
import java.util.ArrayList;

/** 指标项的值：选项值或文本 */
public class ItemValue implements Serializable {
    private ArrayList<BaseDataValue> optionValues;
    private ArrayList<BaseDataBean> selectedDatas;
    private ArrayList<String> optionCodes;
    private String text;

    public ItemValue(ArrayList<BaseDataValue> optionValues) {
        this.optionValues = optionValues;
    }

    public void setSelectedDatas(ArrayList<BaseDataBean> selectedDatas) {
        this.selectedDatas = selectedDatas;
    }

    public void setOptionCodes(ArrayList<String> optionCodes) {
        this.optionCodes = optionCodes;
    }

    public void setText(String text) {
        this.text = text;
    }

    /** 显示的文字：选项名称（顿号分隔）或文本 */
    public String getShowText() {
        if (optionValues == null || optionValues.isEmpty()) {
            return text == null ? "" : text;
        }
        StringBuilder sb = new StringBuilder();
        for (BaseDataValue v : optionValues) {
            sb.append(sb.length() > 0 ? "、" : "").append(v.getName());
        }
        return sb.toString();
    }

    /** 提交的值：选项编码（逗号分隔）或文本 */
    public String getCodeText() {
        if (optionValues == null || optionValues.isEmpty()) {
            // Text is trimmed for submission but not for display, so " 12 " is shown as " 12 " and
            // submitted as "12".
            return text == null ? "" : text.trim();
        }
        StringBuilder sb = new StringBuilder();
        for (BaseDataValue v : optionValues) {
            // Example: options (a, Yes) and (b, No) give code text "a,b" and show text "Yes、No".
            sb.append(sb.length() > 0 ? "," : "").append(v.getCode());
        }
        return sb.toString();
    }
}
