/*
 * Null-safe blank tests; trim drops only characters up to U+0020, so a full-width space counts as
 * content.
 */
package com.ad.tibi.lib.util;

public class StringUtil {
    /**
     * null、空串或只有空白时为 true
     */
    public static boolean isNullOrEmpty(String str) {
        return str == null || str.trim().length() == 0;
    }

    public static boolean isNotNullOrEmpty(String str) {
        return !isNullOrEmpty(str);
    }
}
