/*
 * Static pass-throughs to android.util.Log at debug and info level, with a tag supplied by the
 * caller.
 */
package com.drabenix.ads.util;

import android.util.Log;

public class AdLog {
    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }
}
