package com.ut.device;

/**
 * 异步获取 aid 的结果
 */
public interface AidCallback {

    /**
     * @param success 是否拿到 aid
     * @param aid     拿到的 aid，失败时为之前保存的值（可能为空）
     */
    void onAidResult(boolean success, String aid);
}
