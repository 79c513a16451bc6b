/*
 * A FrameLayout that fills itself with a SurfaceView and runs a legacy Camera preview on it.
 * Subclasses call openCamera from onSurfaceReady, which runs when the surface is created.
 * openCamera picks a front or back camera, sets the display orientation and pictureRotation from
 * the screen rotation, and enables continuous focus where supported. It then starts the preview on
 * the held surface. The camera is released when the surface is destroyed or the view leaves its
 * window, and it stays null until reopened.
 */
package com.tb.android.lib.camera;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;
import android.widget.FrameLayout;

import java.io.IOException;
import java.util.List;

/**
 * 相机预览：界面显示时打开相机（front 为前置优先），预览画面显示在内部的 SurfaceView 上
 */
abstract class BaseCameraPreview extends FrameLayout implements SurfaceHolder.Callback {

    private static final String TAG = "CameraPreview";

    private final boolean front;
    private SurfaceHolder holder;
    protected Camera camera;
    /** 相机画面相对屏幕自然方向需要顺时针旋转的角度 */
    protected int pictureRotation = 90;

    BaseCameraPreview(Context context, AttributeSet attrs, boolean front) {
        super(context, attrs);
        this.front = front;
        SurfaceView surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(this);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * 打开相机并开始预览；已打开时只补上预览画面。打开失败返回 false。
     */
    protected boolean openCamera() {
        if (camera == null) {
            try {
                Camera.CameraInfo info = new Camera.CameraInfo();
                int id = findCamera(info);
                // An id of -1 means no cameras were listed, so the default Camera.open is tried
                // instead.
                camera = id < 0 ? Camera.open() : Camera.open(id);
                if (camera == null) {
                    return false;
                }
                int degrees = displayDegrees();
                boolean isFront = id >= 0 && info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
                // Without camera info, the sensor orientation is taken to be 90 degrees.
                int orientation = id < 0 ? 90 : info.orientation;
                // Front cameras are mirrored, so their sum is inverted: a front sensor at 270 with
                // display at 0 gives 90, and a back sensor at 90 with display at 90 gives 0.
                camera.setDisplayOrientation(isFront ? (360 - (orientation + degrees) % 360) % 360
                        : (orientation - degrees + 360) % 360);
                // Unlike the preview value, the front case is not inverted here: a front sensor at
                // 270 with display at 0 gives 270, and a back sensor at 90 with display at 0 gives
                // 90.
                pictureRotation = isFront ? (orientation + degrees) % 360 : (orientation - degrees + 360) % 360;
                Camera.Parameters parameters = camera.getParameters();
                List<String> focusModes = parameters.getSupportedFocusModes();
                // Set only when supported, since setParameters rejects unsupported values.
                if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                    parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                    camera.setParameters(parameters);
                }
                onCameraOpened(camera);
            } catch (RuntimeException e) {
                Log.e(TAG, "open camera failed", e);
                // Releasing a half-set-up camera lets a later call start from scratch.
                releaseCamera();
                return false;
            }
        }
        // Without a surface the camera stays open and true is still returned; preview errors are
        // only logged.
        if (holder != null) {
            try {
                camera.setPreviewDisplay(holder);
                camera.startPreview();
            } catch (IOException | RuntimeException e) {
                Log.e(TAG, "start preview failed", e);
            }
        }
        return true;
    }

    /**
     * 相机打开后、开始预览前调用
     */
    protected void onCameraOpened(Camera camera) {
    }

    protected void releaseCamera() {
        if (camera != null) {
            try {
                // Detaches the preview callback and stops the preview first; failures here are
                // ignored so release still runs.
                camera.setPreviewCallback(null);
                camera.stopPreview();
            } catch (RuntimeException ignored) {
            }
            camera.release();
            camera = null;
        }
    }

    /**
     * 需要的朝向的相机编号，没有时为 -1（用默认相机）
     */
    private int findCamera(Camera.CameraInfo info) {
        int wanted = front ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        int count = Camera.getNumberOfCameras();
        for (int i = 0; i < count; i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == wanted) {
                return i;
            }
        }
        if (count > 0) {
            // Falls back to camera 0 and refills info so its facing and orientation match the
            // camera returned.
            Camera.getCameraInfo(0, info);
            return 0;
        }
        return -1;
    }

    private int displayDegrees() {
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        // Without a WindowManager, the natural orientation (0) is used.
        switch (wm == null ? Surface.ROTATION_0 : wm.getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                return 90;
            case Surface.ROTATION_180:
                return 180;
            case Surface.ROTATION_270:
                return 270;
            default:
                return 0;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Kept so openCamera can attach the preview once a camera is open.
        this.holder = holder;
        onSurfaceReady();
    }

    /**
     * 预览画面可用（界面显示）时调用
     */
    protected abstract void onSurfaceReady();

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Cleared before release so a later openCamera will not bind the destroyed surface.
        this.holder = null;
        releaseCamera();
    }

    @Override
    protected void onDetachedFromWindow() {
        releaseCamera();
        super.onDetachedFromWindow();
    }
}
