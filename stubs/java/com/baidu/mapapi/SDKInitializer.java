// Stand-in for the Baidu map SDK (com.baidu.mapapi): nothing to set up, as no Baidu service is reached.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    public static void initialize(Context context) {
    }
}
