/*
 * String checks and formatting: blank tests, digit-only and certificate-number patterns, trimming
 * trailing decimal zeros, and colouring every occurrence of a substring.
 */
package com.selriza.android.library;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

/**
 * 字符串工具
 */
public class StringUtil {

	/** null 或只含空白 */
	public static boolean isNullOrEmpty(String str) {
		// trim() also strips control characters below the space character, so a string of only
		// tabs or newlines counts as empty.
		return str == null || str.trim().length() == 0;
	}

	/** 非空且全是数字 */
	public static boolean isNumeric(String str) {
		return str != null && str.matches("[0-9]+");
	}

	/** 资格证号：只由数字或 X 组成 */
	public static boolean isCertificateNum(String str) {
		// Upper- or lower-case X may appear at any position, not only at the end.
		return str != null && str.matches("[0-9Xx]+");
	}

	/** 去掉小数末尾多余的 0 和小数点："90.0" -> "90"，"90.50" -> "90.5" */
	public static String subZeroAndDot(String s) {
		// indexOf > 0 requires a dot after the first character. Whole numbers such as "900"
		// therefore keep their zeros, and ".50" is returned unchanged.
		if (s != null && s.indexOf('.') > 0) {
			s = s.replaceAll("0+$", "").replaceAll("\\.$", "");
		}
		return s;
	}

	/** 把 text 中每处 highlight 标为 color 色 */
	public static CharSequence getStrSpannable(String text, String highlight, int color) {
		SpannableString span = new SpannableString(text);
		if (highlight != null && highlight.length() > 0) {
			// Each search resumes after the previous match, so matches never overlap. For "aaa"
			// with "aa", only characters 0-2 are coloured.
			for (int i = text.indexOf(highlight); i >= 0; i = text.indexOf(highlight, i + highlight.length())) {
				span.setSpan(new ForegroundColorSpan(color), i, i + highlight.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return span;
	}
}
