/*
 * The phone step of password recovery: it requests a verification code for a phone number, then
 * checks the typed code against the one the server returned before opening the reset screen.
 * Tapping the get-code text starts a DownTimerUtil countdown, sets canDo to false to block further
 * requests, and posts the phone number. The callback stores the returned code and idCard in
 * fields. Both the countdown's timeOut and a failed request call resetGetCode, which sets canDo
 * back to true. The find-password button needs both yzm and idCard to be set, so it passes only
 * after a successful code response.
 */
package com.selriza.android.safe.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.selriza.android.library.AppManager;
import com.selriza.android.library.BaseActivity;
import com.selriza.android.library.exception.HttpException;
import com.selriza.android.library.http.ResponseInfo;
import com.selriza.android.library.http.callback.RequestCallBack;
import com.selriza.android.library.view.StatusBarCompat;
import com.selriza.android.library.view.ToastUtil;
import com.selriza.android.safe.R;
import com.selriza.android.safe.dao.APIClient;
import com.selriza.android.safe.util.DownTimerUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class GetCodeActivity extends BaseActivity {
    private Context context;
    private EditText txtHpone, txtCode;
    private TextView tvGetCode;
    private Button btnFindPwd, btnNavigationTitle;
    private ImageButton imgBtnNavigationLeft;
    /**
     * Gate for the get-code tap: false from the moment a request is sent until resetGetCode runs.
     */
    boolean canDo = true;
    private DownTimerUtil downTimerUtil;
    /**
     * Stays empty until a response with code 1 arrives; the find-password check treats empty as
     * "no code requested yet".
     */
    String yzm = "";//服务器返回的验证码
    /**
     * Set from the same response as yzm and passed to ReSetPwdActivity under the key "idCard".
     */
    String idCard = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_getcode);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT_WATCH) {
            StatusBarCompat.compat(this, getResources().getColor(R.color.c_00abd8), false);
        }
        context = this;
        init();
        tvGetCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = txtHpone.getText().toString().trim();//获取输入文本框的手机号

                //检查手机号
                if ("".equals(phone)) {
                    ToastUtil.showToast(context, "手机号不能为空", Toast.LENGTH_SHORT);
                } else {
                    if (canDo) {
                        // The 60000 matches the 60 shown in the label set below. timeOut restores
                        // the button; checkFace is left empty because this screen has no such
                        // step.
                        downTimerUtil = new DownTimerUtil(60000, 1000, tvGetCode, "2", new DownTimerUtil.TimerInterface() {
                            @Override
                            public void timeOut() {
                                resetGetCode();
                            }

                            @Override
                            public void checkFace() {
                            }
                        });
                        // canDo is cleared before the network call, so a second tap during the
                        // request gets the wait toast instead of sending another request.
                        canDo = false;
                        tvGetCode.setText("发送验证码(60)");
                        tvGetCode.setTextColor(getResources().getColor(R.color.c_ffffff));
                        tvGetCode.setBackgroundResource(R.drawable.btn_gray_bg_style);
                        tvGetCode.setPadding(16, 0, 16, 0);
                        // The timer starts before the request is sent, so the countdown runs even
                        // while the server is slow to answer.
                        downTimerUtil.reStart();
                        APIClient apiClient = new APIClient();
                        apiClient.commitGetCode(phone, requestCallBack);

                    } else {
                        showToast("不到时间重新获取");
                    }
                }
            }
        });
        imgBtnNavigationLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppManager.getInstance().finishActivity(GetCodeActivity.this);
            }
        });
        btnFindPwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in this order: no stored code or idCard, then empty input, then
                // mismatch. For example, tapping before any successful response shows the "get
                // code first" toast even if a code has been typed.
                if ("".equals(yzm) || "".equals(idCard)) {
                    ToastUtil.showToast(context, "点击获取验证码！", Toast.LENGTH_SHORT);
                } else if ("".equals(txtCode.getText().toString().trim())) {
                    ToastUtil.showToast(context, "请输入验证码！", Toast.LENGTH_SHORT);
                } else {
                    // Both sides are trimmed, so spaces around the typed code do not cause a
                    // mismatch.
                    if (!yzm.trim().equals(txtCode.getText().toString().trim())) {
                        ToastUtil.showToast(context, "验证码错误！", Toast.LENGTH_SHORT);
                    } else {
                        Intent intent = new Intent(context, ReSetPwdActivity.class);
                        Bundle mbundle = new Bundle();
                        mbundle.putString("idCard", idCard);
                        intent.putExtras(mbundle);
                        startActivity(intent);
                        // The finish follows startActivity, so the reset screen opens and this one
                        // is removed through AppManager.
                        AppManager.getInstance().finishActivity(GetCodeActivity.this);
                    }
                }
            }
        });
    }

    public void init() {
        txtHpone = (EditText) findViewById(R.id.txtHpone);
        txtCode = (EditText) findViewById(R.id.txtCode);
        btnFindPwd = (Button) findViewById(R.id.btnFindPwd);
        tvGetCode = (TextView) findViewById(R.id.tvGetCode);
        btnNavigationTitle = (Button) findViewById(R.id.btnNavigationTitle);
        imgBtnNavigationLeft = (ImageButton) findViewById(R.id.imgBtnNavigationLeft);
        btnNavigationTitle.setText("忘记密码");

    }

    RequestCallBack<String> requestCallBack = new RequestCallBack<String>() {
        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            String s = responseInfo.result;
            try {
                JSONObject result = new JSONObject(s);
                // optInt returns 0 when "code" is missing, so such a response takes the first
                // branch and shows its msg, which optString gives as "" if absent.
                if (result.optInt("code") == 0) {
                    ToastUtil.showToast(context,result.optString("msg"), Toast.LENGTH_SHORT);
                } else if (result.optInt("code") == 1) {
                    ToastUtil.showToast(context,"验证码已发送，请注意查看！", Toast.LENGTH_SHORT);
                    // getJSONObject throws if "data" is absent. That lands in the catch after the
                    // success toast has already shown, and yzm and idCard keep their old values.
                    JSONObject dataObj = result.getJSONObject("data");
                    yzm = dataObj.optString("kaptcha");//得到验证码
                    idCard = dataObj.optString("idCard");
                } else {
                    ToastUtil.showToast(context,"返回数据异常", Toast.LENGTH_SHORT);
                }
            } catch (JSONException e) {
                // A parse failure only prints the trace. The countdown keeps running and canDo
                // stays false until timeOut.
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            System.out.println("resulteeoe==" + msg);
            ToastUtil.showToast(context, "验证码获取失败，请检查网络！", Toast.LENGTH_SHORT);
            // The countdown is stopped and the button reset as in timeOut, so the code can be
            // asked for again at once.
            if (downTimerUtil != null) {
                downTimerUtil.stopTimer();
            }
            resetGetCode();
        }
    };

    /** Gives the get-code button back once the countdown ends or the request fails. */
    private void resetGetCode() {
        // canDo is set first, so the button accepts a new request even while the label updates
        // below run.
        canDo = true;
        tvGetCode.setText("获取验证码");
        tvGetCode.setTextColor(getResources().getColor(R.color.c_ffffff));
        tvGetCode.setBackgroundResource(R.drawable.btn_bg_unselect_style);
        // Of the two setTextColor calls, the later one is the one that takes effect, so the idle
        // label shows c_00abd8 text.
        tvGetCode.setTextColor(getResources().getColor(R.color.c_00abd8));
        // Padding is set again after setBackgroundResource, because a new background drawable can
        // replace the view's padding with its own.
        tvGetCode.setPadding(16, 0, 16, 0);
    }

}
