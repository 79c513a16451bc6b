/*
 * Holds one stored-value key string, badge_count, as a static field.
 */
package com.selriza.android.safe.constant;

public class SpConstant {


    /**
     * 徽章
     */
    public static String BADGE_COUNT = "badge_count";

}
