// Stand-in for the UTDID SDK (com.ta.utdid2): only what com.ut.device.AidUtils calls.
package com.ta.utdid2.android.utils;

public class DebugUtils {

    public static boolean isDebug = false;
}
