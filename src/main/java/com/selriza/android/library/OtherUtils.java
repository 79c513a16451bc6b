/*
 * Null-tolerant substring plus trimmed regex checks for mobile numbers and email addresses.
 */
package com.selriza.android.library;

import java.util.regex.Pattern;

/**
 * 其他工具
 */
public class OtherUtils {
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
	private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

	/** 安全截取 [start, end)：越界时截到两端，end 为负时取到末尾，null 返回 "" */
	public static String getSubString(String str, int start, int end) {
		if (str == null) {
			return "";
		}
		// For "abcdef" with start -2 and end 10, end becomes 6 and start becomes 0, giving
		// "abcdef". Start 4 with end 2 gives "".
		if (end < 0 || end > str.length()) {
			end = str.length();
		}
		start = Math.max(0, start);
		return start >= end ? "" : str.substring(start, end);
	}

	public static Boolean isMobile(String mobile) {
		// The input is trimmed first. The pattern needs exactly 11 digits, with 1 first and 3-9
		// second.
		return mobile != null && MOBILE.matcher(mobile.trim()).matches();
	}

	public static Boolean isEmail(String email) {
		return email != null && EMAIL.matcher(email.trim()).matches();
	}
}
