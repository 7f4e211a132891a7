/*
 * Formats amounts as text with two decimals under the US locale, with or without thousands
 * separators.
 */
package com.cyvonia.blyqfp.android.phone.helpplan.utils;

import java.util.Locale;

/**
 * 金额格式化（固定用 Locale.US，保证小数点为 "."）
 */
public class NumberFormatUtil {

	/** 1234.5 -> "1,234.50" */
	public static String formatToCurrency(double value) {
		// Rounds half up to two places, so 1234.567 gives "1,234.57".
		return String.format(Locale.US, "%,.2f", value);
	}

	/** 1234.5 -> "1234.50" */
	public static String formatToDigit2(double value) {
		return String.format(Locale.US, "%.2f", value);
	}
}
