// Stand-in for the Falcon (LieYing) ad SDK: init only keeps the app id.
package com.falcon.adpoymer.manager;

import android.app.Application;

public class FalconAdEntrance {
    private static final FalconAdEntrance INSTANCE = new FalconAdEntrance();
    private String appId;

    public static FalconAdEntrance getInstance() {
        return INSTANCE;
    }

    public void init(Application application, String appId) {
        this.appId = appId;
    }
}
