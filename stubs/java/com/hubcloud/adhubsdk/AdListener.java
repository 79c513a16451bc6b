// Stand-in for the AdHub (DrabeNix) ad SDK: splash callbacks.
package com.hubcloud.adhubsdk;

public interface AdListener {
    void onAdLoaded();

    void onAdShown();

    void onAdFailedToLoad(int errorCode);

    void onAdClosed();

    void onAdClicked();
}
