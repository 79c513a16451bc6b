/*
 * Two overloads let a camera preview report a captured picture either as a saved file path or as a
 * Bitmap.
 */
package com.tb.android.lib.camera;

import android.graphics.Bitmap;

/**
 * CameraPreview 拍照结果：保存图片时给出文件路径，否则给出图片（失败时为 null）
 */
public interface PictureCallback {

    void onPictureTakenResult(String path);

    void onPictureTakenResult(Bitmap bitmap);
}
