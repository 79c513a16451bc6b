/*
 * Callbacks a splash ad flow reports to its caller: click with its URL, close, prepared, failed,
 * dismissed, and request start with a source string.
 */
package com.ad.tibi.lib.helper.splash.inter;

import com.ad.tibi.lib.http.AdPositionEntity;
import com.ad.tibi.lib.http.TibiAdParams;

public interface AdListenerSplashFull {
    void onAdClick(AdPositionEntity adPositionEntity, String clickUrl);
    void onAdClose(TibiAdParams tibiParams);
    void onAdPrepared(TibiAdParams tibiParams);
    void onAdFailed(TibiAdParams tibiParams);
    void onAdDismissed();
    void onStartRequest(String source);
}
