package com.drabenix.ads.dispense;

/**
 * 管理器选择 worker 的结果：展示、放弃、待定（竞价中，等竞价时间结束再展示）
 */
public enum WorkerResult {
    SUCCESS, FAIL, TO_DETERMINE
}
