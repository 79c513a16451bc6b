/*
 * Single no-argument callback invoked when a dismissal happens.
 */
package com.ad.tibi.lib.helper.splash.inter;

public interface TimeListener {
    void onDismiss();
}
