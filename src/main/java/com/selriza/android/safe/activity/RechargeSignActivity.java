/*
 * Collects the user's handwritten signature, uploads it and then opens the recharge screen. On
 * start, an agreement dialog appears whose buttons set the agreement checkbox. Saving needs the
 * box ticked and something drawn, then asks for confirmation in a second dialog. Confirming writes
 * the drawing to the shared file path, decodes it at reduced size, deletes the file, encodes it as
 * Base64 PNG and sends it with the user's ID card number and the intent's type. The response
 * callback sets the signature flag on the user info on success, or shows the server's message
 * otherwise.
 */
package com.selriza.android.safe.activity;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.text.SpannableStringBuilder;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.selriza.android.library.AppManager;
import com.selriza.android.library.BaseActivity;
import com.selriza.android.library.StringUtil;
import com.selriza.android.library.exception.HttpException;
import com.selriza.android.library.http.ResponseInfo;
import com.selriza.android.library.http.callback.RequestCallBack;
import com.selriza.android.library.view.MyDialog;
import com.selriza.android.library.view.ToastUtil;
import com.selriza.android.safe.R;
import com.selriza.android.safe.SelrizaApp;
import com.selriza.android.safe.dao.APIClient;
import com.selriza.android.safe.util.ClickableMovementMethod;
import com.selriza.android.safe.util.DialogUtil;
import com.selriza.android.safe.util.ReadImgToBinaryUtil;
import com.selriza.android.safe.util.StringUtils;
import com.selriza.android.safe.util.TextUnderlineClickSpan;
import com.selriza.android.safe.util.UIHelper;
import com.selriza.android.safe.view.ShapeTextView;
import com.venusic.handwrite.view.HandWriteView;

import java.io.File;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class RechargeSignActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Fixed at class load. Each submit writes this file, reads it back from here for the upload
	 * and then deletes it.
	 */
	public static String		path	= Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "qm.png";

	@BindView(R.id.imgBtnNavigationLeft)
	ImageButton					imgBtnNavigationLeft;
	@BindView(R.id.btnNavigationTitle)
	Button						btnNavigationTitle;
	@BindView(R.id.draw_view)
	HandWriteView				drawView;
	@BindView(R.id.tv_promit)
	TextView					tvPromit;
	@BindView(R.id.btn_clear)
	ShapeTextView				btnClear;
	@BindView(R.id.btn_save)
	Button						btnSave;
	@BindView(R.id.cb_agree_protocol)
	CheckBox					cbAgreeProtocol;
	@BindView(R.id.tv_agreement)
	TextView					tvAgreement;
	/**
	 * Set in initView and used by showTipDialog to inflate its layout, so initView has to run
	 * first.
	 */
	Context						mContext;
	MyDialog					tipDialog;
	/**
	 * Read from the launching intent's "type" extra, defaulting to 1 when absent, and passed
	 * unchanged to the upload.
	 */
	int							type;

	/**
	 * Taken from the current user's info when the screen opens and sent with every upload.
	 */
	String						idCard;

	/**
	 * This field and the two below come from the confirmation dialog layout inflated in
	 * initConfirmSubmitDialog, not from Butter Knife.
	 */
	private ImageView			ivClose;
	private Button				btnSubmit;
	private Button				btnCancel;
	DialogUtil					dialogUtil;
	/**
	 * This field and the next are found in the agreement dialog layout by showTipDialog.
	 */
	private ShapeTextView		stvOk;
	private ShapeTextView		stvCancel;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recharge_sign);
		ButterKnife.bind(this);
		// The order matters. initView sets mContext for the dialog inflater, and the two dialog
		// builders assign stvOk, stvCancel, ivClose, btnSubmit and btnCancel. setListener
		// dereferences all of these, so moving it earlier would throw NullPointerException.
		initView();
		showTipDialog();
		initConfirmSubmitDialog();
		setListener();
	}

	public void initView()
	{
		mContext = this;
		this.type = getIntent().getIntExtra("type", 1);
		idCard = SelrizaApp.getAppobj().getUserinfo().getIdCard();
		btnNavigationTitle.setText("本人签名");
	}

	public void setListener()
	{
		stvCancel.setOnClickListener(this);
		stvOk.setOnClickListener(this);
		btnSave.setOnClickListener(this);
		btnClear.setOnClickListener(this);
		imgBtnNavigationLeft.setOnClickListener(this);
		tvAgreement.setOnClickListener(this);
		ivClose.setOnClickListener(this);
		btnSubmit.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
		// The prompt text is hidden while onStartWrite reports true and shown again when it
		// reports false.
		drawView.setHandWriteInterface(new HandWriteView.HandWriteInterface() {
			@Override
			public void onStartWrite(boolean b)
			{
				if(b)
				{
					tvPromit.setVisibility(View.GONE);
				}else{
					tvPromit.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		// 返回
		case R.id.imgBtnNavigationLeft:
			AppManager.getInstance().finishActivity(this);
			break;
		// 保存
		case R.id.btn_save:
			// With the box unticked, saving re-shows the agreement dialog instead of going on.
			// With it ticked but nothing drawn, only a toast appears. The confirmation dialog
			// opens only when both conditions hold.
			if(!cbAgreeProtocol.isChecked()){
				showTipDialog();
			}else {
				if (!drawView.isSign())
				{
					ToastUtil.showToast(mContext, "您还没有签名", Toast.LENGTH_SHORT);
				}
				else
				{
					if(dialogUtil!=null)
					{
						dialogUtil.showDialog();
					}
				}
			}
			break;
		case R.id.btn_clear:
			drawView.clear();
			break;
		case R.id.iv_close:
			if(dialogUtil!=null)
			{
				dialogUtil.closeDialog();
			}
			break;
		case R.id.btn_submit:
			try
			{
				if(dialogUtil!=null)
				{
					dialogUtil.closeDialog();
				}
				// Writes the drawing to path. Only the decoded bitmap below survives, because the
				// file is deleted right after decoding.
				drawView.save(path, true, 10, false);
				BitmapFactory.Options options = new BitmapFactory.Options();
				// A sample size of 2 keeps every second pixel in each direction. For example, a
				// 1080 by 600 drawing decodes to 540 by 300, a quarter of the pixels, which
				// shrinks the Base64 text sent.
				options.inSampleSize = 2;
				Bitmap map = BitmapFactory.decodeFile(path, options);
				new File(path).delete();
				String base64String = ReadImgToBinaryUtil.imgToBase64(null, Bitmap.CompressFormat.PNG, map, null);
				// Logs only the encoded length, or 0 when encoding returned null, not the image
				// data.
				Log.i("签名图片", "" + (base64String == null ? 0 : base64String.length()));
				showProgressDialog("正在上传签名...");
				// The progress dialog shown just above is removed in both callback branches.
				APIClient.getInstance().uploadDraw(idCard, base64String, type, 1, callBack);
			} catch (IOException e)
			{
				// Only an IOException from saving lands here. The dialog is already closed and no
				// upload is attempted.
				ToastUtil.showToast(mContext, "获取图片失败", Toast.LENGTH_SHORT);
				e.printStackTrace();
			}
			break;
		// 取消
		case R.id.btn_cancel:
			if(dialogUtil!=null)
			{
				dialogUtil.closeDialog();
			}
			break;
		case R.id.stv_cancel:
			// The agreement dialog's buttons decide the checkbox state: cancel unticks it, OK
			// ticks it, and either one closes the dialog.
			cbAgreeProtocol.setChecked(false);
			tipDialog.dismiss();
			break;
		case R.id.stv_ok:
			cbAgreeProtocol.setChecked(true);
			tipDialog.dismiss();
			break;
		case R.id.tv_agreement:
			UIHelper.toRechargeAgreement(mContext);
			break;
		}
	}

	private void showTipDialog(){
		// Built once and then reused, so later calls from btn_save only show it again; the
		// isShowing check keeps it from being shown twice.
		if(tipDialog == null){
			LayoutInflater inflater = LayoutInflater.from(mContext);
			View view = inflater.inflate(R.layout.recharge_sign_agreement_dialog, null);
			TextView tvContent = (TextView) view.findViewById(R.id.tv_content);
			SpannableStringBuilder builder = getStringBuilder(getString(R.string.recharge_sign_agreement_tip));
			tvContent.setMovementMethod(ClickableMovementMethod.getInstance());
			tvContent.setOnTouchListener(ClickableMovementMethod.getInstance());
			tvContent.setText(builder);
			stvOk = (ShapeTextView) view.findViewById(R.id.stv_ok);
			stvCancel = (ShapeTextView) view.findViewById(R.id.stv_cancel);
			tipDialog = new MyDialog(mContext, view, R.style.LoadProgressDialog);
		}
		if (tipDialog != null && (!tipDialog.isShowing())) {
			tipDialog.show();
		}
	}

	private SpannableStringBuilder getStringBuilder(String content) {
		// Colours the quoted agreement title inside the tip text with C1 and attaches a clickable
		// span that opens the agreement screen.
		return StringUtils.getSpannableStr(this, content
				, new String[]{"“预存话费送学时活动服务协议”"}, new int[]{R.color.C1}
				, new ClickableSpan[]{new TextUnderlineClickSpan() {
					@Override
					public void onClick(@NonNull View widget) {
						UIHelper.toRechargeAgreement(mContext);
					}
				}});
	}

	/**
	 * Created as a field initializer with the activity and reused for each upload.
	 */
	RequestCallBack<String> callBack = new RequestCallBack<String>() {

		@Override
		public void onSuccess(ResponseInfo<String> parent)
		{
			removeProgressDialog();
			String data = parent.result;
			Log.i("上传签名返回==", data);
			try
			{
				JSONObject obj = new JSONObject(data);
				// optBoolean returns false when "success" is missing, so a response without that
				// key is handled as a failure.
				boolean success = obj.optBoolean("success");
				if (success)
				{
					//成功后将标志位设置为1
					SelrizaApp.getAppobj().getUserinfo().setIsRechargeSignature(1);
					// The recharge screen is opened before this activity finishes, so the user
					// lands there after signing.
					UIHelper.toRecharge(mContext);
					AppManager.getInstance().finishActivity(RechargeSignActivity.this);
				}
				else
				{
					String msg = obj.optString("msg");
					// Falls back to a fixed failure message when msg is absent or empty.
					ToastUtil.showToast(mContext, StringUtil.isNullOrEmpty(msg) ? "上传签名失败!" : msg, Toast.LENGTH_SHORT);
				}
			} catch (JSONException e)
			{
				// A body that is not valid JSON ends here with the generic failure toast.
				ToastUtil.showToast(mContext, "上传签名失败!", Toast.LENGTH_SHORT);
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(HttpException error, String msg)
		{
			removeProgressDialog();
			Log.i("上传签名返回==", "链接失败");
			ToastUtil.showToast(mContext, "上传签名失败!", Toast.LENGTH_SHORT);
		}
	};

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// 请求被取消时结果数组为空
		if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED){
			ToastUtil.showToast(this, "您拒绝了读写存储权限！", Toast.LENGTH_LONG);
		}
	}

	private void initConfirmSubmitDialog(){
		LayoutInflater inflater = LayoutInflater.from(this);
		View view = inflater.inflate(R.layout.dialog_draw_sign, null, false);
		// The layout is inflated without a parent and handed to DialogUtil; its three buttons are
		// wired up later in setListener.
		ivClose = (ImageView) view.findViewById(R.id.iv_close);
		btnSubmit = ((Button) view.findViewById(R.id.btn_submit));
		btnCancel = ((Button) view.findViewById(R.id.btn_cancel));
		dialogUtil = new DialogUtil(this, view);
		dialogUtil.initDialog();

	}
}
