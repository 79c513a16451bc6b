/*
 * Runs one sign-in, sign-out or spot-check screen for the training record passed in the intent
 * under "sigin". It loads plan details from the server and starts positioning. Only after a
 * location fix that falls within the allowed distance of the target, or right away for role type
 * 2, does it start a countdown and make the sign image clickable. A click opens a camera or
 * liveness-check activity, and its result either reports an outcome (result code 20) or asks this
 * screen to upload the cached face photo (result code 18). The isStartDownTimer flag is shared by
 * every path: it is false while a countdown runs and true after a timeout or relocation, and
 * upload failures are only reported while it is false.
 */
package com.selriza.android.safe.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.tb.android.lib.camera.CameraPictureAnalysis;
import com.selriza.android.library.AppManager;
import com.selriza.android.library.BaseActivity;
import com.selriza.android.library.StringUtil;
import com.selriza.android.library.exception.HttpException;
import com.selriza.android.library.http.ResponseInfo;
import com.selriza.android.library.http.callback.RequestCallBack;
import com.selriza.android.library.view.ToastUtil;
import com.selriza.android.safe.R;
import com.selriza.android.safe.SelrizaApp;
import com.selriza.android.safe.dao.APIClient;
import com.selriza.android.safe.entity.SiginInMsg;
import com.selriza.android.safe.util.DownTimerUtil;
import com.selriza.android.safe.util.LocationManager;
import com.selriza.android.safe.util.ReadImgToBinaryUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The screen is its own click listener, so the back button, the relocation icon and the sign image
 * all go through onClick and are told apart by view id.
 */
public class SiginInActivity extends BaseActivity implements View.OnClickListener {
    private ImageButton imgBtnNavigationLeft;
    private TextView tvPlanName;
    private TextView tvCompanyName;
    private TextView tvUsefulTime;
    private TextView tvTrainTime;
    private TextView tvCurrentFinishedTime;
    private TextView tvTargetLocation;
    private TextView tvCurrentLocation;
    private TextView tvUserName;
    private TextView tvErrorMsg;
    private TextView tvDownTimer;
    private ImageView imgRelocation;
    private TextView tvRoleName;
    private int isLiveVivoDetection = 0;// 0无活体检测功能，1有活体检测功能
    /**
     * Defaults to 3, but getPlanDetail overwrites it with "vivoCheckTime". It is passed on only to
     * LivingSignActivity, as "liveCount".
     */
    private int liveCount = 3;
    private int vivoDetectTimeout = 10;// 活体检测超时时间
    private ImageView imgSignIn;
    private Button btnNavigationTitle;
    /**
     * Read from the intent extra "sigin". onClick also writes the user's id card and current
     * coordinate into it before it is handed to the capture activity and the upload.
     */
    private SiginInMsg siginInMsg;
    ProgressBar probLoading;
    LinearLayout llLocationPromit;
    LocationManager locationManager;
    /**
     * True means no countdown is running and initDownTimer may start one. It is cleared when a
     * countdown starts and set again on timeout or relocation.
     */
    boolean isStartDownTimer = true;
    DownTimerUtil downTimerUtil;
    /**
     * The raw location string from the latest fix. It is null until the first fix and is sent as
     * the coordinate on sign-in.
     */
    String currentLocation;
    /**
     * Valid time in seconds, taken from getValidTime. initDownTimer multiplies it by 1000 for the
     * timer's millisecond total.
     */
    private int time;
    private int unFinishedTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before initData, because initData and its location callback write to
        // the views it looks up.
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.spot_check);
        initView();
        initData();
        setListener();
    }

    public void initView() {
        tvPlanName = (TextView) findViewById(R.id.tv_plan_name);
        tvCompanyName = (TextView) findViewById(R.id.tv_company_name);
        tvUsefulTime = (TextView) findViewById(R.id.tv_useful_time);
        tvTrainTime = (TextView) findViewById(R.id.tv_train_time);
        tvCurrentFinishedTime = (TextView) findView(R.id.tv_current_finished_time);
        tvTargetLocation = (TextView) findViewById(R.id.tv_target_location);
        tvCurrentLocation = (TextView) findViewById(R.id.tv_current_location);
        tvErrorMsg = (TextView) findViewById(R.id.tv_error_msg);
        imgRelocation = (ImageView) findViewById(R.id.img_relocation);
        tvUserName = (TextView) findViewById(R.id.tv_user_name);
        imgSignIn = (ImageView) findViewById(R.id.img_sign_in);

        imgBtnNavigationLeft = (ImageButton) findViewById(R.id.imgBtnNavigationLeft);
        btnNavigationTitle = (Button) findViewById(R.id.btnNavigationTitle);
        probLoading = (ProgressBar) findViewById(R.id.loading);
        llLocationPromit = (LinearLayout) findViewById(R.id.ll_location_promit);
        tvRoleName = (TextView) findViewById(R.id.tv_role_name);
        tvDownTimer = (TextView) findViewById(R.id.tv_down_timer);
    }

    public void initData() {
        // Callers must put a SiginInMsg under "sigin", since every later step dereferences it.
        siginInMsg = (SiginInMsg) this.getIntent().getSerializableExtra("sigin");
        time = siginInMsg.getValidTime();
        unFinishedTime = 0;
        tvRoleName.setText(siginInMsg.getRoleName());
        // The title follows curdType: 1 is sign-in, 2 is sign-out, and any other value, not just
        // 3, falls back to the spot-check title.
        if (siginInMsg.getCurdType() == 1) {
            btnNavigationTitle.setText("签到");
        } else if (siginInMsg.getCurdType() == 2) {
            btnNavigationTitle.setText("签退");
        } else {
            btnNavigationTitle.setText("抽验");
        }
        tvUserName.setText(SelrizaApp.getAppobj().getUserinfo().getUserName());

        // Each location fix lands here. It hides the spinner and shows the relocation icon again,
        // so the user can retry after a failed range check.
        locationManager = new LocationManager(this, new LocationManager.LocationInterface() {
            @Override
            public void getLocation(String location, String currentAdress) {
                probLoading.setVisibility(View.GONE);
                imgRelocation.setVisibility(View.VISIBLE);
                currentLocation = location;
                tvCurrentLocation.setText("当前位置：" + currentAdress);
                tvTargetLocation.setVisibility(View.GONE);
                // Role type 2 skips the distance check completely and arms the sign image on any
                // fix.
                if (siginInMsg.getRoleType() != 2) {
                    llLocationPromit.setVisibility(View.GONE);
                    LatLng latLongCurrent = locationManager.stringToLatLng(location);
                    // An empty target coordinate is handled like being out of range: a notice
                    // shows and the sign image stays inert.
                    if (!StringUtil.isNullOrEmpty(siginInMsg.getCoordinate())) {
                        LatLng latLngTarget = locationManager.stringToLatLng(siginInMsg.getCoordinate());
                        // Asks for a description of the target point. getSematicDescription shows
                        // the target row again with that text.
                        locationManager.getGeoCoderResult(latLngTarget);
                        double mDistance = locationManager.getDistance(latLongCurrent, latLngTarget);
                        // The comparison is strict. With an allowed distance of 500, a measured
                        // 499.9 arms the button and exactly 500 shows the offset prompt.
                        if (mDistance < siginInMsg.getDistance()) {
                            // Repeated fixes don't reset the countdown, because initDownTimer does
                            // nothing while isStartDownTimer is false.
                            initDownTimer();
                            imgSignIn.setOnClickListener(SiginInActivity.this);
                            // A curdType outside 1 to 3 leaves the default image in place, but the
                            // click listener is still attached.
                            if (siginInMsg.getCurdType() == 1) {
                                imgSignIn.setImageResource(R.drawable.sign_in);
                            } else if (siginInMsg.getCurdType() == 2) {
                                imgSignIn.setImageResource(R.drawable.sign_out);
                            } else if (siginInMsg.getCurdType() == 3) {
                                imgSignIn.setImageResource(R.drawable.sign_test);
                            }
                        } else {// 不在课时所在的范围
                            llLocationPromit.setVisibility(View.VISIBLE);
                            tvErrorMsg.setVisibility(View.VISIBLE);
                            tvErrorMsg.setText("提示：您的位置已偏移，请重新定位");
                        }
                    } else {
                        tvTargetLocation.setVisibility(View.VISIBLE);
                        tvTargetLocation.setText("目标位置：目标位置为空");
                        llLocationPromit.setVisibility(View.VISIBLE);
                        tvErrorMsg.setVisibility(View.VISIBLE);
                        tvErrorMsg.setText("提示：您的位置已偏移，请重新定位");
                    }
                } else {
                    initDownTimer();
                    if (siginInMsg.getCurdType() == 1) {
                        imgSignIn.setImageResource(R.drawable.sign_in);
                    } else if (siginInMsg.getCurdType() == 2) {
                        imgSignIn.setImageResource(R.drawable.sign_out);
                    } else if (siginInMsg.getCurdType() == 3) {
                        imgSignIn.setImageResource(R.drawable.sign_test);
                    }
                    imgSignIn.setOnClickListener(SiginInActivity.this);

                }

            }

            @Override
            public void getSematicDescription(String description) {
                tvTargetLocation.setVisibility(View.VISIBLE);
                tvTargetLocation.setText("目标位置：" + description);
            }
        });
        // For role type 1 sign-out, positioning waits until getPlanDetail has checked the
        // unfinished minutes. Every other combination starts locating at once.
        if (!(siginInMsg.getRoleType() == 1
                && siginInMsg.getCurdType() == 2)) {
            locationManager.onStart();

        }
        // Runs alongside positioning. Until the response arrives, a click uses the field defaults:
        // detection off, 3 checks and a 10 second timeout.
        getPlanDetail(SelrizaApp.getAppobj().getUserinfo().getIdCard(), siginInMsg.getTrainTermId(), siginInMsg.getSpotTrainRecordId());
    }

    public void setListener() {
        imgBtnNavigationLeft.setOnClickListener(this);
        imgRelocation.setOnClickListener(this);
    }

    /**
     * The flag makes this a one-shot: it only builds a new timer after a timeout or relocation has
     * set the flag back. For example, a validTime of 60 gives a 60000 ms countdown ticking every
     * 1000 ms into tvDownTimer.
     */
    private void initDownTimer() {
        if (isStartDownTimer) {
            isStartDownTimer = false;
            downTimerUtil = new DownTimerUtil(time * 1000, 1000L, tvDownTimer, "3", new DownTimerUtil.TimerInterface() {
                @Override
                public void timeOut() {
                    // Resetting the flag here lets onActivityResult and the upload callbacks know
                    // the countdown has expired.
                    isStartDownTimer = true;
                    downTimerUtil.stopTimer();
                    showOneButtonDialog(SiginInActivity.this, false, "温馨提示", "操作超时！", "确定", new MyCallback() {
                        @Override
                        public void onclick() {
                            AppManager.getInstance().finishActivity(SiginInActivity.class);
                        }
                    });
                }

                @Override
                public void checkFace() {

                }
            });
            downTimerUtil.reStart();
        }
    }

    /**
     * The last accepted sign-image click time. It starts at 0, so the first click always passes.
     */
    long mLastClickTime = 0;
    /**
     * Minimum gap in milliseconds between two accepted sign-image clicks.
     */
    long timeInterval = 2000;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgBtnNavigationLeft:
                AppManager.getInstance().finishActivity(SiginInActivity.class);
                break;
            case R.id.img_relocation:
                if (locationManager != null) {
                    // Relocating abandons the running countdown and clears the way, so the next
                    // fix starts a fresh one from the full valid time.
                    isStartDownTimer = true;
                    if (downTimerUtil != null) {
                        downTimerUtil.stopTimer();
                    }
                    probLoading.setVisibility(View.VISIBLE);
                    imgRelocation.setVisibility(View.GONE);
                    locationManager.reStart();
                } else {
                    ToastUtil.showToast(this, "正在初始化定位相关数据，请稍等...", 0);
                }
                break;
            case R.id.img_sign_in:
                // Debounce: with an accepted click at t=0, a click at 1500 ms is ignored and one
                // at 2500 ms goes through.
                if (System.currentTimeMillis() - mLastClickTime > timeInterval) {
                    siginInMsg.setIdCard(SelrizaApp.getAppobj().getUserinfo().getIdCard());
                    // This replaces the target coordinate in the shared message, which
                    // uploadCentralize later sends as well.
                    siginInMsg.setCoordinate(currentLocation);// 传递当前位置
                    // 0 调用系统相机拍照，否则开启活体检测
                    Intent intent = new Intent();
                    // isLiveVivoDetection is 0 until getPlanDetail sets it from the server, so
                    // early clicks always go to the camera activity.
                    if (isLiveVivoDetection == 0) {
                        intent.setClass(this, CameraSignActivty.class);
                    } else {
                        intent.setClass(this, LivingSignActivity.class);
                        intent.putExtra("liveCount", liveCount);
                        intent.putExtra("vivoDetectTimeout", vivoDetectTimeout);
                    }
                    intent.putExtra("sigin", siginInMsg);
                    // onActivityResult ignores this request code and branches only on the result
                    // code.
                    SiginInActivity.this.startActivityForResult(intent, 100);
                    mLastClickTime = System.currentTimeMillis();
                }

                break;
            default:
                break;
        }
    }

    /**
     * A response with "success" false is ignored silently. A missing "data" or "userTrainPlanDto"
     * object throws a JSONException, which is only printed, so the views keep their layout text.
     */
    public void getPlanDetail(String idCard, String planDetailId, String cardId) {
        APIClient.getInstance().getPlanDetails(idCard, planDetailId, cardId, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                Log.i("SiginInActivity", "getPlanDetail onSuccess获取计划详情成功=" + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    boolean success = jsonObject.optBoolean("success");
                    if (success) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        JSONObject userTrainPlanDto = data.getJSONObject("userTrainPlanDto");
                        tvPlanName.setText(userTrainPlanDto.optString("planName"));
                        tvCompanyName.setText(userTrainPlanDto.optString("orgName"));
                        tvUsefulTime.setText(userTrainPlanDto.optString("startTime") + " 至 " + userTrainPlanDto.optString("endTime"));
                        // optInt returns 0 for missing keys, so absent minutes show as "0" before
                        // the unit.
                        int finishedTime = userTrainPlanDto.optInt("finishedTime", 0);
                        tvTrainTime.setText(finishedTime + "分钟");
                        int currentFinishedTime = userTrainPlanDto.optInt("currentFinishedTime", 0);
                        tvCurrentFinishedTime.setText(currentFinishedTime + "分钟");

                        int unFinishedTime = userTrainPlanDto.optInt("unFinishedTime", 0);
                        // These overwrite the field defaults. A missing key yields 0 here, not the
                        // initial 3 and 10.
                        liveCount = userTrainPlanDto.optInt("vivoCheckTime", 0);
                        vivoDetectTimeout = userTrainPlanDto.optInt("vivoDetectTimeout", 0);
                        isLiveVivoDetection = userTrainPlanDto.optInt("isLiveVivoDetection", 0);
                        // For role type 1 sign-out with, say, 30 minutes done and 15 left, the
                        // user must confirm. Confirming starts positioning and cancelling closes
                        // the screen. With 0 minutes left, positioning starts without asking.
                        if (siginInMsg.getCurdType() == 2
                                && siginInMsg.getRoleType() == 1) {
                            if (unFinishedTime > 0) {
                                showTwoButtonDialog(SiginInActivity.this, false, "提示", "已完成" + finishedTime + "分钟，剩余" + unFinishedTime + "分钟未学习,确认签退？", "确定", "取消", new MyCallback() {
                                    @Override
                                    public void onclick() {
                                        locationManager.onStart();
                                    }
                                }, new MyCallback() {
                                    @Override
                                    public void onclick() {
                                        AppManager.getInstance().finishActivity(SiginInActivity.class);
                                    }
                                });
                            } else {
                                locationManager.onStart();
                            }

                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // On failure only a toast appears, so for role type 1 sign-out positioning is
                // never started.
                Log.i("SiginInActivity", "getPlanDetail onFailure 获取计划详情失败=" + s);
                ToastUtil.showToast(SiginInActivity.this, "获取计划详情连接失败", 0);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i("SiginInActivity---", "onActivityResult= resultCode= " + resultCode + ",isStartDownTimer=" + isStartDownTimer);
        if (resultCode == 20) {
            siginInResult(data.getBooleanExtra("isPass", false), data.getStringExtra("msg"));
        } else if (resultCode == 18) {
            // A false flag means the countdown is still running, so it is paused while the upload
            // is in flight. Otherwise time ran out or a relocation reset it, and a timeout dialog
            // closes the screen.
            if (!isStartDownTimer) {
                downTimerUtil.pause();
                uploadCentralize();
            } else {
                Log.i("SiginInActivity", "onActivityResult拍照超时了");
                showOneButtonDialog(this, false, "温馨提示", "操作超时！", "确定", new MyCallback() {
                    @Override
                    public void onclick() {
                        AppManager.getInstance().finishActivity(SiginInActivity.class);
                    }
                });
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // However the screen closes, positioning and the countdown end with it.
        if (locationManager != null) {
            locationManager.onDestory();
        }
        if (downTimerUtil != null) {
            downTimerUtil.stopTimer();
        }
    }

    @Override
    public void onBackPressed() {
        // Back goes through AppManager, the same way as the navigation button.
        AppManager.getInstance().finishActivity(SiginInActivity.class);
    }

    /**
     * The shared callback for uploadCentralize. It removes the progress dialog and passes the
     * server's "success" and "msg" to siginInResult.
     */
    RequestCallBack<String> requestCallBack = new RequestCallBack<String>() {
        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            removeProgressDialog();
            String str = responseInfo.result;
            Log.i("cameraSignActivity", "上传签到照片成功==" + str);
            try {
                JSONObject obj = new JSONObject(str);
                boolean success = obj.optBoolean("success");
                String msg = obj.optString("msg");
                siginInResult(success, msg);
            } catch (JSONException e) {
                e.printStackTrace();
                // Parse and network failures are only reported while the countdown is still
                // running. After a timeout, the timeout dialog has already taken over.
                if (!isStartDownTimer) {
                    siginInResult(false, "上传失败！");
                }
            }
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            Log.i("cameraSignActivity", "error" + error.getMessage());
            removeProgressDialog();
            if (!isStartDownTimer) {
                siginInResult(false, "上传失败！");
            }
        }
    };


    /**
     * Decodes face1.jpg from the camera library's cache directory. If no bitmap results, it only
     * logs, with no upload and no dialog.
     */
    private void uploadCentralize() {
        Bitmap bitmap = BitmapFactory.decodeFile(CameraPictureAnalysis
                .getCacheFile(this) + "/face1.jpg");
        if (bitmap != null) {
            showProgressDialog("图片上传验证中...");
            Log.i("SiginInActivity ", ReadImgToBinaryUtil.imgToBase64(null, bitmap, null));
            APIClient.getInstance().uploadCentralize(
                    siginInMsg,
                    ReadImgToBinaryUtil.imgToBase64(null, bitmap, null),
                    requestCallBack
            );

        } else {
            Log.i("SiginInActivity", "获取的照片为空===");
        }
    }

    /**
     * Success shows any non-empty message and closes the screen. Failure calls reStart on the
     * countdown paused before the upload and shows the message. Its button closes the screen only
     * if the countdown has expired by the time it is pressed, and otherwise leaves the user free
     * to try again.
     */
    private void siginInResult(boolean isSuccess, String msg) {
        if (isSuccess) {
            if (!StringUtil.isNullOrEmpty(msg)) {
                ToastUtil.showToast(SiginInActivity.this, msg, 0);
            }
            AppManager.getInstance().finishActivity(SiginInActivity.class);
        } else {
            downTimerUtil.reStart();
            showOneButtonDialog(this, false, "提示", msg, "确定", new MyCallback() {
                @Override
                public void onclick() {
                    Log.i("isStartDownTimer==", "siginInResult====" + isStartDownTimer);
                    if (isStartDownTimer) {
                        AppManager.getInstance().finishActivity(SiginInActivity.class);
                        ToastUtil.showToast(SiginInActivity.this, "操作超时!", 0);
                    }
                }
            });
        }
    }
}
