/*
 * Ordinals follow declaration order, from ADDEFAULT at 0 to ADFAIL at 3.
 */
package com.drabenix.ads.dispatch;

/**
 * worker 状态：初始、已加载、已展示、失败
 */
public enum AdState {
    ADDEFAULT, ADLOAD, ADSHOW, ADFAIL
}
