/*
 * Static helpers for household item lists. One copies item definitions for a new family member;
 * the other checks entered values and returns the first message to show.
 */
package com.cyvonia.blyqfp.android.phone.poor.util;

import com.cyvonia.blyqfp.android.phone.poor.model.Item;

import java.util.ArrayList;

public class PoorUtil {

    /** 家庭成员指标项定义的副本（不带值） */
    public static ArrayList<Item> getFamilyMemberItems(ArrayList<Item> items) {
        if (items == null) {
            return null;
        }
        ArrayList<Item> copies = new ArrayList<Item>();
        // Null entries are dropped, so the copy can be shorter than the input.
        for (Item item : items) {
            if (item != null) {
                copies.add(item.copy());
            }
        }
        return copies;
    }

    /** 第一条不合规的提示，全部合规返回 "" */
    public static String isValuesLegal(ArrayList<Item> items) {
        if (items == null) {
            return "";
        }
        for (Item item : items) {
            if (item == null) {
                continue;
            }
            String value = item.getCodeText();
            // An empty value fails only on a required item: an option item gives "请选择" plus its
            // name, any other kind "请填写" plus its name.
            if (value.length() == 0) {
                if (item.isRequired()) {
                    return (Item.KIND_OPTION.equals(item.getKind()) ? "请选择" : "请填写") + item.getName();
                }
                continue;
            }
            // A non-empty number value must parse as a double, so "12.5" passes and "12a" returns
            // the name followed by "请填写数字".
            if (Item.KIND_NUMBER.equals(item.getKind())) {
                try {
                    Double.parseDouble(value);
                } catch (NumberFormatException e) {
                    return item.getName() + "请填写数字";
                }
            }
        }
        return "";
    }
}
