/*
 * Maps a chosen option back to the household with the same id.
 */
package com.cyvonia.blyqfp.android.phone.helplog.util;

import com.cyvonia.blyqfp.android.phone.helplog.bean.ChooseBean;
import com.cyvonia.blyqfp.android.phone.helplog.bean.SimplePoorBean;

import java.util.ArrayList;

public class HelpLogUtil {

	/**
	 * 选中项对应的帮扶对象；未选或找不到时返回 null
	 */
	public static SimplePoorBean convertChooseBean2Poor(ChooseBean bean, ArrayList<SimplePoorBean> poors) {
		if (bean == null || bean.id == null || poors == null) {
			return null;
		}
		for (SimplePoorBean poor : poors) {
			// Linear search: the first household whose poorid equals the option's id wins, and a
			// household with a null poorid never matches.
			if (bean.id.equals(poor.poorid)) {
				return poor;
			}
		}
		return null;
	}
}
