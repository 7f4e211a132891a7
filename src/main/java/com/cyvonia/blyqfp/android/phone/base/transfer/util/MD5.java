/*
 * Hashes a string's UTF-8 bytes with MD5 into hex.
 */
package com.cyvonia.blyqfp.android.phone.base.transfer.util;

import java.math.BigInteger;
import java.security.MessageDigest;

public class MD5 {

	/** 32 位小写十六进制 MD5。 */
	public static String encode(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			// %032x restores leading zeros that BigInteger drops, e.g. for a digest starting with
			// 0x0a.
			return String.format("%032x", new BigInteger(1, digest));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
