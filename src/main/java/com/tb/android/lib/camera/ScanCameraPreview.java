/*
 * Scans QR codes in live camera preview frames and reports the first decoded text on the main
 * thread. start opens the camera through the inherited openCamera, onCameraOpened registers this
 * view as the preview callback, and onSurfaceReady calls start so scanning begins once the surface
 * exists. Each accepted frame goes to a single-thread executor running
 * CameraPictureAnalysis.decodeQrCode, with the volatile scanning and decoding flags shared by the
 * camera callback, the decoder thread and the main thread. stop, also run on detach, releases the
 * camera and shuts the executor down, so a later start builds a new one.
 */
package com.tb.android.lib.camera;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 扫码预览（后置相机），界面显示后自动识别预览中的二维码，结果通过 ScanCallback 返回
 */
public class ScanCameraPreview extends BaseCameraPreview implements Camera.PreviewCallback {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private ExecutorService decoder;
    private ScanCallback scanCallback;
    /**
     * True from a successful start until the first delivered result or stop; while false, frames
     * and pending results are dropped.
     */
    private volatile boolean scanning;
    /**
     * Set while one frame is being decoded, so at most one decode task exists and frames arriving
     * meanwhile are skipped.
     */
    private volatile boolean decoding;

    public ScanCameraPreview(Context context) {
        this(context, null);
    }

    public ScanCameraPreview(Context context, AttributeSet attrs) {
        super(context, attrs, false);
        addView(new ScanFrameView(context), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setScanCallback(ScanCallback scanCallback) {
        this.scanCallback = scanCallback;
    }

    /**
     * 打开相机开始识别；打开失败时回调 openCameraFail
     */
    public void start() {
        // Recreated here because stop shuts the executor down and nulls it.
        if (decoder == null) {
            decoder = Executors.newSingleThreadExecutor();
        }
        // Set before openCamera so frames arriving as soon as the preview starts are accepted;
        // reset if opening fails.
        scanning = true;
        if (!openCamera()) {
            scanning = false;
            if (scanCallback != null) {
                scanCallback.openCameraFail();
            }
        }
    }

    /**
     * 停止识别并释放相机
     */
    public void stop() {
        scanning = false;
        releaseCamera();
        if (decoder != null) {
            // shutdownNow interrupts a running decode, and with decoder null any late frame
            // returns early in onPreviewFrame.
            decoder.shutdownNow();
            decoder = null;
        }
    }

    @Override
    protected void onCameraOpened(Camera camera) {
        camera.setPreviewCallback(this);
    }

    @Override
    protected void onSurfaceReady() {
        start();
    }

    @Override
    protected void onDetachedFromWindow() {
        stop();
        super.onDetachedFromWindow();
    }

    @Override
    public void onPreviewFrame(final byte[] data, Camera cam) {
        // Drops the frame unless scanning, no decode is running, and both the executor and the
        // inherited camera exist.
        if (!scanning || decoding || decoder == null || camera == null) {
            return;
        }
        final Camera.Size size = camera.getParameters().getPreviewSize();
        if (size == null) {
            return;
        }
        final int width = size.width;
        final int height = size.height;
        // Marked on the camera callback thread before queuing, so following frames are dropped
        // until the task finishes.
        decoding = true;
        decoder.execute(new Runnable() {
            @Override
            public void run() {
                final String text = CameraPictureAnalysis.decodeQrCode(data, width, height);
                // Cleared before the null check so the next frame can be decoded whether or not
                // this one held a code.
                decoding = false;
                if (text == null) {
                    return;
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Rechecked on the main thread: if stop ran or an earlier result already
                        // cleared scanning, this text is discarded, so one start yields at most
                        // one onScanResult.
                        if (scanning) {
                            scanning = false;
                            if (scanCallback != null) {
                                scanCallback.onScanResult(text);
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * 中间的取景框
     */
    private static class ScanFrameView extends View {

        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        ScanFrameView(Context context) {
            super(context);
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(Color.GREEN);
            paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // Centered square two thirds of the shorter side: a 900 by 1200 view gives side 600,
            // left 150, top 300.
            int side = Math.min(getWidth(), getHeight()) * 2 / 3;
            int left = (getWidth() - side) / 2;
            int top = (getHeight() - side) / 2;
            canvas.drawRect(left, top, left + side, top + side, paint);
        }
    }
}
