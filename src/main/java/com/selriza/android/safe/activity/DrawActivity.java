/*
 * Captures a handwritten signature and uploads it for the current user. Save opens a confirmation
 * dialog only when the view holds a signature. Submit writes the drawing to the file at path,
 * decodes it at half size, deletes the file, converts the bitmap to Base64 and sends it with the
 * user's id card and the "type" extra. The upload's result is handled in callBack.
 * initConfirmSubmitDialog must run before setListener, because the close, submit and cancel views
 * come from the dialog layout it inflates.
 */
package com.selriza.android.safe.activity;

import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.selriza.android.library.AppManager;
import com.selriza.android.library.BaseActivity;
import com.selriza.android.library.StringUtil;
import com.selriza.android.library.exception.HttpException;
import com.selriza.android.library.http.ResponseInfo;
import com.selriza.android.library.http.callback.RequestCallBack;
import com.selriza.android.library.view.ToastUtil;
import com.selriza.android.safe.Constant;
import com.selriza.android.safe.R;
import com.selriza.android.safe.SelrizaApp;
import com.selriza.android.safe.dao.APIClient;
import com.selriza.android.safe.util.DialogUtil;
import com.selriza.android.safe.util.ReadImgToBinaryUtil;
import com.selriza.android.safe.util.UIHelper;
import com.venusic.handwrite.view.HandWriteView;

import java.io.File;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class DrawActivity extends BaseActivity implements View.OnClickListener {
    private ImageButton imgBtnNavigationLeft;
    /**
     * btnSubmit and btnCancel belong to the confirmation dialog's layout, not to the activity
     * layout.
     */
    Button btnSave, btnClear, btnNavigationTitle, btnSubmit, btnCancel;
    HandWriteView handWriteView;
    TextView tvPromit,tvAgreement;

    /**
     * One fixed file that every submit writes and deletes again once decoded. It lives on
     * external storage, so writing it depends on the storage permission.
     */
    public static String path = Environment.getExternalStorageDirectory()
            .getAbsolutePath() + File.separator + "qm.png";

    /**
     * Read from the "type" extra with a default of 1 and sent unchanged with the upload.
     */
    int type;//  身份
    /**
     * Taken from the logged-in user and used to identify whose signature is uploaded.
     */
    String idCard;
    DialogUtil dialogUtil;
    /**
     * Also inside the dialog layout; it is null until initConfirmSubmitDialog runs.
     */
    ImageView ivClose;//关闭

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_draw);
        initView();
        initConfirmSubmitDialog();
        setListener();
    }

    /**
     * Both branches remove the progress dialog first. Success requires the "success" flag, then
     * returns result 100. Otherwise the server's msg or a default text is shown. A JSON parse
     * error is printed and shows the default text.
     */
    RequestCallBack<String> callBack = new RequestCallBack<String>() {
        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            removeProgressDialog();
            String result = responseInfo.result;
            Log.i("上传签名返回==", result);
            try {
                JSONObject jsonObject = new JSONObject(result);
                if (jsonObject.optBoolean("success")) {
                    setResult(100);
                    AppManager.getInstance().finishActivity(DrawActivity.this);
                } else {
                    String tip = jsonObject.optString("msg");
                    ToastUtil.showToast(DrawActivity.this,
                            StringUtil.isNullOrEmpty(tip) ? "上传签名失败!" : tip,
                            0);
                }

            } catch (JSONException e) {
                e.printStackTrace();
                ToastUtil.showToast(DrawActivity.this, "上传签名失败!", 0);
            }
        }

        @Override
        public void onFailure(HttpException e, String s) {
            // On failure the progress dialog is closed and the event is logged, with no toast.
            removeProgressDialog();
            Log.i("上传签名返回==", "链接失败");
        }
    };

    public void initView() {
        imgBtnNavigationLeft = (ImageButton) findViewById(R.id.imgBtnNavigationLeft);
        // 导航栏(left,right:text) 中间视图
        btnNavigationTitle = (Button) findViewById(R.id.btnNavigationTitle);
        btnSave = (Button) findViewById(R.id.btn_save);
        btnClear = (Button) findViewById(R.id.btn_clear);
        handWriteView = (HandWriteView) findViewById(R.id.draw_view);
        tvPromit = (TextView) findViewById(R.id.tv_promit);
        tvAgreement = (TextView)findViewById(R.id.tv_agreement);

        // Read in initView so it is set before any submit can happen.
        type = getIntent().getIntExtra("type", 1);
        idCard = SelrizaApp.getAppobj().getUserinfo().getIdCard();

        btnNavigationTitle.setText("本人签名");
    }

    public void setListener() {
        btnSave.setOnClickListener(this);
        btnClear.setOnClickListener(this);
        imgBtnNavigationLeft.setOnClickListener(this);
        tvAgreement.setOnClickListener(this);
        ivClose.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        // The hint text is hidden while the view reports a signature and shown again when it does
        // not.
        handWriteView.setHandWriteInterface(new HandWriteView.HandWriteInterface() {
            @Override
            public void onStartWrite(boolean isSign) {
                if (isSign) {
                    tvPromit.setVisibility(View.GONE);
                } else {
                    tvPromit.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_close:// 关闭提示框
                if(dialogUtil != null)
                {
                    dialogUtil.closeDialog();
                }
                break;
            case R.id.imgBtnNavigationLeft:// 左侧结束Activity
                // Uses AppManager's no-argument finish, unlike the other screen, which passes
                // itself.
                AppManager.getInstance().finishActivity();
                break;
            case R.id.btn_save:// 保存
                // 判断是否有签名
                if (handWriteView.isSign()) {
                    // 显示提交 对话框
                    if(dialogUtil!= null)
                    {
                        dialogUtil.showDialog();
                    }
                } else {
                    ToastUtil.showToast(this, "您还没有签名", 0);
                }
                break;
            case R.id.btn_cancel:// 取消提交
                if(dialogUtil != null)
                {
                    dialogUtil.closeDialog();
                }
                break;
            case R.id.btn_submit:// 确定提交
                try {
                    // The dialog is closed before the save and upload, so it is gone even if the
                    // save throws.
                    if(dialogUtil != null)
                    {
                        dialogUtil.closeDialog();
                    }
                    // The drawing must reach the file first, because the next steps decode it from
                    // that path.
                    handWriteView.save(path, true, 10, false);

                    // 压缩
                    BitmapFactory.Options opts = new BitmapFactory.Options();
                    // 缩小为原图的1/2
                    opts.inSampleSize = 2;
                    // 解码图片
                    Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
                    // The bitmap is already in memory, so the file is removed straight away and
                    // the next submit writes it again.
                    new File(path).delete();
                    // 转为Base64
                    String imgBase64 = ReadImgToBinaryUtil.
                            imgToBase64(null, Bitmap.CompressFormat.PNG, bitmap, null);
                    // Only the length of the encoded string is logged, and 0 when it is null.
                    Log.i("签名图片","" + (imgBase64 == null ? 0 : imgBase64.length()));

                    // The progress dialog opened here is closed in both branches of callBack.
                    showProgressDialog("正在上传签名...");
                    APIClient.getInstance().uploadDraw(idCard, imgBase64,
                            type, 0, callBack);
                } catch (IOException e) {
                    // Reached when saving the drawing throws IOException; in that case no upload
                    // is sent.
                    ToastUtil.showToast(this, "获取图片失败", 0);
                    e.printStackTrace();
                }
                break;
            case R.id.btn_clear:
                handWriteView.clear();
                break;
            case R.id.tv_agreement:
                UIHelper.toWebView(this,"安途帮用户协议", Constant.AGREEMENT_URL);
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked, and a denial just shows a long toast.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED) {
            ToastUtil.showToast(this, "您拒绝了读写存储权限！", 1);
        }
    }

    /**
     * 初始化提交确认对话框
     */
    private void initConfirmSubmitDialog() {
        // Inflated without a parent; DialogUtil wraps this view, and its buttons are wired up
        // later in setListener.
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_draw_sign, null, false);
        ivClose = (ImageView) view.findViewById(R.id.iv_close);
        btnSubmit = (Button) view.findViewById(R.id.btn_submit);
        btnCancel = (Button) view.findViewById(R.id.btn_cancel);

        dialogUtil = new DialogUtil(this, view);
        dialogUtil.initDialog();
    }

}
