// Stand-in for the UTDID SDK (com.ta.utdid2): only what com.ut.device.AidUtils calls.
package com.ta.utdid2.android.utils;

public class TimeUtils {

    /** A stored aid is kept for one day. */
    public static final long AID_VALID_MILLIS = 24L * 60 * 60 * 1000;

    public static boolean isNotExpired(long genTime) {
        long age = System.currentTimeMillis() - genTime;
        return genTime > 0 && age >= 0 && age < AID_VALID_MILLIS;
    }
}
