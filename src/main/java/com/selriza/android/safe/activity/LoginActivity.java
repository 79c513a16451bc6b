/*
 * Login screen: it checks the typed account and password, sends them with the app version code to
 * the server, and handles the JSON reply in requestCallBack. On success it saves the user profile,
 * the remembered-password flag, the credentials, ad targeting parameters and the push alias, then
 * opens the signature screen, the must-read screen or home. It also offers offline mode for a user
 * who logged in before, and shows an agreement dialog until the user accepts. It runs an update
 * check on entry unless the intent says it came from quitting. init() must run before anything
 * touches the view fields, because it is where they are looked up.
 */
package com.selriza.android.safe.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.jpush.android.api.JPushInterface;

import com.ad.tibi.lib.http.TibiAdParams;
import com.selriza.android.library.AppManager;
import com.selriza.android.library.BaseActivity;
import com.selriza.android.library.StringUtil;
import com.selriza.android.library.exception.HttpException;
import com.selriza.android.library.http.ResponseInfo;
import com.selriza.android.library.http.callback.RequestCallBack;
import com.selriza.android.library.view.StatusBarCompat;
import com.selriza.android.library.view.ToastUtil;
import com.selriza.android.safe.Constant;
import com.selriza.android.safe.R;
import com.selriza.android.safe.SelrizaApp;
import com.selriza.android.safe.SelrizaSave;
import com.selriza.android.safe.dao.APIClient;
import com.selriza.android.safe.entity.NamePwd;
import com.selriza.android.safe.entity.UserInfo;
import com.selriza.android.safe.util.AppShortCutUtil;
import com.selriza.android.safe.util.DialogUtil;
import com.selriza.android.safe.util.LocationManager;
import com.selriza.android.safe.util.NetworkType;
import com.selriza.android.safe.util.StringUtils;
import com.selriza.android.safe.util.TagAliasOperatorHelper;
import com.selriza.android.safe.util.UIHelper;
import com.selriza.android.safe.util.UpdateController;
import com.selriza.android.safe.util.Utils;
import com.selriza.android.safe.view.BaiduPushContentDialog;
import com.selriza.android.safe.view.URLSpanNoUnderline;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click handler for its own buttons and for the two buttons inside the agreement
 * dialog, so one switch in onClick covers both.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener{

	private Context context;
	private EditText txtUsername;
	private EditText txtPassword;
	private ImageView imgGetPwd;
	private Button btnLogin;
	private CheckBox cbRememberPwd;
	private TextView txtOffLine;
	private ImageView imgClearName;
	private ImageView imgClearPwd;
	private CheckBox cbAgreement;
	private TextView tvProjectName;
	private TextView tvAgreement;
	private TextView tvPrivacy;
	private boolean isAgreement;
	String idCard = "";
	/**
	 * Default of 2 is replaced in init() by the stored project state, and it is written back to
	 * storage after a successful login.
	 */
	int projectState = 2;
	LocationManager locationManager;
	// 判断是否从quit过来
	private String from;
	/**
	 * Read from storage on every start, but its name and password are only put into the fields
	 * when the remember flag is "1".
	 */
	private NamePwd oldInfo;

	DialogUtil dialogUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		if(android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT_WATCH) {
			StatusBarCompat.compat(this,
					getResources().getColor(R.color.c_00abd8), false);
		}
		// The context field is set before checkPermission() and init(), which both use it.
		context = this;
		AppShortCutUtil.setCount(0, context);
		checkPermission();
		// Must come before the code below, because init() looks up every view and loads
		// isAgreement.
		init();
		String isRemenberPwd = SelrizaSave.getIsRemenberPwd(context);
		oldInfo = SelrizaSave.getNamePwd(context);
		// The flag is stored as the string "1" or "0" by the login callback, so only an exact "1"
		// refills the saved name and password.
		if (isRemenberPwd.equals("1")) {

			txtUsername.setText(oldInfo.getUsername());
			txtPassword.setText(oldInfo.getPwd());
			cbRememberPwd.setChecked(true);
		}
		if (isAgreement) {
			cbAgreement.setChecked(true);
		} else {
			cbAgreement.setChecked(false);
		}
		// While a field has focus its clear icon shows; on losing focus it hides, even if the
		// field still has text.
		txtUsername
				.setOnFocusChangeListener(new android.view.View.OnFocusChangeListener() {
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if (hasFocus) {
							imgClearName.setVisibility(View.VISIBLE);
						} else {
							imgClearName.setVisibility(View.GONE);
						}

					}
				});
		txtPassword
				.setOnFocusChangeListener(new android.view.View.OnFocusChangeListener() {
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if (hasFocus) {
							imgClearPwd.setVisibility(View.VISIBLE);
						} else {
							imgClearPwd.setVisibility(View.GONE);
						}

					}
				});
		// Toggles the clear icon by content: empty text hides it, any character shows it.
		txtUsername.addTextChangedListener(new TextWatcher() {// 控件文本改变时触发（输入字符等）

					@Override
					public void onTextChanged(CharSequence s, int start,
											  int before, int count) {
						if ("".equals(txtUsername.getText().toString())) {
							imgClearName.setVisibility(View.GONE);
						} else {
							imgClearName.setVisibility(View.VISIBLE);
						}
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
												  int count, int after) {
					}

					@Override
					public void afterTextChanged(Editable s) {
					}
				});
		txtPassword.addTextChangedListener(new TextWatcher() {// 控件文本改变时触发（输入字符等）

					@Override
					public void onTextChanged(CharSequence s, int start,
											  int before, int count) {
						if ("".equals(txtPassword.getText().toString())) {
							imgClearPwd.setVisibility(View.GONE);
						} else {
							imgClearPwd.setVisibility(View.VISIBLE);
						}
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
												  int count, int after) {
					}

					@Override
					public void afterTextChanged(Editable s) {
					}
				});
		btnLogin.setOnClickListener(this);
		imgGetPwd.setOnClickListener(this);
		txtOffLine.setOnClickListener(this);
		imgClearName.setOnClickListener(this);
		imgClearPwd.setOnClickListener(this);
		tvAgreement.setOnClickListener(this);
		tvPrivacy.setOnClickListener(this);
		Log.i("loginActivity=", "1sp=" + sp2px(this, 1));

		// The callback turns foreground location off as soon as the first coordinates arrive, so
		// only one fix is taken.
		locationManager = new LocationManager(this,
				new LocationManager.LocationInterface() {
					@Override
					public void getLocation(String latitude, String longitude) {
						locationManager.disableLocInForeground();
					}

					@Override
					public void getSematicDescription(String semanticDescription) {

					}
				});
		locationManager.onStart();
		// Foreground location is tied to this activity's class; onPause tears the manager down
		// again.
		locationManager.openLocInForeground(LoginActivity.class);
		//如果本地没保存同意用户协议和隐私权政策，则弹窗提示
		if (!SelrizaSave.isAgreement(this)) {
			initDialog();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (locationManager != null)
			locationManager.onDestory();
	}

	@Override
	protected void onStop() {
		super.onStop();
		Log.i("LoginActivity", "onStop===========");
	}

	/**
	 * Converts sp to whole pixels, rounding half up for positive values: at a scaledDensity of
	 * 2.625, 1sp gives 2.625 + 0.5 = 3.125, which truncates to 3.
	 */
	public static int sp2px(Context context, float spValue) {
		final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
		return (int) (spValue * fontScale + 0.5f);
	}

	/**
	 * 登陆
	 */
	private void onLogin(String u, String pwd) {
		// The version code goes with the credentials; a reply with code 10 in the callback then
		// starts an update check.
		int vCode = getVerCode(context);
		// Both onSuccess and onFailure remove this progress dialog first.
		showProgressDialog("正在登录...");
		APIClient client = new APIClient();
		client.commitLoginData(u, pwd, vCode, requestCallBack, this);
	}

	public void checkPermission() {
		// Only a denial produces visible feedback, a toast; a grant does nothing further.
		AndPermission.with(context).runtime()
				.permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
				.onGranted(new Action<List<String>>() {
					@Override
					public void onAction(List<String> permissions) {
						// Storage permission are allowed.
					}
				}).onDenied(new Action<List<String>>() {
					@Override
					public void onAction(List<String> permissions) {
						// Storage permission are not allowed.
						ToastUtil.showToast(LoginActivity.this, "你禁止了文件读写权限，请到手机应用权限设置", 0);
					}
				}).start();

	}

	/**
	 * Opens the system app-details settings page for this package, where the user can grant
	 * permissions by hand.
	 */
	void intoIntent() {
		Intent intent = new Intent();
		intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
		Uri uri = Uri.fromParts("package", context.getPackageName(), null);
		intent.setData(uri);
		context.startActivity(intent);
	}

	UpdateController ucl;

	public void init() {
		// Caches are cleared on each entry to the login screen, before the update controller is
		// created.
		Utils.onClearAllCache(this);
		ucl = new UpdateController(this);
		from = getIntent().getStringExtra("from");
		// Skips the update check when the screen was opened with from = "quit".
		if (!"quit".equals(from)) {
			ucl.checkUpdateInfo(false);
		}
		txtUsername = (EditText) findViewById(R.id.txtUsername);
		txtPassword = (EditText) findViewById(R.id.txtPassword);
		imgGetPwd = (ImageView) findViewById(R.id.imgGetPwd);
		btnLogin = (Button) findViewById(R.id.btnLogin);
		cbRememberPwd = (CheckBox) findViewById(R.id.cbRememberPwd);
		txtOffLine = (TextView) findViewById(R.id.txtOffLine);
		imgClearName = (ImageView) findViewById(R.id.imgClearName);
		imgClearPwd = (ImageView) findViewById(R.id.imgClearPwd);
		tvProjectName = (TextView) findViewById(R.id.tv_project_name);
		cbAgreement = (CheckBox) findViewById(R.id.cb_agreement);
		tvPrivacy = (TextView) findViewById(R.id.txt_privacy);
		tvAgreement = (TextView) findViewById(R.id.txt_agreement);
		// Intent extra "type": 1 shows a push-content dialog with the "content" extra, 2 shows a
		// one-button dialog with the "msg" extra, and any other value shows nothing.
		int type = getIntent().getIntExtra("type", 0);
		if (type == 1) {
			BaiduPushContentDialog bpcDialog = new BaiduPushContentDialog(this);
			bpcDialog.showDialog(this,
					getIntent().getStringExtra("content"));
		} else if (type == 2) {
			showOneButtonDialog(this, false, "",
					getIntent().getStringExtra("msg"), "确定", null);
		}
		idCard = getIntent().getStringExtra("idCard");
		projectState = SelrizaSave.getProjectState(this);
		isAgreement = SelrizaSave.isAgreement(this);
	}

	// 得到版本号
	public int getVerCode(Context context) {
		// Stays 0 if the package lookup throws, so the login request then carries version code 0.
		int verCode = 0;
		try {
			verCode = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return verCode;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btnLogin:
				// Login is blocked on API levels below 17 (Android 4.2), but only when the stored
				// project state is 2; with any other state the version is not checked.
				if (Build.VERSION.SDK_INT < 17 && projectState == 2) {
					showOneButtonDialog(
							this,
							false,
							"",
							"温馨提示:您的手机系统版本为"
									+ android.os.Build.VERSION.RELEASE
									+ "，低于本软件最低要求4.2,建议更新手机系统版本或更换其他手机登录学习。",
							"确定", null);
				} else {
					// Both values are trimmed, so input of only spaces counts as empty; the
					// callback saves the same trimmed text.
					String username = txtUsername.getText().toString().trim();
					String password = txtPassword.getText().toString().trim();
					if ("".equals(username)) {
						ToastUtil.showToast(context, "账号不能为空!", 0);
					} else if ("".equals(password)) {
						ToastUtil.showToast(context, "密码不能为空!", 0);
					} else {
						if (NetworkType.getAPNType(this) == NetworkType.NONE) {
							showToast("网络连接失败");
						} else {
							onLogin(username, password);
						}
					}
				}
				break;
			case R.id.imgGetPwd:
				startActivity(new Intent(context, GetCodeActivity.class));
				break;
			case R.id.txtOffLine:
				// Offline mode needs a user profile already held by the app object, which a
				// previous login provides.
				if (SelrizaApp.getAppobj().getUserinfo() == null){
					showToast("首次登陆不能使用离线模式");
					return;
				}
				showTwoButtonDialog(this, "",
						"离线模式下将不会记录学时和学习内容，若需要记学时，请登录后再学习", "确定",
						"取消", new MyCallback() {

							@Override
							public void onclick() {
								// The offline flag is set before MainActivity starts, and a later
								// successful login sets it back to false.
								SelrizaApp.getAppobj().setOffline(true);
								Intent intent = new Intent(LoginActivity.this, MainActivity.class);
								// 标记来自登录页
								intent.putExtra("from", "login");
								startActivity(intent);
								AppManager.getInstance().finishActivity(LoginActivity.this); // 关闭登录窗口
							}
						}, null);
				break;
			case R.id.imgClearName:
				txtUsername.setText("");
				break;
			case R.id.imgClearPwd:
				txtPassword.setText("");
				break;
			case R.id.txt_agreement:
				UIHelper.toWebView(context, "平台使用协议", Constant.AGREEMENT_URL);
				break;
			case R.id.txt_privacy:
				UIHelper.toWebView(context, "隐私权政策", Constant.PRIVACY_URL);
				break;
			//用户同意隐私权政策和用户协议事件
			case R.id.btn_agree:
				SelrizaSave.saveAgreement(this, true);
				dialogUtil.closeDialog();
				break;
			//用户不同意隐私权政策和用户协议事件,退出应用
			case R.id.btn_no_agree:
				SelrizaSave.saveAgreement(this, false);
				dialogUtil.closeDialog();
				// Refusing is saved as false, so the agreement dialog shows again on the next
				// start.
				AppManager.getInstance().AppExit(this);
				break;
			default:
				break;
		}
	}

	/**
	 * Sets the displayed project name and the global server host, picking the debug or release
	 * host from Constant.DEBUG.
	 */
	private void setShanxiProject() {
		tvProjectName.setText("山西驾培学堂");
		if (Constant.DEBUG) {
			Constant.HOSTSERVER = "http://shanxi-debug.example/mobile";
		} else {
			Constant.HOSTSERVER = "http://shanxi.example/mobile";
		}
	}

	/**
	 * Same as setShanxiProject but for the general project; whichever host is set last is what a
	 * successful login saves.
	 */
	private void setNormalProject() {
		tvProjectName.setText("驾培学堂");
		if (Constant.DEBUG) {
			Constant.HOSTSERVER = "http://edu-debug.example/edu/mobile";
		} else {
			Constant.HOSTSERVER = "http://edu.example/edu/mobile";
		}
	}

	/**
	 * dialog提示用户协议相关
	 */
	private void initDialog() {
		// The two bracketed phrases in the tip text become clickable, each opening the matching
		// web page.
		SpannableStringBuilder builder = StringUtils.getSpannableStr(this,
				getResources().getString(R.string.tip), new String[]{
						"《平台使用协议》", "《隐私权政策》"}, new int[]{R.color.C1,
						R.color.C1}, new ClickableSpan[]{
						new ClickableSpan() {
							@Override
							public void onClick(@NonNull View widget) {
								UIHelper.toWebView(context, "平台使用协议",
										Constant.AGREEMENT_URL);
							}
						},
						new ClickableSpan() {
							@Override
							public void onClick(@NonNull View widget) {
								UIHelper.toWebView(context, "隐私权政策",
										Constant.PRIVACY_URL);
							}
						}});
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_agreement, null, false);
		TextView textView = view.findViewById(R.id.tv_content);
		Button btnAgree = view.findViewById(R.id.btn_agree);
		Button btnNoAgree = view.findViewById(R.id.btn_no_agree);
		// LinkMovementMethod is what lets the clickable spans receive taps; without it the text
		// would not respond.
		textView.setMovementMethod(LinkMovementMethod.getInstance());
		textView.setText(builder);
		stripUnderlines(textView);
		// The dialog is built last, once the content view is ready, and closing on an outside
		// touch is turned on.
		dialogUtil = new DialogUtil(this, view);
		dialogUtil.initDialog();
		dialogUtil.setCanceledOnTouchOutside();
		dialogUtil.showDialog();
		btnAgree.setOnClickListener(this);
		btnNoAgree.setOnClickListener(this);
	}

	/**
	 * 去掉超链接下划线
	 */
	private void stripUnderlines(TextView textView) {
		// Does nothing for a null view or for text that is not Spannable.
		if (textView == null) {
			return;
		}
		Spannable s;
		if (textView.getText() instanceof Spannable) {
			s = (Spannable) textView.getText();
		} else {
			return;
		}
		// Each URLSpan is swapped for a URLSpanNoUnderline with the same URL over the same start
		// and end.
		URLSpan[] us = s.getSpans(0, s.length(), URLSpan.class);
		for (URLSpan span : us) {
			int start = s.getSpanStart(span);
			int end = s.getSpanEnd(span);
			s.removeSpan(span);
			s.setSpan(new URLSpanNoUnderline(span.getURL()), start, end, 0);
		}
		// Autolinking is turned off before the text is set again, so that setText does not add new
		// link spans.
		textView.setAutoLinkMask(0);
		textView.setText(s);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * 极光状态控制
	 */
	public void onTagAliasAction() {
		// If the user accepts push, the alias is only synced; otherwise the push service is
		// stopped.
		if (SelrizaSave.isAccptJPush(context)) {
			String alias = SelrizaSave.getJPushAlias(context);
			Log.i("LoginActivity=", "alias=" + alias);
			// Needs a user profile in the app object, so this is called only after the login
			// callback has stored it.
			String code = SelrizaApp.getAppobj().getUserinfo().getIdCard();// 别名用身份证号（解除别名、推送链接的 idCard 都用它）
			// The alias is sent only when it differs from the stored one and the ID card number is
			// not empty, which avoids resending the same alias on every login.
			if (!alias.equals(code) && !StringUtil.isNullOrEmpty(code)) {
				TagAliasOperatorHelper.TagAliasBean tagAliasBean = new TagAliasOperatorHelper.TagAliasBean();
				tagAliasBean.action = 2;
				// The shared sequence is increased before use, so each request is sent with a new
				// number.
				TagAliasOperatorHelper.sequence++;
				tagAliasBean.alias = code;
				tagAliasBean.isAliasAction = true;
				Log.i("LoginActivity=", "设置别名=" + tagAliasBean.alias);
				TagAliasOperatorHelper.getInstance().handleAction(
						getApplicationContext(),
						TagAliasOperatorHelper.sequence, tagAliasBean);
			}
		} else {
			Log.i("LoginActivity=", "关闭接受通知=");
			JPushInterface.stopPush(context.getApplicationContext());
		}
	}

	/**
	 * Handles the login reply: a body whose "success" is false shows the server's "msg", and a
	 * body whose "success" is true saves session data and moves to the next screen.
	 */
	RequestCallBack<String> requestCallBack = new RequestCallBack<String>() {

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			removeProgressDialog();
			String result = responseInfo.result;
			System.out.println("登录结果===" + result);
			try {
				JSONObject resultJson = new JSONObject(result);
				if (!resultJson.optBoolean("success")) {
					String msg = resultJson.optString("msg");
					showToast(msg);
					// Code 10 on a failed login starts a fresh update check, in addition to the
					// message toast.
					if (resultJson.optInt("code") == 10) {
						ucl.checkUpdateInfo(false);
					}
					return;
				}
				if (resultJson.optBoolean("success")) {
					// The project state and host in use are saved only once a login succeeds.
					SelrizaSave.setProjectState(LoginActivity.this, projectState);
					SelrizaSave.setProjectHost(LoginActivity.this, Constant.HOSTSERVER);
					// Training time and lesson id are reset on each successful login.
					SelrizaSave.setTrainTime(LoginActivity.this.context, 0);
					SelrizaSave.setUserTrainLessonId(LoginActivity.this.context,"");
					// If "data" is missing, getJSONObject throws, and the catch below only logs;
					// the progress dialog is already gone.
					JSONObject userinfo = resultJson.getJSONObject("data");
					SelrizaApp.getAppobj().setUserinfo(
							new UserInfo(userinfo));
					if (cbRememberPwd.isChecked()) {
						SelrizaSave.saveIsRemenberPwd(context, "1");
					} else {
						SelrizaSave.saveIsRemenberPwd(context, "0");
					}
					SelrizaApp.getAppobj().setOffline(false);
					// Runs after setUserinfo, so it acts on the profile just parsed.
					SelrizaApp.getAppobj().setPreUser(context);// Gson 格式，与其他写入处及 getUserinfo 一致
					UserInfo info = SelrizaApp.getAppobj().getUserinfo();
					// The saved credentials pair the trimmed typed text with the ID card and
					// select id from the server profile.
					NamePwd pwd = new NamePwd();
					pwd.setUsername(txtUsername.getText().toString().trim());
					pwd.setPwd(txtPassword.getText().toString().trim());
					pwd.setIdCard(info.getIdCard());
					pwd.setSelectId(info.getSelectId());
					SelrizaSave.saveNamePwd(context, pwd);

					// Stored ad parameters are reused if present, otherwise a new object is made;
					// the user and region fields are then overwritten from the profile.
					TibiAdParams tibiAdParams = SelrizaSave.getTibiAdParams(context);
					if (tibiAdParams == null) {
						tibiAdParams = new TibiAdParams();
					}
					tibiAdParams.setPlatformCode("android");
					tibiAdParams.setProductCode("YOUR_PRODUCT_CODE");
					tibiAdParams.setUserId(info.getUserId());
					tibiAdParams.setOrgCode(info.getOrgCode());
					tibiAdParams.setProvinceId(info.getProvinceId());
					tibiAdParams.setCityId(info.getCityId());
					tibiAdParams.setDistrictId(info.getDistrictId());
					SelrizaSave.saveTibiAdParams(LoginActivity.this, tibiAdParams);

					// 极光设置别名
					onTagAliasAction();

					SelrizaApp.getAppobj().setShowUserNotice(true);
					// isSignature 2 opens the signature screen for a result and keeps this screen
					// open; onActivityResult finishes the routing.
					if (info.getIsSignature() == 2) {//是否申请跳转签名界面
						Intent intent = new Intent(LoginActivity.this, DrawActivity.class);
						intent.putExtra("type", 1);
						startActivityForResult(intent, 100);
					} else {//判断是否需要已读
						// Otherwise isRequiredUnReadMsg 1 leads to the must-read screen and any
						// other value leads to home, and this screen is closed in both cases.
						if (info.getIsRequiredUnReadMsg() == 1) {
							UIHelper.toMustReadMsg(LoginActivity.this);
							AppManager.getInstance().finishActivity(LoginActivity.this);//关闭登录界面(进入强制已读界面)
						} else {
							UIHelper.toHome(LoginActivity.this);
							AppManager.getInstance().finishActivity(LoginActivity.this);//关闭登录界面(进入首页)
						}
					}
				} else {
					ToastUtil.showToast(context, "返回数据异常", 0);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			System.out.println("result==" + result);
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			// Any transport failure shows the same network error toast after the progress dialog
			// is removed.
			System.out.println("登录失败msg==" + msg + "===sd=="
					+ error.getLocalizedMessage());
			removeProgressDialog();
			showToast("网络连接失败");
		}
	};

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		Log.i("退出", "退出");
		// After super finishes this screen, every activity tracked by AppManager is closed too.
		AppManager.getInstance().finishAllActivity();
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// This tests resultCode, not requestCode, against 100: a result of 100 from the signature
		// screen leads to the same must-read or home choice as a direct login.
		if (resultCode == 100) {//判断是否需要已读
			if (SelrizaApp.getAppobj().getUserinfo().getIsRequiredUnReadMsg() == 1) {
				UIHelper.toMustReadMsg(LoginActivity.this);
			} else {
				UIHelper.toHome(LoginActivity.this);
			}
			AppManager.getInstance().finishActivity(LoginActivity.this);//关闭登录界面(进入强制已读界面或首页)
		} else if (requestCode == UpdateController.REQUEST_PERMISSION_SDCARD_SETTING) {
			ucl.checkUpdateInfo(false);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Permission results go to the update controller, which made the request.
		ucl.onActRequestPermissionsResult(requestCode, permissions, grantResults, this);
	}
}
