/*
 * Collects a complaint or suggestion and sends it to the server. onCreate binds the views and
 * makes this activity the one click listener for the back button, both radio buttons and submit.
 * The radio buttons only set the type code to "1" or "2". A submit click runs validate, which
 * stores the trimmed text in contents and shows any error toast. Only when validation passes is
 * the button locked and the request sent with the current type and contents; the shared callback
 * unlocks it and either closes the screen or reports a network error.
 */
package com.selriza.android.safe.activity;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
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

public class FeedBackActivity extends BaseActivity implements View.OnClickListener {
    private TextView tvNavigationTitle;
    private ImageButton imgBtnNavigationLeft;
    private RadioButton complaint, suggest;
    private EditText content;
    private Button submit;
    /**
     * Defaults to "1", the complaint code, so a submit sent without touching either radio button
     * goes out as a complaint.
     */
    private String type = "1";
    /**
     * Filled by validate with the trimmed text; onClick sends this field, so validate must run
     * before the request is built.
     */
    private String contents = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_feed_back);
        // The library status bar tint is applied only below API 20 (KITKAT_WATCH).
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT_WATCH) {
            StatusBarCompat.compat(this, getResources().getColor(R.color.c_00abd8), false);
        }
        // init must come before setListener, because setListener uses the views that init looks
        // up.
        init();
        setListener();
    }

    private void init() {
        tvNavigationTitle = findViewById(R.id.btnNavigationTitle);
        tvNavigationTitle.setText(R.string.feedback);
        imgBtnNavigationLeft = findViewById(R.id.imgBtnNavigationLeft);
        imgBtnNavigationLeft.setImageResource(R.drawable.back);
        complaint = findViewById(R.id.complaint);
        suggest = findViewById(R.id.suggest);
        content = findViewById(R.id.content);
        submit = findViewById(R.id.submit);
    }

    private void setListener() {
        imgBtnNavigationLeft.setOnClickListener(this);
        complaint.setOnClickListener(this);
        suggest.setOnClickListener(this);
        submit.setOnClickListener(this);
    }

    /**
     * Returns true only for trimmed text of 1 to 200 chars. For example, "   " trims to empty and
     * gets the empty-input toast, and 201 characters get the length toast. A failure shows exactly
     * one toast; a pass shows none.
     */
    private Boolean validate() {
        Boolean flag = false;
        String errMsg = "";
        contents = content.getText().toString().trim();
        if (contents.isEmpty()) {
            errMsg = "请输入您的意见或建议";
        } else if (contents.length() > 200) {
            errMsg = "请将内容控制在200字以内";
        } else {
            flag = true;
        }
        if (!errMsg.isEmpty()) {
            ToastUtil.showToast(FeedBackActivity.this, errMsg, Toast.LENGTH_SHORT);
        }
        return flag;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgBtnNavigationLeft:             //返回
                AppManager.getInstance().finishActivity(FeedBackActivity.this);
                break;
            case R.id.complaint:                        // 投诉
                type = "1";
                break;
            case R.id.suggest:                          //建议
                type = "2";
                break;
            case R.id.submit:                           //提交
                System.out.println("提交-==");
                // Blocking clicks before the call keeps repeated taps from sending duplicate
                // feedback while the request is pending.
                if (validate()) {
                    //提交按钮不可点击
                    submit.setClickable(false);
                    //提交数据
                    APIClient apiClient = new APIClient();
                    apiClient.commitFeedBack(type, contents, requestCallBack);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Shared by every submit. Both branches restore clickability, so the button never stays locked
     * after a response.
     */
    RequestCallBack<String> requestCallBack = new RequestCallBack<String>() {
        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            //提交成功
            submit.setClickable(true);
            // Success closes the screen through AppManager, the same path the back button takes.
            AppManager.getInstance().finishActivity(FeedBackActivity.this);
            ToastUtil.showToast(FeedBackActivity.this, "提交成功!", Toast.LENGTH_SHORT);
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            //提交按钮可点击
            submit.setClickable(true);
            ToastUtil.showToast(FeedBackActivity.this, "网络异常!", Toast.LENGTH_SHORT);
        }
    };

}
