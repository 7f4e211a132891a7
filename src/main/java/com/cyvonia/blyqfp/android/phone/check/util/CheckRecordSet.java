/*
 * Orders check records newest first in place.
 */
package com.cyvonia.blyqfp.android.phone.check.util;

import com.cyvonia.blyqfp.android.phone.check.bean.CheckList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class CheckRecordSet {

	/** 按签到时间排序（原地），最新的在前 */
	public static void sort(ArrayList<CheckList> list) {
		Collections.sort(list, new Comparator<CheckList>() {
			@Override
			public int compare(CheckList a, CheckList b) {
				// Comparing b to a reverses the natural order; Long.compare avoids the overflow a
				// subtraction cast to int could hit, and the stable Collections.sort keeps equal
				// times in their original order.
				return Long.compare(b.getCheckTime(), a.getCheckTime());
			}
		});
	}
}
