package com.drabenix.ads.dispense;

/**
 * 由 worker 实现：别的 worker 已展示时管理器通知它，worker 上报 250.000。
 */
public interface AdWorkerCallback {
    void reportFailure();
}
