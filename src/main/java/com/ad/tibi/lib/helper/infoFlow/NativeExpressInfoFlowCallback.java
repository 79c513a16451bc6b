/*
 * Receives each ad view with its feed position, a completion signal, and slot removals.
 */
package com.ad.tibi.lib.helper.infoFlow;

import android.view.View;

public interface NativeExpressInfoFlowCallback {
    void addADViewToPosition(int position, View view);
    void loadComplete();
    void removeADView(int position);
    void onClick();
}
