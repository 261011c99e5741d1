/*
 * Hex-encodes the MD5 digest of a string. The input is turned into bytes with the platform default
 * charset, the 32-character form is returned, and the 32 and middle-16 forms are printed.
 */
package com.talvitec.zlqhzxpt.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5_16_32 {

	public static void main(String args[]) {
		MD5("demo");
	}

	/**
	 * 返回32位小写MD5，同时打印32位和16位结果
	 */
	public static String MD5(String str) {
		MessageDigest md5 = null;
		String string = "";
		try {
			md5 = MessageDigest.getInstance("MD5");
			md5.update(str.getBytes());
			byte b[] = md5.digest();
			int i;
			StringBuffer buf = new StringBuffer("");
			for (int offset = 0; offset < b.length; offset++) {
				// Digest bytes are signed, so a negative value has 256 added, and a value below 16
				// gets a leading zero. For example, -1 becomes 255, which gives "ff".
				i = b[offset];
				if (i < 0)
					i += 256;
				if (i < 16)
					buf.append("0");
				buf.append(Integer.toHexString(i));
			}
			string = buf.toString();
			System.out.println("MD5(" + str + ",32) = " + string);
			System.out.println("MD5(" + str + ",16) = "
					+ buf.toString().substring(8, 24));
		} catch (NoSuchAlgorithmException e) {
			System.out.println(e);
		}
		return string;
	}
}
