/*
 * Base Activity that screens extend. It hides the title bar, tints the status bar, creates a full
 * wake lock and registers itself with AppManager when created. It acquires that lock and reports
 * to StatService on resume, releases the lock on destroy, and hands itself to
 * AppManager.finishActivity on finish. It also builds one-, two- and three-button dialogs and a
 * progress dialog, keeping each in a field so that a repeat request is ignored while one is
 * showing and onStop can dismiss them all. The dialog builders share the CustomView field, so its
 * views must be looked up right after myBuilder or imageToText fills it.
 */
package com.selriza.android.library;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.baidu.mobstat.StatService;
import com.selriza.android.library.status.StateUtils;
import com.selriza.android.library.view.MyDialog;
import com.selriza.android.library.view.ProgressDialogView;
import com.selriza.android.library.view.StatusBarCompat;
import com.selriza.android.library.view.ToastUtil;

/*
 * Activity基类
 * 提供常用方法的封装
 */

public class BaseActivity extends Activity {
	/** 弹出进度条框 */
	public ProgressDialogView mProgressDialog;

	/** 进度条显示信息 */
	private String mProgressMessage = "数据加载中...";

	@SuppressLint({"ResourceType", "InvalidWakeLockTag"})
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature only takes effect before setContentView, so subclasses must call
		// this onCreate before setting their layout.
		super.onCreate(savedInstanceState);
		// 去除顶部的菜单栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		//isTransparent 默认是 false 改成 true 代表要覆盖toolbar
		StatusBarCompat.compat (this , getResources ().getColor (R.color.c_00abd8), isTransparent);

		// Creating the lock does not acquire it; onResume does that, and onDestroy releases it.
		powerManager = (PowerManager) getSystemService(POWER_SERVICE);
		wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "My Lock");
		// Dialog methods later check AppManager.isActivityExist for this class, and finish hands
		// the activity back through finishActivity.
		AppManager.getInstance().addActivity(this);
	}
	/**
	 * Read during onCreate to decide whether the status bar tint covers the toolbar. To change it,
	 * a subclass must set it before calling super.onCreate.
	 */
	boolean isTransparent = false;

	/**
	 * Alternative status bar setup that subclasses may call. If setLightStatusBar reports failure,
	 * a fixed bar color is applied instead.
	 */
	public void setStatus(){
		// 设置导航栏根视图 false 不占空间；true 占空间
		StateUtils.setRootViewFitsSystemWindows(this, true);
		//  设置导航栏状态为透明
		StateUtils.transparencyBar(BaseActivity.this);
		// 设置导航栏文字颜色为黑色(字体色)
		if (!StateUtils.setLightStatusBar(BaseActivity.this, true)) {
			//statusBarColor 状态栏颜色值
			StateUtils.setStatusBarColor(BaseActivity.this, 0x55000000);
		}
	}

	private PowerManager powerManager = null;
	/**
	 * Set in onCreate, so onResume can call isHeld on it without a null check.
	 */
	private PowerManager.WakeLock wakeLock = null;

	@Override
	protected void onResume() {
		super.onResume();
		// WakeLocks are reference counted by default. Acquiring on every resume without this check
		// would stack counts that the single release in onDestroy could not clear.
		if (!wakeLock.isHeld()) {
			wakeLock.acquire();
		}
		// Paired with StatService.onPause in onPause, so the library gets one call at the start
		// and one at the end of each visible period.
		StatService.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

    @Override
	protected void onStop() {
		super.onStop();
		// Dismissing and nulling every dialog means the next show call builds a fresh one, rather
		// than returning early because an old field is still set.
		removeProgressDialog();
		if(btnTwoDialog!=null){
			btnTwoDialog.dismiss();
			btnTwoDialog=null;
		}
		if(btnThreeDialog!=null){
			btnThreeDialog.dismiss();
			btnThreeDialog=null;
		}
		if(btnOneDialog!=null){
			btnOneDialog.dismiss();
			btnOneDialog=null;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Release is skipped when the lock is not held, because releasing an unheld
		// reference-counted WakeLock throws.
		if (wakeLock != null && wakeLock.isHeld()) {
			wakeLock.release(); // 释放
		}
	}

    public interface VideoCall{
        public void getStr(String path);
        public void getEnd();
    }

	public interface PlayerPause{
		public void pause();
	}



	//让 OnRequestPermissionsResultCallback 回调生效
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

		// Results reach PermissionUtils before the framework handler runs.
		PermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);

		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

	}

	/**
	 * The cast is unchecked and erased. If the view has the wrong type, the ClassCastException
	 * appears where the caller assigns the result, not here.
	 */
	protected <T extends View> T getView(int id) {
		return (T) findViewById(id);
	}

	protected <T extends View> T findView(int id) {
		return (T) findViewById(id);
	}

	/**
	 * Uses the framework FragmentManager, because this class extends Activity and has no support
	 * manager.
	 */
	public <T> T getFragment(int id) {
		return (T) this.getFragmentManager().findFragmentById(id);
	}

	/**
	 * Inflating with a null root drops the layout params of the layout's root element; the caller
	 * attaches the view itself.
	 */
	public <T extends View> T inflateView(int id) {
		return (T) this.getLayoutInflater().inflate(id, null);
	}

	public Activity getThis() {
		return this;
	}

	private static BaseActivity baseActivity;

	public static BaseActivity getinStance() {
		if (null == baseActivity) {
			baseActivity = new BaseActivity();
		}
		return baseActivity;
	}

	/**
	 * Callback the dialog buttons run after the dismiss step; a null callback is skipped.
	 */
	public interface MyCallback {
		public void onclick();
	}

	/**
	 * One field per dialog kind lets each show method refuse a duplicate while one is showing, and
	 * lets onStop dismiss them all.
	 */
	Dialog btnTwoDialog;
	Dialog btnThreeDialog;
	Dialog btnOneDialog;
	/**
	 * Root view of the most recently inflated dialog content. Every call to myBuilder or
	 * imageToText overwrites it.
	 */
	private View CustomView;

	/**
	 * ToastUtil may return null, and in that case nothing is shown.
	 */
	public void showToast(Context context, String message, int duration){
		Toast toast = ToastUtil.initToast(context, message, duration);
		if (null != toast) {
			toast.show();
		}

	}

	public void showToast(Context context, String message){
		showToast(context, message , Toast.LENGTH_SHORT);
	}
	public void showToast(String message) {
		Toast toast = ToastUtil.initToast(this, message , Toast.LENGTH_SHORT);
		if (null != toast) {
			toast.show();
		}
	}

	/**
	 * Passing null keeps whatever progress message is currently stored.
	 */
	public void showProgressDialog() {
		showProgressDialog(null);
	}

	/**
	 * Inflates my_dialog into CustomView so callers can find tvMsg, tv_title and the buttons in
	 * it, then wraps it in a MyDialog with the LoadProgressDialog style.
	 */
	protected Dialog myBuilder(Context mContext) {
		CustomView = LayoutInflater.from(mContext).inflate(R.layout.my_dialog, null);
		Dialog mLoadProgressDialog = new MyDialog(mContext,CustomView,R.style.LoadProgressDialog);
		return mLoadProgressDialog;
	}
	/**
	 * Same as myBuilder, but inflates image_to_text; the three-button dialog uses it for style 1.
	 */
	private Dialog imageToText(Context mContext) {
		CustomView = LayoutInflater.from(mContext).inflate(R.layout.image_to_text, null);
		Dialog mLoadProgressDialog = new MyDialog(mContext,CustomView,R.style.LoadProgressDialog);
		return mLoadProgressDialog;
	}
	/**
	 * 只有一个按钮的对话框
	 *
	 * @param context
	 *            上下文
	 * @param isCancel
	 *            是否允许返回键取消对话框
	 * @param title
	 *            标题
	 * @param message
	 *            提示信息
	 * @param ok
	 *            确定按钮文字
	 * @param callback
	 *            确认回调函数
	 */
	public void showOneButtonDialog(final Activity context, boolean isCancel, String title, CharSequence message,
	                                String ok, final MyCallback callback) {
		// Nothing is checked on the first call or after onStop, because the field is then null.
		// Otherwise the method returns early if the old dialog is showing or AppManager reports no
		// activity of this context's class.
		if(btnOneDialog!=null){
			if(btnOneDialog.isShowing()||!AppManager.isActivityExist(context.getClass())){
				return;
			}
		}
		// The field now points at the new dialog, and CustomView holds its freshly inflated views.
		btnOneDialog = myBuilder(context);
		if (null != btnOneDialog) {
			btnOneDialog.setCanceledOnTouchOutside(false);// 触屏不能取消
			// With isCancel false, the first back press (repeat count 0) is consumed by returning
			// true, so back cannot cancel the dialog. Other keys pass through.
			if (!isCancel) {
				btnOneDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
						if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
							return true;
						}
						return false;
					}
				});
			}
			// These lookups must follow myBuilder immediately, because CustomView is shared by
			// every dialog builder.
			Button btnOk = (Button) CustomView.findViewById(R.id.btnOk);
			TextView tvMessage = (TextView) CustomView.findViewById(R.id.tvMsg);
			TextView tvTitle = (TextView) CustomView.findViewById(R.id.tv_title);
			// A title equal to the fixed literal string is shown with a red message. Otherwise a
			// null or empty title hides the title view, and the message uses the c_009ac2 color.
			if("注意".equals(title)){
				tvTitle.setText(title);
				tvTitle.setVisibility(View.VISIBLE);
				tvMessage.setTextColor(ContextCompat.getColor(context, R.color.red));
			}else {
				if (StringUtil.isNullOrEmpty(title)) {
					tvTitle.setVisibility(View.GONE);
				} else {
					tvTitle.setText(title);
					tvTitle.setVisibility(View.VISIBLE);
				}
				tvMessage.setTextColor(ContextCompat.getColor(context, R.color.c_009ac2));
			}

			tvMessage.setText(message);
			btnOk.setText(ok);
			btnOk.setVisibility(View.VISIBLE);

			// Dismisses only while the dialog is showing and the activity class still exists per
			// AppManager. The callback runs either way, even when the dismiss was skipped.
			btnOk.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Log.i("showOneButtonDialog","showOneButtonDialog="+AppManager.isActivityExist(context.getClass()));
					if (null != btnOneDialog) {
						if (btnOneDialog != null && btnOneDialog.isShowing() && context!=null) {
							if( AppManager.isActivityExist(context.getClass())){
								btnOneDialog.dismiss();
							}
						}
					}
					if (null != callback) {
						callback.onclick();
					}
				}
			});

			// Any exception from show is caught and ignored, and the dialog simply does not
			// appear.
			if ( btnOneDialog != null&& !btnOneDialog.isShowing() && context!=null ) {
				if( AppManager.isActivityExist(context.getClass())){
					try {
						btnOneDialog.show();
					}catch (Exception e){

					}

				}

			}
		}

	}

	/**
	 * Back is always consumed, and the dialog is neither cancelable nor closed by outside touches,
	 * so only the three buttons or onStop close it.
	 */
	public void showThreeButtonDialog(final Activity context,int stytle,String title,String msg, String cancelbuttonText,String otherButtonText, String okbuttonText,final MyCallback cancelCallback, final MyCallback otherCallback,final  MyCallback okCallback) {
		if(btnThreeDialog!=null){
			if(btnThreeDialog.isShowing()||!AppManager.isActivityExist(context.getClass())){
				return;
			}
		}
		// Style 2 uses my_dialog with title and dividers. Style 1 uses image_to_text. Any other
		// value builds nothing here.
		if(stytle==2){
			btnThreeDialog = myBuilder(context);
		}else if(stytle==1){
			btnThreeDialog = imageToText(context);
		}

		if (null != btnThreeDialog) {
			btnThreeDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
						return true;
					}
					return false;
				}
			});
			btnThreeDialog.setCanceledOnTouchOutside(false);
			btnThreeDialog.setCancelable(false);
			Button btnCancel = (Button) CustomView.findViewById(R.id.btnCancel);
			Button btnOk = (Button) CustomView.findViewById(R.id.btnOk);
			Button btnOther = (Button) CustomView.findViewById(R.id.btOther);
			TextView tvMessage = (TextView) CustomView.findViewById(R.id.tvMsg);

			// For style 1, only tvMsg and the three buttons are touched, so image_to_text must
			// contain those ids but not tv_title, view1 or view2.
			if(stytle!=1){
				TextView tvTitle = (TextView) CustomView.findViewById(R.id.tv_title);
				if (StringUtil.isNullOrEmpty(title)) {
					tvTitle.setVisibility(View.GONE);
				} else {
					tvTitle.setText(title);
					tvTitle.setVisibility(View.VISIBLE);
				}

				tvMessage.setTextColor(ContextCompat.getColor(context, R.color.c_009ac2));
				View view1= (View) CustomView.findViewById(R.id.view1);
				View view2= (View) CustomView.findViewById(R.id.view2);
				view1.setVisibility(View.VISIBLE);
				view2.setVisibility(View.VISIBLE);
			}
			btnCancel.setVisibility(View.VISIBLE);
			tvMessage.setText(msg);
			tvMessage.setVisibility(View.VISIBLE);
			btnCancel.setText(cancelbuttonText);

			// Each of the three buttons dismisses the dialog under the same showing and
			// activity-exists checks, then runs its own callback.
			btnCancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (null != btnThreeDialog) {
						if (btnThreeDialog != null && btnThreeDialog.isShowing()) {
							if( AppManager.isActivityExist(context.getClass())){
								btnThreeDialog.dismiss();
							}

						}
					}
					if (null != cancelCallback) {
						cancelCallback.onclick();
					}
				}
			});

			btnOk.setVisibility(View.VISIBLE);
			btnOk.setText(okbuttonText);
			btnOk.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (null != btnThreeDialog) {
						if (btnThreeDialog != null && btnThreeDialog.isShowing()) {
							if( AppManager.isActivityExist(context.getClass())){
								btnThreeDialog.dismiss();
							}

						}
					}
					if (null != okCallback) {
						okCallback.onclick();
					}
				}
			});

			btnOther.setVisibility(View.VISIBLE);
			btnOther.setText(otherButtonText);
			btnOther.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (null != btnThreeDialog) {
						if (btnThreeDialog != null && btnThreeDialog.isShowing()) {
							if( AppManager.isActivityExist(context.getClass())){
								btnThreeDialog.dismiss();
							}

						}
					}
					if (null != otherCallback) {
						otherCallback.onclick();
					}
				}
			});
			// Unlike the one-button dialog, this show call is not wrapped in a try block.
			if ( btnThreeDialog != null && !btnThreeDialog.isShowing() ) {
				if( AppManager.isActivityExist(context.getClass())){
					btnThreeDialog.show();
				}
			}
		}
	}



	/**
	 * Unlike the overload that takes isCancel, this one always consumes the back key.
	 */
	public void showTwoButtonDialog(final Activity context, String title, CharSequence message, String okbuttonText, String cancelbuttonText, final MyCallback okCallback, final MyCallback cancelCallback) {
		if(btnTwoDialog!=null){
			if(btnTwoDialog.isShowing()||!AppManager.isActivityExist(context.getClass())){
				Log.i("对话框已经显示===","=======");
				return;
			}
		}
		btnTwoDialog = myBuilder(context);
		if (null != btnTwoDialog) {
			btnTwoDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
						return true;
					}
					return false;
				}
			});
			btnTwoDialog.setCanceledOnTouchOutside(false);
			Button btnCancel = (Button) CustomView.findViewById(R.id.btnCancel);
			Button btnOk = (Button) CustomView.findViewById(R.id.btnOk);
			TextView tvMessage = (TextView) CustomView.findViewById(R.id.tvMsg);
			TextView tvTitle = (TextView) CustomView.findViewById(R.id.tv_title);
			if("注意".equals(title)){
				tvTitle.setText(title);
				tvTitle.setVisibility(View.VISIBLE);
				tvMessage.setTextColor(ContextCompat.getColor(context, R.color.red));
			}else {
				if (StringUtil.isNullOrEmpty(title)) {
					tvTitle.setVisibility(View.GONE);
				} else {
					tvTitle.setText(title);
					tvTitle.setVisibility(View.VISIBLE);
				}

				tvMessage.setTextColor(ContextCompat.getColor(context, R.color.c_009ac2));
			}


			tvMessage.setText(message);
			// Only view1 is revealed here; view2 is made visible only by the three-button dialog.
			View view1= (View) CustomView.findViewById(R.id.view1);
			view1.setVisibility(View.VISIBLE);

			btnCancel.setVisibility(View.VISIBLE);
			btnCancel.setText(cancelbuttonText);

			btnCancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (null != btnTwoDialog) {
						if (btnTwoDialog != null && btnTwoDialog.isShowing()) {
							if( AppManager.isActivityExist(context.getClass())){
								Log.i("关闭对话框====","========");
								btnTwoDialog.dismiss();
							}

						}
					}
					if (null != cancelCallback) {
						cancelCallback.onclick();
					}
				}
			});

			btnOk.setVisibility(View.VISIBLE);
			btnOk.setText(okbuttonText);
			btnOk.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (null != btnTwoDialog) {
						if (btnTwoDialog != null && btnTwoDialog.isShowing()) {
							if( AppManager.isActivityExist(context.getClass())){
								Log.i("关闭对话框====","========");
								btnTwoDialog.dismiss();
							}

						}
					}
					if (null != okCallback) {
						okCallback.onclick();
					}
				}
			});

			if ( btnTwoDialog != null && !btnTwoDialog.isShowing() ) {
				if( AppManager.isActivityExist(context.getClass())){
					btnTwoDialog.show();
				}
			}
		}
	}

	/**
	 * With isCancel true, no key listener is set, so back cancels the dialog through Dialog's
	 * default cancelable behavior.
	 */
	public void showTwoButtonDialog(final Activity context, boolean isCancel, String title, CharSequence message, String okbuttonText, String cancelbuttonText, final MyCallback okCallback, final MyCallback cancelCallback) {
		if(btnTwoDialog!=null){
			if(btnTwoDialog.isShowing()||!AppManager.isActivityExist(context.getClass())){
				Log.i("对话框已经显示===","=======");

				return;
			}
		}
		btnTwoDialog = myBuilder(context);
		if (null != btnTwoDialog) {
			if(!isCancel) {
				btnTwoDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
						if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
							return true;
						}
						return false;
					}
				});
			}
			btnTwoDialog.setCanceledOnTouchOutside(false);
			Button btnCancel = (Button) CustomView.findViewById(R.id.btnCancel);
			Button btnOk = (Button) CustomView.findViewById(R.id.btnOk);
			TextView tvMessage = (TextView) CustomView.findViewById(R.id.tvMsg);
			TextView tvTitle = (TextView) CustomView.findViewById(R.id.tv_title);
			if("注意".equals(title)){
				tvTitle.setText(title);
				tvTitle.setVisibility(View.VISIBLE);
				tvMessage.setTextColor(ContextCompat.getColor(context, R.color.red));
			}else {
				if (StringUtil.isNullOrEmpty(title)) {
					tvTitle.setVisibility(View.GONE);
				} else {
					tvTitle.setText(title);
					tvTitle.setVisibility(View.VISIBLE);
				}

				tvMessage.setTextColor(ContextCompat.getColor(context, R.color.c_009ac2));
			}
			tvMessage.setText(message);
			View view1= (View) CustomView.findViewById(R.id.view1);
			view1.setVisibility(View.VISIBLE);

			btnCancel.setVisibility(View.VISIBLE);
			btnCancel.setText(cancelbuttonText);

			btnCancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (null != btnTwoDialog) {
						if (btnTwoDialog != null && btnTwoDialog.isShowing()) {
							if( AppManager.isActivityExist(context.getClass())){
								Log.i("关闭对话框====","========");
								btnTwoDialog.dismiss();
							}

						}
					}
					if (null != cancelCallback) {
						cancelCallback.onclick();
					}
				}
			});

			btnOk.setVisibility(View.VISIBLE);
			btnOk.setText(okbuttonText);
			btnOk.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (null != btnTwoDialog) {
						if (btnTwoDialog != null && btnTwoDialog.isShowing()) {
							if( AppManager.isActivityExist(context.getClass())){
								Log.i("关闭对话框====","========");
								btnTwoDialog.dismiss();
							}

						}
					}
					if (null != okCallback) {
						okCallback.onclick();
					}
				}
			});
			// The log reads isShowing before show is called, so it shows the state just before
			// display.
			Log.i("showTwoButtonDialog====","btnTwoDialog.isShowing ()========"+btnTwoDialog.isShowing ()+",AppManager.isActivityExist (context.getClass ())="+AppManager.isActivityExist (context.getClass ()));
			if ( btnTwoDialog != null && !btnTwoDialog.isShowing()  ) {
				if( AppManager.isActivityExist(context.getClass())){
					btnTwoDialog.show();
				}
			}
		}
	}

	/** 显示进度条对话框 */
	public void showProgressDialog(String s) {
		// 显示信息为空时沿用当前信息
		if (null != s) {
			// The message persists across calls. For example, showProgressDialog("A") followed by
			// showProgressDialog() displays "A" again.
			this.mProgressMessage = s;
		}
		// 如果没有创建时创建
		if (null == mProgressDialog) {
			// Created once with this activity and reused afterwards; later calls only update the
			// message and show it.
			mProgressDialog = ProgressDialogView.createDialog(this);
			// 触屏不能取消
			mProgressDialog.setCanceledOnTouchOutside(false);
		}

		// After removeProgressDialog clears mProgressMessage, calling this with null sets a null
		// message until a non-null text is given.
		mProgressDialog.setMessage(mProgressMessage);
		mProgressDialog.show();

	}

	/**
	 * The context is used only when the dialog has not been created yet. If another overload
	 * created it first, the context passed here is ignored.
	 */
	public void showProgressDialog(Context context, String s) {
		// 显示信息为空时沿用当前信息
		if (null != s) {
			this.mProgressMessage = s;
		}
		// 如果没有创建时创建
		if (null == mProgressDialog) {
			mProgressDialog = ProgressDialogView.createDialog(context);
			// 触屏不能取消
			mProgressDialog.setCanceledOnTouchOutside(false);
		}

		mProgressDialog.setMessage(mProgressMessage);
		mProgressDialog.show();

	}

	/**
	 * 显示进度条
	 *
	 * @param message
	 *            进度条对话框上显示的消息
	 * @param isCancel
	 *            是否允许返回键取消对话框
	 */
	public void showProgressDialog(String message, boolean isCancel) {
		// With isCancel true, no listener is set here. A back-consuming listener installed by an
		// earlier call with false stays on the reused dialog.
		if (!isCancel) {
			// 如果没有创建时创建
			if (null == mProgressDialog) {
				mProgressDialog = ProgressDialogView.createDialog(this);
				// 触屏不能取消
				mProgressDialog.setCanceledOnTouchOutside(false);
			}

			mProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
						return true;
					}
					return false;
				}
			});
		}
		// Message handling follows the single-argument overload, so a null message keeps the
		// stored one.
		showProgressDialog(message);
	}

	/**
	 * 关闭进度条对话框
	 *
	 */
	public void removeProgressDialog() {
		// The dialog object is kept for reuse. The message is cleared only when a showing dialog
		// was dismissed.
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
			mProgressMessage = null;
		}
	}

	@Override
	public void finish() {
		super.finish();
		// Runs after the framework finish, so this activity is passed to AppManager.finishActivity
		// once it is already finishing.
		AppManager.getInstance().finishActivity(this);
	}

	public String getProgressMessage() {
		return mProgressMessage;
	}

	/**
	 * A message set here is what the next progress-dialog call with a null message will display.
	 */
	public void setProgressMessage(String progressMessage) {
		mProgressMessage = progressMessage;
	}
}
