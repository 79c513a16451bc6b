// Stand-in for the CloudWalk liveness SDK (cn.cloudwalk.libproject.LiveActivity): the face screen. It opens the
// (front) camera, shows the preview and a countdown of Bulider.timerCount seconds, takes one picture and hands it
// to Bulider.mResultCallBack as JPEG (passed when the picture is not empty). No liveness actions are asked or
// judged: whether the face is right is for the server that receives the picture. Timeout, camera failure and back
// report a failure; with a result page a failure waits there (retry / back) and, after
// Bulider.onlineAutomaticReturn minutes, reports Bulider.AUTO_SIGN_OUT.
package cn.cloudwalk.libproject;

import android.app.Activity;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;

import cn.cloudwalk.libproject.callback.ResultCallBack;
import cn.cloudwalk.libproject.util.AutoSignOut;

public class LiveActivity extends Activity implements SurfaceHolder.Callback, Camera.PictureCallback {
    public static final int CODE_OK = 0, CODE_TIMEOUT = 1, CODE_CAMERA = 2, CODE_NO_PICTURE = 3, CODE_CANCEL = 4;

    private SurfaceView preview;
    private TextView tip, resultText;
    private LinearLayout resultPage;
    private Camera camera;
    private boolean surfaceReady, taking, delivered;
    private CountDownTimer countdown;
    private AutoSignOut autoSignOut;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        preview = new SurfaceView(this);
        preview.getHolder().addCallback(this);
        root.addView(preview);
        tip = new TextView(this);
        tip.setTextColor(Color.WHITE);
        tip.setTextSize(18);
        tip.setPadding(0, 0, 0, 96);
        root.addView(tip, new FrameLayout.LayoutParams(-2, -2, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));

        resultPage = new LinearLayout(this);
        resultPage.setOrientation(LinearLayout.VERTICAL);
        resultPage.setGravity(Gravity.CENTER);
        resultPage.setBackgroundColor(Color.WHITE);
        resultText = new TextView(this);
        resultText.setTextSize(18);
        resultText.setTextColor(Color.BLACK);
        resultPage.addView(resultText);
        Button retry = new Button(this);
        retry.setText("重新检测");
        retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopAutoSignOut();
                resultPage.setVisibility(View.GONE);
                startCheck();
            }
        });
        resultPage.addView(retry);
        Button back = new Button(this);
        back.setText("返回");
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        resultPage.addView(back);
        resultPage.setVisibility(View.GONE);
        root.addView(resultPage, new FrameLayout.LayoutParams(-1, -1));
        setContentView(root);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!delivered && resultPage.getVisibility() != View.VISIBLE) startCheck();
    }

    @Override
    protected void onPause() {
        super.onPause();
        stopCheck();
    }

    @Override
    public void onBackPressed() {
        deliver(false, "检测已取消", CODE_CANCEL, null);
    }

    @Override
    protected void onDestroy() {
        stopCheck();
        stopAutoSignOut();
        if (isFinishing()) deliver(false, "检测已取消", CODE_CANCEL, null);
        super.onDestroy();
    }

    private void startCheck() {
        stopCheck();
        try {
            camera = openFrontCamera();
        } catch (RuntimeException e) {
            camera = null;
        }
        if (camera == null) {
            fail("相机打开失败", CODE_CAMERA);
            return;
        }
        if (surfaceReady) startPreview();
        countdown = new CountDownTimer(Math.max(1, Bulider.timerCount) * 1000L, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                tip.setText("请正对屏幕 " + (millisUntilFinished + 999) / 1000 + "s");
            }

            @Override
            public void onFinish() {
                fail("检测超时", CODE_TIMEOUT);
            }
        }.start();
        tip.postDelayed(capture, 1000);
    }

    private final Runnable capture = new Runnable() {
        @Override
        public void run() {
            if (camera == null || taking) return;
            try {
                taking = true;
                camera.takePicture(null, null, LiveActivity.this);
            } catch (RuntimeException e) { // preview not running yet
                taking = false;
                tip.postDelayed(this, 500);
            }
        }
    };

    @Override
    public void onPictureTaken(byte[] data, Camera cam) {
        taking = false;
        if (data != null && data.length > 0) {
            stopCheck();
            deliver(true, "检测成功", CODE_OK, data);
        } else {
            fail("未拍到照片", CODE_NO_PICTURE);
        }
    }

    private void fail(String message, int code) {
        stopCheck();
        if (!Bulider.resultPage) {
            deliver(false, message, code, null);
            return;
        }
        resultText.setText(message);
        resultPage.setVisibility(View.VISIBLE);
        if (Bulider.onlineAutomaticReturn > 0) {
            stopAutoSignOut();
            autoSignOut = new AutoSignOut(Bulider.onlineAutomaticReturn * 60000L, 1000L, new AutoSignOut.SignOutInterface() {
                @Override
                public void onSignOut() {
                    deliver(false, "长时间没有验证", Bulider.AUTO_SIGN_OUT, null);
                }
            });
            autoSignOut.start();
        }
    }

    private void deliver(boolean passed, String message, int code, byte[] image) {
        if (delivered) return;
        delivered = true;
        stopAutoSignOut();
        ResultCallBack callBack = Bulider.mResultCallBack;
        // The score is always 0 and the extras map is always empty in this stub, because no
        // liveness model judges the face here; the SDK's own check fills the score from its
        // analysis.
        if (callBack != null) callBack.result(passed, true, message, 0, code, image, new HashMap<Integer, byte[]>());
        if (!isFinishing()) finish();
    }

    private static Camera openFrontCamera() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) return Camera.open(i);
        }
        return Camera.open();
    }

    private void startPreview() {
        try {
            camera.setPreviewDisplay(preview.getHolder());
            camera.startPreview();
        } catch (Exception ignored) { // the picture is then tried again until the countdown ends
        }
    }

    private void stopCheck() {
        tip.removeCallbacks(capture);
        if (countdown != null) countdown.cancel();
        countdown = null;
        taking = false;
        if (camera != null) {
            camera.release();
            camera = null;
        }
    }

    private void stopAutoSignOut() {
        if (autoSignOut != null) autoSignOut.stopTimer();
        autoSignOut = null;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        if (camera != null) startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
        if (camera != null) camera.stopPreview();
    }
}
