/*
 * Thin wrappers over android.util.Base64. Decoding with DEFAULT also accepts line breaks in the
 * input.
 */
package com.selriza.android.library.rsa;

import android.util.Base64;

/**
 * Base64 编解码（标准字母表，编码结果不换行）
 */
public class Base64Utils {

	public static byte[] decode(String base64) {
		return Base64.decode(base64, Base64.DEFAULT);
	}

	public static String encode(byte[] bytes) {
		return Base64.encodeToString(bytes, Base64.NO_WRAP);
	}
}
