/*
 * Checks the X axis label's text by drawing onto a Canvas that records each drawText string
 * instead of painting it.
 */
package com.cyvonia.blyqfp.android.phone.home.view.tableview;

import static org.junit.Assert.assertEquals;

import android.graphics.Canvas;
import android.graphics.Paint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class XAxisLabelTest {

	@Test
	public void drawsSixLabelsFromZeroToMax() {
		final ArrayList<String> texts = new ArrayList<String>();
		Canvas canvas = new Canvas() {
			@Override
			public void drawText(String text, float x, float y, Paint paint) {
				texts.add(text);
			}
		};
		XAxisLabel label = new XAxisLabel(RuntimeEnvironment.getApplication());
		// With a whole-number format and 100 as the last value, six labels run from 0 in steps of
		// 20.
		label.setValue(new Paint(), new DecimalFormat("0"), 100, 30f, 800f);
		label.draw(canvas);
		assertEquals(Arrays.asList("0", "20", "40", "60", "80", "100"), texts);
	}
}
