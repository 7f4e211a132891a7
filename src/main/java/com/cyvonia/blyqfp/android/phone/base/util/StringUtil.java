/*
 * isEmpty treats control characters as blank too, since trim strips every char up to space.
 */
package com.cyvonia.blyqfp.android.phone.base.util;

public class StringUtil {

	/** null、空串或只有空白。 */
	public static boolean isEmpty(String s) {
		return s == null || s.trim().length() == 0;
	}
}
