/*
 * A BaseCameraPreview on the front camera, with a shutter button drawn over the bottom of the
 * preview. The camera opens when the surface is ready. A tap takes a picture, and the JPEG is
 * decoded and rotated by pictureRotation. deliver then either saves it and reports the file path,
 * or reports the bitmap itself.
 */
package com.tb.android.lib.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

/**
 * 拍照预览（前置相机优先），底部“拍照”按钮拍照后通过 PictureCallback 返回结果
 */
public class CameraPreview extends BaseCameraPreview {

    private PictureCallback pictureCallback;
    private boolean saveBitmap;
    private boolean taking;

    public CameraPreview(Context context) {
        this(context, null);
    }

    public CameraPreview(Context context, AttributeSet attrs) {
        super(context, attrs, true);
        Button shutter = new Button(context);
        shutter.setText("拍照");
        shutter.setTextColor(Color.WHITE);
        shutter.setBackgroundColor(0xFF00ABD8);
        float density = getResources().getDisplayMetrics().density;
        // The button is 120 by 48 dp, centered 32 dp above the bottom edge; dp values are turned
        // into pixels with the display density.
        LayoutParams lp = new LayoutParams((int) (120 * density), (int) (48 * density), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        lp.bottomMargin = (int) (32 * density);
        addView(shutter, lp);
        shutter.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                takePicture();
            }
        });
    }

    public void setPictureCallback(PictureCallback pictureCallback) {
        this.pictureCallback = pictureCallback;
    }

    /**
     * true：照片存为 CameraPictureAnalysis.getCacheFile/face1.jpg，回调路径；false：回调图片
     */
    public void setSaveBtimap(boolean saveBitmap) {
        this.saveBitmap = saveBitmap;
    }

    /**
     * 停止预览并释放相机
     */
    public void stop() {
        releaseCamera();
    }

    @Override
    protected void onSurfaceReady() {
        if (!openCamera()) {
            Toast.makeText(getContext(), "无法打开相机，请检查相机权限", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 拍照；相机不可用时回调 null 图片
     */
    private void takePicture() {
        // Ignores taps while a capture is pending, since its callback has not yet arrived.
        if (taking) {
            return;
        }
        if (camera == null) {
            deliver(null);
            return;
        }
        taking = true;
        try {
            camera.takePicture(null, null, new Camera.PictureCallback() {
                @Override
                public void onPictureTaken(byte[] data, Camera cam) {
                    taking = false;
                    try {
                        // The preview stops after a capture, so it is restarted before the result
                        // is delivered.
                        cam.startPreview();
                    } catch (RuntimeException ignored) {
                    }
                    deliver(CameraPictureAnalysis.decodePicture(data, pictureRotation));
                }
            });
        } catch (RuntimeException e) {
            taking = false;
            // Clears the flag so later taps work, and reports a null bitmap.
            deliver(null);
        }
    }

    private void deliver(Bitmap bitmap) {
        if (pictureCallback == null) {
            return;
        }
        // A path is reported only when saving was requested, a bitmap exists and the write
        // succeeded; otherwise the bitmap, possibly null, is passed instead.
        String path = saveBitmap && bitmap != null ? CameraPictureAnalysis.savePicture(getContext(), bitmap) : null;
        if (path != null) {
            pictureCallback.onPictureTakenResult(path);
        } else {
            pictureCallback.onPictureTakenResult(bitmap);
        }
    }
}
