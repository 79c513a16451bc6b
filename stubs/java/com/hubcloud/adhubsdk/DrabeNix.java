// Stand-in for the AdHub (DrabeNix) ad SDK: init only keeps the app id and the privacy controller.
package com.hubcloud.adhubsdk;

import android.content.Context;

public class DrabeNix {
    private static String appId;
    private static DrabeNixAdSdkController controller;

    public static void init(Context context, String appId, DrabeNixAdSdkController controller) {
        DrabeNix.appId = appId;
        DrabeNix.controller = controller;
    }
}
