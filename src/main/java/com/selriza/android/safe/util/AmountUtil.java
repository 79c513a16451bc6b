/*
 * Converts cent amounts held as long into yuan strings through BigDecimal, so no floating-point
 * rounding occurs.
 */
package com.selriza.android.safe.util;

import java.math.BigDecimal;

/**
 * 金额换算：分转元
 */
public class AmountUtil {

    /** 分转元，保留两位小数，如 1050 → "10.50" */
    public static String changeF2Y(long fen) {
        // Negative input keeps its sign; for example, -5 gives -0.05.
        return BigDecimal.valueOf(fen).movePointLeft(2).setScale(2).toPlainString();
    }

    /** 分转元，去掉多余的 0，如 1000 → "10"，1050 → "10.5" */
    public static String changeFen2Y(long fen) {
        return BigDecimal.valueOf(fen).movePointLeft(2).stripTrailingZeros().toPlainString();
    }
}
