/*
 * Single-method callback that FileUtil invokes after an image file has been written successfully.
 */
package com.selriza.android.safe.util.file;

/**
 * 图片保存完成的回调
 */
public interface UploadFaceCallback {
    void uploadFace();
}
