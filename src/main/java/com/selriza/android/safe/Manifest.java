/*
 * Holds the app's custom permission name strings, nested as Manifest.permission like the
 * platform's generated class.
 */
package com.selriza.android.safe;

public final class Manifest {
    public static final class permission {
        public static final String safe="baidu.push.permission.WRITE_PUSHINFOPROVIDER.com.selriza.android.safe";
        public static final String JPUSH_MESSAGE="com.selriza.android.safe.permission.JPUSH_MESSAGE";
    }
}
