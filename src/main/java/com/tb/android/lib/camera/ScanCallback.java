/*
 * Callbacks from ScanCameraPreview: the decoded QR text on success, and a notice when start cannot
 * open the camera.
 */
package com.tb.android.lib.camera;

/**
 * ScanCameraPreview 扫码结果
 */
public interface ScanCallback {

    /**
     * 识别出的二维码内容，主线程回调；回调后停止识别，需再识别时调用 start()
     */
    void onScanResult(String result);

    void openCameraFail();
}
