package com.cyvonia.blyqfp.android.phone.poor.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.cyvonia.blyqfp.android.phone.poor.model.BaseDataValue;
import com.cyvonia.blyqfp.android.phone.poor.model.Item;
import com.cyvonia.blyqfp.android.phone.poor.model.ItemValue;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;

public class PoorUtilTest {

    private static Item item(String name, String kind, boolean required, String text) {
        Item item = new Item(name, name, kind, required, new ArrayList<BaseDataValue>());
        if (text != null) {
            ItemValue value = new ItemValue(null);
            value.setText(text);
            item.setValue(value);
        }
        return item;
    }

    @Test
    public void firstBrokenRuleIsReported() {
        Item name = item("户主姓名", Item.KIND_TEXT, true, "李春梅");
        Item area = item("住房面积", Item.KIND_NUMBER, false, "65.5");
        Item kind = item("贫困户属性", Item.KIND_OPTION, true, null);
        Item phone = item("联系电话", Item.KIND_TEXT, false, null);
        assertEquals("", PoorUtil.isValuesLegal(new ArrayList<Item>(Arrays.asList(name, area, phone))));
        assertEquals("请选择贫困户属性", PoorUtil.isValuesLegal(new ArrayList<Item>(Arrays.asList(name, kind))));
        name.getValue().setText("  ");
        assertEquals("请填写户主姓名", PoorUtil.isValuesLegal(new ArrayList<Item>(Arrays.asList(area, name, kind))));
        area.getValue().setText("六十");
        assertEquals("住房面积请填写数字", PoorUtil.isValuesLegal(new ArrayList<Item>(Arrays.asList(area, name))));
    }

    @Test
    public void memberItemsAreEmptyCopies() {
        Item name = item("姓名", Item.KIND_TEXT, true, "王志刚");
        ArrayList<Item> copies = PoorUtil.getFamilyMemberItems(new ArrayList<Item>(Arrays.asList(name)));
        assertEquals("姓名", copies.get(0).getName());
        assertNull(copies.get(0).getValue());
        assertEquals("请填写姓名", PoorUtil.isValuesLegal(copies));
    }
}
