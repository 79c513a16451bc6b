// Stand-in for the Falcon (LieYing) ad SDK: splash callbacks.
package com.falcon.adpoymer.interfaces;

public interface SpreadListener {
    void onAdReceived(String msg);

    void onAdDisplay(String msg);

    void onAdClick();

    void onAdFailed(String msg);

    void onAdClose(String msg);
}
