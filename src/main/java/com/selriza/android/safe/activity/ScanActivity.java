/*
 * Reads a QR code from the camera, checks it against the logged-in user, then asks the server
 * whether the code is still valid before opening sign-in. The preview hands each decoded string to
 * resultCallback. The callback stops the camera, parses the text as QrCode JSON and either rejects
 * it or calls isLearnOverdue. That method shows a progress dialog and calls APIClient. On success
 * it starts SiginInActivity with a SiginInMsg built from the reply's data and closes this screen.
 * Every server-side failure shows a dialog whose button calls scan.start(), so the user can scan
 * again without leaving.
 */
package com.selriza.android.safe.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.tb.android.lib.camera.ScanCallback;
import com.tb.android.lib.camera.ScanCameraPreview;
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
import com.selriza.android.safe.entity.QrCode;
import com.selriza.android.safe.entity.SiginInMsg;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 扫描二维码并校验身份
 */
public class ScanActivity extends BaseActivity {
    /**
     * Camera preview that decodes codes and reports each result to resultCallback; it is stopped
     * before a result is handled and restarted only from the retry dialogs.
     */
    ScanCameraPreview scan;
    ImageView ivBack;
    // 身份认证设置扫描回调
    private ScanCallback resultCallback = new ScanCallback() {

        // Scanning stops first, so no second result arrives while the check or a dialog is
        // pending. The server check runs only when the role type is 1 or the code's ID card equals
        // the logged-in user's; otherwise a mismatch dialog closes the screen.
        @Override
        public void onScanResult(String result) {
            Log.i("ScanActivity", "扫描结果==" + result);
            try {
                scan.stop();
                Gson gson = new Gson();
                QrCode qrCode = gson.fromJson(result, QrCode.class);
                Log.i("idcard=", qrCode.getIdCard() + "  ," + SelrizaApp.getAppobj().getUserinfo().getIdCard());
                if (qrCode.getRoleType() == 1 || qrCode.getIdCard().equals(SelrizaApp.getAppobj().getUserinfo().getIdCard())) {
                    isLearnOverdue(qrCode.getRandomData());
                } else {
                    showOneButtonDialog(ScanActivity.this, false, "温馨提示", "身份不匹配！", "确定", new MyCallback() {
                        @Override
                        public void onclick() {
                            AppManager.getInstance().finishActivity(ScanActivity.class);
                        }
                    });
                }
            } catch (Exception e) {
                // Bad JSON, or any exception while reading the fields, ends the scan: the raw text
                // is shown in a toast and the screen closes with no retry offered.
                e.printStackTrace();
                ToastUtil.showToast(ScanActivity.this, "数据解析异常:" + result, Toast.LENGTH_SHORT);
                AppManager.getInstance().finishActivity(ScanActivity.class);
            }

        }

        // Camera open failures are ignored here, so no message or dialog appears.
        @Override
        public void openCameraFail() {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scan);
        scan = (ScanCameraPreview) findViewById(R.id.scp_scan);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        // Wires the decode callback to the preview; the back arrow closes the screen through
        // AppManager, the same way onBackPressed does.
        scan.setScanCallback(resultCallback);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppManager.getInstance().finishActivity(ScanActivity.class);
            }
        });
    }

    @Override
    protected void onPause() {
        // Stops the camera whenever the screen leaves the foreground.
        scan.stop();
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        AppManager.getInstance().finishActivity(ScanActivity.class);
    }

    /**
     * 判断当前二维码信息是否可用
     * id 二维码序列号
     */
    private void isLearnOverdue(String id) {
        // The progress dialog covers the server check of the code's random data; both callbacks
        // remove it before doing anything else.
        showProgressDialog("正在验证二维码信息是否合法...");
        APIClient.getInstance().isLearnOverdue(id, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                removeProgressDialog();
                String json = responseInfo.result;
                Log.i("ScanActivity", "onSuccess验证二维码是否超时，连接服务器成功=" + responseInfo.result);
                try {
                    // org.json optString returns an empty string for a missing msg, so the expiry
                    // fallback text is shown; optBoolean returns false for a missing success flag,
                    // which takes the retry branch.
                    JSONObject jsonObject = new JSONObject(json);
                    String msg = jsonObject.optString("msg");
                    if (StringUtil.isNullOrEmpty(msg)) {
                        msg = "二维码信息已超时失效！";
                    }
                    if (jsonObject.optBoolean("success")) {
                        // A success reply without a data object throws JSONException here and
                        // falls through to the rescan dialog below.
                        JSONObject siginObj = jsonObject.getJSONObject("data");
                        SiginInMsg siginInMsg = new SiginInMsg(siginObj);
                        Intent intent = new Intent(ScanActivity.this, SiginInActivity.class);
                        intent.putExtra("sigin", siginInMsg);
                        ScanActivity.this.startActivity(intent);
                        // The scanner is finished after sign-in is launched, so going back from
                        // SiginInActivity does not return to it.
                        AppManager.getInstance().finishActivity(ScanActivity.class);
                    } else {
                        // Each failure dialog's button restarts the preview, giving another scan
                        // in the same screen.
                        showOneButtonDialog(ScanActivity.this, false, "温馨提示", msg, "重新扫描", new MyCallback() {
                            @Override
                            public void onclick() {
                                scan.start();
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showOneButtonDialog(ScanActivity.this, false, "温馨提示", "数据解析异常，请重新扫描！", "重新扫描", new MyCallback() {
                        @Override
                        public void onclick() {
                            scan.start();
                        }
                    });
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                removeProgressDialog();
                Log.i("ScanActivity", "onFailure验证二维码是否超时，连接服务器失败=" + s);
                showOneButtonDialog(ScanActivity.this, false, "温馨提示", "网络繁忙，请重新扫描！", "确定", new MyCallback() {
                    @Override
                    public void onclick() {
                        scan.start();
                    }
                });
            }
        });
    }
}
