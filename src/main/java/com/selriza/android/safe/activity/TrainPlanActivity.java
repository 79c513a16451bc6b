/*
 * Shows the signed-in user's training plans for the current month, lets the user change their
 * avatar, and exits the app on a second back press. onCreate builds the views and then the
 * adapter, and onResume loads the plans, so the adapter exists before the first request. The load
 * runs on every resume and whenever the adapter's refresh callback fires, and it switches between
 * the list and the empty-plan layout. Clicks from the title bar and from the avatar dialog all
 * arrive in onClick. A gallery pick flows through crop, onActivityResult, the upload, callBack and
 * faceBack, and updateFaceNum counts the attempts along the way.
 */
package com.selriza.android.safe.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selriza.android.library.AppManager;
import com.selriza.android.library.BaseActivity;
import com.selriza.android.library.ImageUtil;
import com.selriza.android.library.RoundImageView;
import com.selriza.android.library.StringUtil;
import com.selriza.android.library.exception.HttpException;
import com.selriza.android.library.http.ResponseInfo;
import com.selriza.android.library.http.callback.RequestCallBack;
import com.selriza.android.library.pulltorefesh.PullToRefreshBase;
import com.selriza.android.library.pulltorefesh.PullToRefreshListView;
import com.selriza.android.library.view.StatusBarCompat;
import com.selriza.android.library.view.ToastUtil;
import com.selriza.android.safe.R;
import com.selriza.android.safe.SelrizaApp;
import com.selriza.android.safe.adapter.TrainPlanAdapter;
import com.selriza.android.safe.dao.APIClient;
import com.selriza.android.safe.entity.Order;
import com.selriza.android.safe.util.ModifyPhotos;
import com.selriza.android.safe.util.PopUtil;
import com.selriza.android.safe.util.ReadImgToBinaryUtil;
import com.selriza.android.safe.util.UIHelper;
import com.selriza.android.safe.util.UploadFaceUtil;
import com.selriza.android.safe.view.HeadProtraitDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 当月计划列表页面
 */
public class TrainPlanActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener {

	/**
	 * Created in initData and filled by getCurrenPlan; onItemClick reads rows back from it.
	 */
	TrainPlanAdapter adapter;

	/** 标题栏元素 */
	private TextView tvNavigationTitle;
	private ImageButton imgBtnNavigationLeft, imgBtnNavigationRight;

	private ImageUtil imageUtil;

	private RoundImageView riHead;
	private LinearLayout llTrainNoPlan;
	private PullToRefreshListView ptrTrainPlan;
	private TextView tvAllPlan, tvMsg;
	/**
	 * Set by the first back press and cleared by a timer two seconds later; a second press while
	 * it is still set exits the app.
	 */
	boolean isExit = false; // 判断是否退出应用

	/** 修改照片帮助类 */
	ModifyPhotos modifyphotos;
	PopUtil popUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.train_plan);
		// The status bar is tinted only below API level 20.
		if (Build.VERSION.SDK_INT < 20) {
			StatusBarCompat.compat(this,
					getResources().getColor(R.color.c_00abd8), false);
		}
		initView();
		initData();
	}

	private void initView() {
		modifyphotos = new ModifyPhotos(this);
		popUtil = new PopUtil(this);

		imageUtil = ImageUtil.getInstance(this);

		tvNavigationTitle = (TextView) findView(R.id.btnNavigationTitle);
		imgBtnNavigationLeft = (ImageButton) findView(R.id.imgBtnNavigationLeft);
		riHead = (RoundImageView) findViewById(R.id.rimgHeadProtrait);
		imgBtnNavigationRight = (ImageButton) findView(R.id.imgBtnNavigationRight);
		llTrainNoPlan = (LinearLayout) findViewById(R.id.ll_no_plan);
		ptrTrainPlan = (PullToRefreshListView) findViewById(R.id.ptr_train_plan);
		tvAllPlan = (TextView) findViewById(R.id.tv_all_plan);
		tvMsg = (TextView) findViewById(R.id.tv_msg);

		tvNavigationTitle.setText("当月计划");
		imgBtnNavigationLeft.setVisibility(View.GONE);
		riHead.setVisibility(View.VISIBLE);
		imgBtnNavigationRight
				.setImageResource(R.drawable.main_navigation_right_icon);
		imgBtnNavigationRight.setVisibility(View.VISIBLE);
		String imgUrl = SelrizaApp.getAppobj().getUserinfo().getFaceUrl();
		// The avatar is loaded only for a non-null, non-empty URL; otherwise the view keeps its
		// layout default.
		if (imgUrl != null && !"".equals(imgUrl)) {
			imageUtil.doDisplayImage(riHead, imgUrl);
			riHead.setType(0);
		}

		// Pull-to-refresh is turned off, so data is reloaded only on resume or through the
		// adapter's refresh callback.
		ptrTrainPlan.setMode(PullToRefreshBase.Mode.DISABLED);
		ptrTrainPlan.setOnItemClickListener(this);
		riHead.setOnClickListener(this);
		tvAllPlan.setOnClickListener(this);
		tvMsg.setOnClickListener(this);
		imgBtnNavigationRight.setOnClickListener(this);
	}

	private void initData() {
		adapter = new TrainPlanAdapter(this,
				new TrainPlanAdapter.PlanInterface() {
					@Override
					public void refresh() {
						// Lets the adapter ask for a full reload of the plan list from the server.
						getCurrenPlan();
					}
				});
		ptrTrainPlan.setAdapter(adapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to this screen, including after the detail, all-plans and message
		// screens close.
		getCurrenPlan();
	}

	/* 获取当月计划 */
	private void getCurrenPlan() {
		showProgressDialog("正在获取当月计划...");
		APIClient.getInstance().getCurrenPlan(
				SelrizaApp.getAppobj().getUserinfo().getIdCard(),
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> msg) {
						Log.i("TrainPlanActivity", "onSuccess msg=="
								+ msg.result);
						removeProgressDialog();
						String content = msg.result;
						// With a null or empty body, only the dialog is dismissed and both layouts
						// keep their current visibility; a JSONException does the same after
						// printing the trace.
						if (!StringUtil.isNullOrEmpty(content)) {
							try {
								JSONObject jsonObject = new JSONObject(content);
								// The list is shown only when success is true and data is a
								// non-empty array; a false flag or an empty or missing array shows
								// the empty-plan layout instead.
								if (jsonObject.optBoolean("success")) {
									JSONArray jsonArray = jsonObject
											.optJSONArray("data");
									if (jsonArray != null
											&& jsonArray.length() > 0) {
										List<Order> orders = new ArrayList<Order>();
										for (int i = 0; i < jsonArray.length(); i++) {
											Order order = new Order(
													jsonArray.optJSONObject(i));
											orders.add(order);
										}
										// Replaces the adapter's rows with the newly parsed
										// orders, in server order.
										adapter.setmDatas(orders);

										llTrainNoPlan.setVisibility(View.GONE);
										ptrTrainPlan.setVisibility(View.VISIBLE);
									} else {
										llTrainNoPlan.setVisibility(View.VISIBLE);
										ptrTrainPlan.setVisibility(View.GONE);
									}
								} else {
									llTrainNoPlan.setVisibility(View.VISIBLE);
									ptrTrainPlan.setVisibility(View.GONE);
								}

							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Log.i("TrainPlanActivity", "onFailure msg==" + msg);
						removeProgressDialog();
						llTrainNoPlan.setVisibility(View.VISIBLE);
						ptrTrainPlan.setVisibility(View.GONE);
					}
				});
	}

	@Override
	public void onBackPressed() {
		if (popUtil.isShow()) {
			popUtil.onDimiss();
		} else {
			this.exitBy2Click();
		}
	}

	private HeadProtraitDialog headProtrait;

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		int currentP = position;
		// List positions are treated as one ahead of the adapter rows, so position 1 maps to row
		// 0; position 0 also maps to row 0.
		if (currentP > 0) {
			currentP--;
		}
		UIHelper.toTrainDetail(this, adapter.getDatas().get(currentP));
	}

	/**
	 * 点击两次退出应用
	 * 
	 * */
	private void exitBy2Click() {
		if (isExit == false) {
			isExit = true; // 准备退出
			ToastUtil.showToast(this, "再按一次退出程序", 0);
			// The timer runs on its own thread and cancels itself after resetting the flag once.
			final Timer timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					isExit = false; // 取消退出
					timer.cancel();
				}
			}, 2000); // 2秒后重置退出状态

		} else {
			AppManager.getInstance().AppExit(this);
		}

	}

	@Override
	public void onClick(View view) {

		switch (view.getId()) {
		case R.id.imgBtnNavigationRight: // 弹窗
			popUtil.showMainPop(1, imgBtnNavigationRight, modifyphotos);

			break;
		case R.id.rimgHeadProtrait: // 头像选择弹窗
			if (headProtrait == null) {
				// Created lazily and given this activity, so the dialog's iv_close, btOther and
				// btnCancel clicks come back to the cases below.
				headProtrait = new HeadProtraitDialog(this, this);
			}
			headProtrait.show();
			break;
		case R.id.iv_close: // 取消
			if (headProtrait != null) {
				headProtrait.cancel();
			}
			break;
		case R.id.btOther: // 拍照
			UIHelper.onChangeFacePhoto(this, 1);
			// Each photo attempt increments this counter, which is later passed to UploadFaceUtil
			// with the result.
			updateFaceNum++;
			headProtrait.cancel();
			break;
		case R.id.btnCancel: // 相册选照
			Intent intent = new Intent(Intent.ACTION_PICK, null);
			updateFaceNum++;
			intent.setType("image/*");
			// The gallery result returns in onActivityResult and is sent on to crop.
			startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
			headProtrait.cancel();
			break;
		case R.id.tv_all_plan:
			UIHelper.toTrainPlanAll(this);
			break;
		case R.id.tv_msg:
			UIHelper.toMsgCenter(this, 1);
			break;

		}

	}

	private static final int PHOTO_REQUEST_GALLERY = 2;// 从相册中选择
	private static final int PHOTO_REQUEST_CUT = 3;// 裁剪结果

	/**
	 * Counts avatar photo attempts in this activity and is never reset here.
	 */
	private int updateFaceNum = 0;
	boolean isPass = false;
	String msg = "";

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		Log.i("trainPlanActivity==", "resultCode==" + resultCode);

		// A gallery pick leads to the crop step, and the crop result leads to the upload. The
		// resultCode 18 branch is reached only when requestCode matches neither of these.
		if (requestCode == PHOTO_REQUEST_GALLERY) {
			if (data != null) {
				Uri uri = data.getData();
				crop(uri);
			}
		} else if (requestCode == PHOTO_REQUEST_CUT) {
			if (data != null) {
				// The bitmap comes back in the "data" extra because crop asks for return-data.
				Bitmap bitmap = data.getParcelableExtra("data");
				String imageBase = ReadImgToBinaryUtil.imgToBase64(null,
						bitmap, null);
				showProgressDialog("人像上传中，请稍等...");
				// The Base64 image is uploaded, and its reply goes to callBack and then on to
				// faceBack.
				APIClient.getInstance().uploadFaceImage(this, "1", "",
						imageBase, null, callBack);
			}
		} else if (18 == resultCode) { // 拍照认证返回，根据返回值处理结果
			boolean isPass = data.getBooleanExtra("isPass", false);
			String msg = data.getStringExtra("msg");

			// The photograph callback here restarts the camera flow through UIHelper, unlike the
			// one in faceBack, which reopens the gallery.
			UploadFaceUtil.getInstance().uploadChangeFaceCallback(this, isPass,
					msg, updateFaceNum,
					new UploadFaceUtil.FaceUploadInterface() {

						@Override
						public void photograph() {
							UIHelper.onChangeFacePhoto(TrainPlanActivity.this, 1);
							updateFaceNum++;
						}

						@Override
						public void displayImage() {
							imageUtil
									.doDisplayImage(riHead, SelrizaApp
											.getAppobj().getUserinfo()
											.getFaceUrl());
						}
					});
		}
	}

	// 裁剪头像
	private void crop(Uri uri) {
		// 下面这个crop = true是设置在开启的Intent中设置显示的VIEW可裁剪
		Intent intent = new Intent("com.android.camera.action.CROP");
		// Asks for a square 250 by 250 JPEG, returned inline, with request code PHOTO_REQUEST_CUT.
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX,outputY 是剪裁图片的宽高
		intent.putExtra("outputX", 250);
		intent.putExtra("outputY", 250);
		intent.putExtra("outputFormat", "JPEG");
		intent.putExtra("noFaceDetection", true);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, PHOTO_REQUEST_CUT);
	}

	RequestCallBack<String> callBack = new RequestCallBack<String>() {

		@Override
		public void onSuccess(ResponseInfo<String> info) {
			removeProgressDialog();
			isPass = false;
			String content = info.result;
			System.out.println("人像认证==" + content);
			try {
				JSONObject jsonObj = new JSONObject(content);
				// A missing code reads as 0 and goes to the else branch, which uses the server's
				// msg text.
				int retCode = jsonObj.optInt("code");
				if (retCode == 1) {
					if (jsonObj.has("data")) {
						JSONObject jsonObject = jsonObj.optJSONObject("data");
						if (jsonObject != null) {
							String result = UploadFaceUtil.getInstance()
									.uploadFaceImageCallback(jsonObject);
							// The helper's string is split on commas: the first part becomes
							// isPass and the second becomes msg. For example, "true,ok" gives true
							// and "ok".
							String[] results = result.split(",");
							isPass = Boolean.parseBoolean(results[0]);
							// msg is a field, and it is not cleared. When the code is 1 but data
							// is absent or not an object, the previous message is passed on.
							msg = results[1];
						}
					}
				} else {
					msg = jsonObj.optString("msg");
				}
			} catch (JSONException e) {
				e.printStackTrace();
				msg = "请求服务器异常!";
			}
			// isPass is reset above, so it is true only when code is 1 and a data object passes.
			faceBack(isPass, msg);
		}

		@Override
		public void onFailure(HttpException e, String msg) {
			removeProgressDialog();
			// Reports a failed upload along with a fixed network message.
			faceBack(false, "网络异常，请检查网络！");
		}
	};

	/**
	 * 人像上传结果处理
	 * 
	 * @param isPass
	 * @param msg
	 */
	public void faceBack(boolean isPass, String msg) {
		// Passes the outcome together with the attempt count, so UploadFaceUtil can decide whether
		// to offer another try.
		UploadFaceUtil.getInstance().uploadChangeFaceCallback(this, isPass,
				msg, updateFaceNum, new UploadFaceUtil.FaceUploadInterface() {

					@Override
					public void photograph() {
						// A retry from here reopens the gallery picker, which repeats the crop and
						// upload chain.
						updateFaceNum++;
						Intent intent = new Intent(Intent.ACTION_PICK, null);
						intent.setType("image/*");
						startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
					}

					@Override
					public void displayImage() {
						// Reloads the avatar from the stored user info, so it shows whatever face
						// URL that object now holds.
						imageUtil.doDisplayImage(riHead, SelrizaApp
								.getAppobj().getUserinfo().getFaceUrl());
					}
				});
	}
}
