package com.cyvonia.blyqfp.android.phone.helplog.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.cyvonia.blyqfp.android.phone.helplog.bean.ChooseBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ChooseFlowViewTest {

	@Test
	public void preselectsAndKeepsOneChoice() {
		ArrayList<ChooseBean> beans = new ArrayList<ChooseBean>();
		for (String name : new String[] { "李春梅", "赵宝山", "孙桂兰" }) {
			ChooseBean b = new ChooseBean();
			b.id = name;
			b.name = name;
			beans.add(b);
		}
		ChooseFlowView view = new ChooseFlowView(RuntimeEnvironment.getApplication(), 0, false);
		view.setData(beans);
		assertNull(view.getSelectChooseBean());
		beans.get(1).isSelect = true;
		view.setData(beans);
		assertEquals("赵宝山", view.getSelectChooseBean().name);
		view.getChildAt(2).performClick();
		assertEquals("孙桂兰", view.getSelectChooseBean().name);
		assertFalse(view.getChildAt(1).isSelected());
	}
}
