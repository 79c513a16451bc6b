/*
 * Shows the logged-in user's profile, taken from the app-wide UserInfo, and routes each row tap to
 * an editor, record, certificate or signature screen, or logs out. Changing the head portrait goes
 * through HeadProtraitDialog, whose buttons either open the gallery (request 2) or start the
 * camera flow through UIHelper. A gallery pick is sent to the system crop intent (request 3), and
 * the cropped bitmap is Base64-encoded and uploaded with APIClient.uploadFaceImage. Both the
 * upload callback and the camera flow's resultCode 18 end in
 * UploadFaceUtil.uploadChangeFaceCallback, which either asks for another photo or redraws the
 * avatar. The "type" extra, kept in from, decides where back navigation goes and is passed on to
 * the editor screens.
 */
package com.selriza.android.safe.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selriza.android.library.AppManager;
import com.selriza.android.library.BaseActivity;
import com.selriza.android.library.ImageUtil;
import com.selriza.android.library.RoundImageView;
import com.selriza.android.library.exception.HttpException;
import com.selriza.android.library.http.ResponseInfo;
import com.selriza.android.library.http.callback.RequestCallBack;
import com.selriza.android.library.view.ProgressDialogView;
import com.selriza.android.library.view.StatusBarCompat;
import com.selriza.android.library.view.ToastUtil;
import com.selriza.android.safe.Constant;
import com.selriza.android.safe.R;
import com.selriza.android.safe.SelrizaApp;
import com.selriza.android.safe.SelrizaSave;
import com.selriza.android.safe.dao.APIClient;
import com.selriza.android.safe.entity.UserInfo;
import com.selriza.android.safe.entity.UserTrainInfo;
import com.selriza.android.safe.util.ReadImgToBinaryUtil;
import com.selriza.android.safe.util.UIHelper;
import com.selriza.android.safe.util.UploadFaceUtil;
import com.selriza.android.safe.util.Utils;
import com.selriza.android.safe.view.HeadProtraitDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonalCenterActivity extends BaseActivity implements View.OnClickListener {

	private TextView tvNavigationTitle; // 标题
	private ImageButton imgBtnNavigationLeft;
	private FrameLayout flHeadProtrait;
	private RoundImageView rivPersonalCenterHead;
	private TextView orgName;// 所属机构
	private TextView idCard;// 用户身份证号码
	private LinearLayout lyName;
	private LinearLayout lyMobile;
	private LinearLayout lyEmail;
	private TextView name;// 用户真实姓名
	private TextView mobile;// 手机号
	private TextView email;// 邮箱
	private Context context;

	private ImageUtil imageUtil;
	private LinearLayout lyPayment;// 缴费记录
	private LinearLayout lyChangePwd;// 修改密码
	private LinearLayout lyReview;// 审核记录
	private LinearLayout lyAuthentication;// 认证中心
	private LinearLayout lyChangeDraw;// 修改签名
	private Button logout;// 注销
	private HeadProtraitDialog dialog;
	private static final int PHOTO_REQUEST_GALLERY = 2;// 相册
	private static final int PHOTO_REQUEST_CUT = 3;// 裁剪
	/**
	 * Value of the "type" extra, 0 when absent. A value of 1 also opens the portrait dialog at
	 * start, and onFinish maps it to a destination.
	 */
	private int from;
	private Thread thread;
	private LinearLayout lyProjectName;
	private TextView projectName;

	private UserInfo userInfo;
	private UserTrainInfo userTrainInfo;
	private ProgressDialogView mProgressDialogView;
	/**
	 * Counts portrait attempts. It goes up on each gallery launch, each camera launch and each
	 * retry, and UploadFaceUtil receives it with every result.
	 */
	private int updateFaceNum = 0;
	private ImageView ivName;
	private ImageView ivPhone;
	private ImageView ivEmail;
	/**
	 * Read from SelrizaSave in init. Only the value 1 shows the edit arrows and lets the name,
	 * mobile and email rows open an editor.
	 */
	int projectState = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_center);
		if (Build.VERSION.SDK_INT < 20) {
			StatusBarCompat.compat(this, getResources().getColor(R.color.c_00abd8), false);
		}
		// getUserinfo() must return non-null here. The train info may be null, and init handles
		// that case.
		userInfo = SelrizaApp.getAppobj().getUserinfo();
		userTrainInfo = userInfo.getUserTranInfo();

		init();
		setListener();
	}

	private void init() {
		context = this;
		// 设置标题
		tvNavigationTitle = (TextView) findViewById(R.id.btnNavigationTitle);
		tvNavigationTitle.setText(R.string.leftPersonalTitle);
		// 左侧返回按钮
		imgBtnNavigationLeft = (ImageButton) findViewById(R.id.imgBtnNavigationLeft);
		imgBtnNavigationLeft.setImageResource(R.drawable.back);
		flHeadProtrait = (FrameLayout) findViewById(R.id.flHeadProtrait);// 头像控件

		rivPersonalCenterHead = (RoundImageView) findViewById(R.id.rivPersonalCenterHead);
		orgName = (TextView) findViewById(R.id.orgName);
		idCard = (TextView) findViewById(R.id.idCard);
		lyName = (LinearLayout) findViewById(R.id.lyName);
		name = (TextView) findViewById(R.id.name);
		lyMobile = (LinearLayout) findViewById(R.id.lyMobile);
		mobile = (TextView) findViewById(R.id.mobile);
		lyEmail = (LinearLayout) findViewById(R.id.lyEmail);
		email = (TextView) findViewById(R.id.email);
		lyProjectName = (LinearLayout) findViewById(R.id.projectNameLayout);
		projectName = (TextView) findViewById(R.id.projectName);

		lyPayment = (LinearLayout) findViewById(R.id.lyPayment);
		lyChangePwd = (LinearLayout) findViewById(R.id.lyChangePwd);
		lyReview = (LinearLayout) findViewById(R.id.lyReview);
		lyAuthentication = (LinearLayout) findViewById(R.id.lyAuthentication);
		lyChangeDraw = (LinearLayout) findViewById(R.id.ly_change_draw);
		logout = (Button) findViewById(R.id.logout);
		ivName = (ImageView) findViewById(R.id.iv_name);
		ivPhone = (ImageView) findViewById(R.id.iv_phone);
		ivEmail = (ImageView) findViewById(R.id.iv_email);
		mProgressDialogView = ProgressDialogView.createDialog(this);
		mProgressDialogView.setMessage("人像上传中，请稍等");

		// INVISIBLE hides the three arrow icons but keeps their space, so the rows do not shift.
		projectState = SelrizaSave.getProjectState(this);
		if (projectState == 1) {
			setNormalInfoVisible(View.VISIBLE);
		}else {
			setNormalInfoVisible(View.INVISIBLE);
		}

		idCard.setText(userInfo.getIdCard());
		name.setText(userInfo.getUserName());
		mobile.setText(userInfo.getMobile());
		// An email stored as the literal text "null" is shown as an empty field.
		if("null".equals(userInfo.getEmail())){
			email.setText("");
		}else{
			email.setText(userInfo.getEmail());
		}

		// With train info, the certificate row is shown only when the project id equals
		// Constant.CONTINUESTUDYTRAINID. Without train info, the project, org and certificate rows
		// are removed with GONE instead of INVISIBLE.
		if (userTrainInfo != null) {
			lyProjectName.setVisibility(View.VISIBLE);
			orgName.setText(userTrainInfo.getOrgName());
			projectName.setText(userTrainInfo.getProjectName() + "-" + userTrainInfo.getSubjectName());
			if(Constant.CONTINUESTUDYTRAINID.equals(userTrainInfo.getProjectId())){
				lyAuthentication.setVisibility(View.VISIBLE);
			}else{
				lyAuthentication.setVisibility(View.INVISIBLE);
			}
		} else {
			lyProjectName.setVisibility(View.GONE);
			orgName.setVisibility(View.GONE);
			projectName.setVisibility(View.GONE);
			lyAuthentication.setVisibility(View.GONE);
		}

		imageUtil = ImageUtil.getInstance(this);
		// The avatar is loaded from the face URL held by SelrizaApp, the same source the
		// displayImage callbacks reload after an upload.
		String faceUrl = SelrizaApp.getAppobj().getUserinfo().getFaceUrl();
		imageUtil.doDisplayImage(rivPersonalCenterHead, faceUrl);
		rivPersonalCenterHead.setType(1);

		from = getIntent().getIntExtra("type", 0);
		if(from ==1){
			dialog = new HeadProtraitDialog(PersonalCenterActivity.this, this);
			dialog.show();
		}
	}
	private void setNormalInfoVisible(int visible) {
		ivName.setVisibility(visible);
		ivPhone.setVisibility(visible);
		ivEmail.setVisibility(visible);
	}
	/**
	 * 设置监听事件
	 */
	private void setListener() {
		// 左侧返回按钮响应
		imgBtnNavigationLeft.setOnClickListener(this);
		lyName.setOnClickListener(this);// 设置真实姓名
		lyChangePwd.setOnClickListener(this);// 修改密码
		lyAuthentication.setOnClickListener(this);// 认证中心
		lyMobile.setOnClickListener(this);// 设置手机号
		lyEmail.setOnClickListener(this);// 设置邮箱
		lyReview.setOnClickListener(this);// 审核记录
		lyPayment.setOnClickListener(this);// 缴费记录
		lyProjectName.setOnClickListener(this);
		logout.setOnClickListener(this);// 注销
		flHeadProtrait.setOnClickListener(this);// 头像设置
		lyChangeDraw.setOnClickListener(this);// 修改签名
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// setListener does not register iv_close, btnCancel or btOther. The dialog is built with
		// this activity passed as its listener argument, so these clicks come from its views.
		case R.id.iv_close:
			if (dialog != null) {
				dialog.cancel();
			}
			break;
		case R.id.flHeadProtrait:
			dialog = new HeadProtraitDialog(PersonalCenterActivity.this, this);
			dialog.show();
			break;
		// btnCancel starts the gallery pick. If launching it throws, the user gets a toast
		// pointing to the camera, and the dialog is closed either way.
		case R.id.btnCancel:
			try {
    			Intent getAlbum = new Intent(Intent.ACTION_PICK);
    			updateFaceNum++;
    			getAlbum.setType("image/*");
    			startActivityForResult(getAlbum, PHOTO_REQUEST_GALLERY);
    			dialog.cancel();
			} catch (Exception e) {
				Log.i("打开相册异常==", "==============");

				ToastUtil.showToast(this, "打开相册失败，您可以选择相机。", Toast.LENGTH_SHORT);
    			dialog.cancel();
			}
			break;
		// Starts the camera flow. Its result comes back to onActivityResult as resultCode 18.
		case R.id.btOther:
			UIHelper.onChangeFacePhoto(PersonalCenterActivity.this,1);
			updateFaceNum++;
			dialog.cancel();
			break;
		case R.id.imgBtnNavigationLeft:// 返回键
			onFinish();
			break;
		// Name, mobile and email can be edited only when projectState is 1. The "from" codes for
		// ModifyPersonalActivity are "0" name, "1" password, "2" mobile and "3" email. This screen
		// finishes after launching the editor, which reopens it with the same "type".
		case R.id.lyName:
			if (projectState == 1) {
				Intent name_intent = new Intent(PersonalCenterActivity.this, ModifyPersonalActivity.class);
				name_intent.putExtra("name", name.getText().toString());
				name_intent.putExtra("from", "0");
				name_intent.putExtra("type", from);
				startActivity(name_intent);
				AppManager.getInstance().finishActivity(this);
			}
			break;
		case R.id.lyMobile:
			if (projectState == 1) {
				Intent mobile_intent = new Intent(PersonalCenterActivity.this, ModifyPersonalActivity.class);
				mobile_intent.putExtra("name", mobile.getText().toString());
				mobile_intent.putExtra("from", "2");
				mobile_intent.putExtra("type", from);
				startActivity(mobile_intent);
				AppManager.getInstance().finishActivity(this);
			}
			break;
		case R.id.lyEmail:
			if (projectState == 1) {
				Intent email_intent = new Intent(PersonalCenterActivity.this, ModifyPersonalActivity.class);
				email_intent.putExtra("name", email.getText().toString());
				email_intent.putExtra("from", "3");
				email_intent.putExtra("type", from);
				startActivity(email_intent);
				AppManager.getInstance().finishActivity(this);
			}
			break;
		// Unlike name, mobile and email, the password editor opens whatever projectState is.
		case R.id.lyChangePwd:
			Intent pwd_intent = new Intent(PersonalCenterActivity.this, ModifyPersonalActivity.class);
			pwd_intent.putExtra("name", "");
			pwd_intent.putExtra("from", "1");
			pwd_intent.putExtra("type", from);
			startActivity(pwd_intent);
			AppManager.getInstance().finishActivity(this);
			break;
		// Certificate, payment and signature open on top of this screen. Review, the editors and
		// logout finish it or the whole stack.
		case R.id.lyAuthentication:
			Intent authentication_intent = new Intent(PersonalCenterActivity.this, CertificateActivity.class);
			startActivity(authentication_intent);
			break;
		case R.id.lyReview:
			Intent review_intent = new Intent(PersonalCenterActivity.this, ReviewOrRechargePaymentActivity.class);
			review_intent.putExtra("from", "0");
			startActivity(review_intent);
			AppManager.getInstance().finishActivity(this);
			break;
		case R.id.lyPayment:
			Intent payment_intent = new Intent(PersonalCenterActivity.this, ReviewOrRechargePaymentActivity.class);
			payment_intent.putExtra("from", "1");
			startActivity(payment_intent);
			break;
		// Clears cached data and unbinds the alias first. The login screen is started before
		// AppManager finishes all tracked activities.
		case R.id.logout:
			Utils.onClearAllCache(PersonalCenterActivity.this);
			Utils.unbindAlias(PersonalCenterActivity.this);
			startActivity(new Intent(context, LoginActivity.class));
			AppManager.getInstance().finishAllActivity();
			break;
		case R.id.ly_change_draw:
			Log.i("修改签名--","----");
			Intent draw_intent = new Intent(PersonalCenterActivity.this, DrawActivity.class);
			draw_intent.putExtra("type", 2);
			// Type 2 is passed to DrawActivity under request code 100.
			startActivityForResult(draw_intent, 100 );
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The field is cleared before the interrupt, so later code sees no thread.
		if (thread != null) {
			Thread tempThread = thread;
			thread = null;
			tempThread.interrupt();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// requestCode is checked before resultCode. A gallery or crop result is therefore never
		// taken as the camera flow, even if its resultCode is 18. A cancelled gallery pick returns
		// null data, and nothing follows.
		if (requestCode == PHOTO_REQUEST_GALLERY) {// 相册
			// 从相册返回的数据
			if (data != null) {
				crop(data.getData());
			}
		} else if (requestCode == PHOTO_REQUEST_CUT) {
			if (data != null) {
				// The bitmap arrives inline because crop asks for return-data.
				Bitmap photo = data.getParcelableExtra("data");
				String encode = ReadImgToBinaryUtil.imgToBase64(null, photo, null);
				// A previous upload callback may have set the dialog to null, so it is rebuilt
				// before showing.
				if(mProgressDialogView == null){
					mProgressDialogView = ProgressDialogView.createDialog(PersonalCenterActivity.this);
					mProgressDialogView.setMessage("人像上传中，请稍等");
				}
				mProgressDialogView.show();
				APIClient.getInstance().uploadFaceImage(PersonalCenterActivity.this, "1", "", encode, mProgressDialogView, callBack );

			}
		} else if (18 == resultCode) { // 重新拍照上传头像回调
			boolean isPass = data.getBooleanExtra("isPass", false);
			String msg = data.getStringExtra("msg");
			// After a camera-flow result, a retry restarts the camera and raises the counter.
			// displayImage reloads the avatar from the stored face URL.
			UploadFaceUtil.getInstance().uploadChangeFaceCallback(PersonalCenterActivity.this, isPass, msg, updateFaceNum, new UploadFaceUtil.FaceUploadInterface() {

				@Override
				public void photograph() {
					UIHelper.onChangeFacePhoto(PersonalCenterActivity.this,1);
					updateFaceNum++;
				}

				@Override
				public void displayImage() {
					imageUtil.doDisplayImage(rivPersonalCenterHead, SelrizaApp.getAppobj().getUserinfo().getFaceUrl());
				}
			});
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			onFinish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Example: from 0 opens MainActivity with from "personal", from 2 or 4 goes to
	 * UIHelper.toMine, and from 1 goes to UIHelper.toHome. This screen then finishes.
	 */
	private void onFinish() {
		if (from == 0) {
			Intent intent1 = new Intent(context, MainActivity.class);
			intent1.putExtra("from", "personal");
			startActivity(intent1);
		} else if (from == 4 || from == 2) {
			UIHelper.toMine(context);
		} else {
			UIHelper.toHome(context);
		}
		AppManager.getInstance().finishActivity(this);
	}

	private void crop(Uri photoUri) {

		// Asks the system crop activity for a 1:1 square scaled to 250x250 JPEG, with face
		// detection off.
		Intent intent = new Intent("com.android.camera.action.CROP");

		intent.setDataAndType(photoUri, "image/*");
		intent.putExtra("crop", "true");

		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);

		intent.putExtra("outputX", 250);
		intent.putExtra("outputY", 250);
		intent.putExtra("outputFormat", "JPEG");// 返回格式
		intent.putExtra("noFaceDetection", true);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, PHOTO_REQUEST_CUT);

	}

	/**
	 * These hold the outcome of the last upload response. A non-1 code or a network failure
	 * sets isPass to false.
	 */
	boolean isPass = false;
	String msg = "";

	/**
	 * Upload callback. It dismisses and clears the progress dialog only while this activity is
	 * still tracked by AppManager, then reports the outcome through faceBack.
	 */
	RequestCallBack<String> callBack = new RequestCallBack<String>() { // 人像

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			if (mProgressDialogView != null && AppManager.isActivityExist(PersonalCenterActivity.class)) {
				mProgressDialogView.dismiss();
				mProgressDialogView = null;
			}
			String result = responseInfo.result;
			System.out.println("人像认证==" + result);
			try {
				JSONObject jo = new JSONObject(result);
				if (jo.optInt("code") == 1) {
					// If code is 1 but data is missing or not an object, isPass and msg keep the
					// values from the previous response.
					if (jo.has("data") && (jo.optJSONObject("data") != null)) {
						JSONObject job = jo.optJSONObject("data");
						// UploadFaceUtil returns "flag,message". For example, "true,ok" gives
						// isPass true and msg "ok".
						String returnMsg=UploadFaceUtil.getInstance().uploadFaceImageCallback(job);
						String[] msgArr = returnMsg.split(",");
						isPass = Boolean.parseBoolean(msgArr[0]);
						msg = msgArr[1];
					}
				} else {
					// A non-1 code takes the server's message and counts as not passed.
					isPass = false;
					msg = jo.optString("msg");
				}

			} catch (JSONException e) {
				// On unparseable JSON only msg is replaced, and isPass keeps its last value.
				e.printStackTrace();
				msg = "请求服务器异常!";
			}
			faceBack(isPass, msg);
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			if (mProgressDialogView != null && AppManager.isActivityExist(PersonalCenterActivity.class)) {
				mProgressDialogView.dismiss();
				mProgressDialogView = null;
			}
			isPass = false;
			faceBack(isPass, "网络异常，请检查网络！");
		}

	};

	/**
	 * Passes the outcome and attempt count to UploadFaceUtil. A retry requested from here reopens
	 * the gallery, while a retry after the camera flow restarts the camera.
	 */
	public void faceBack(boolean isPass, String msg) {
		UploadFaceUtil.getInstance().uploadChangeFaceCallback(PersonalCenterActivity.this, isPass, msg, updateFaceNum, new UploadFaceUtil.FaceUploadInterface() {

			@Override
			public void photograph() {
				updateFaceNum++;
				Intent getAlbum = new Intent(Intent.ACTION_PICK);
				getAlbum.setType("image/*");
				startActivityForResult(getAlbum, PHOTO_REQUEST_GALLERY);
			}

			@Override
			public void displayImage() {
				imageUtil.doDisplayImage(rivPersonalCenterHead, SelrizaApp.getAppobj().getUserinfo().getFaceUrl());
			}
		});
	}
}
