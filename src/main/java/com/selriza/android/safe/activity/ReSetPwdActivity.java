/*
 * Lets a user set a new password for the id card number passed in the "idCard" extra. Both fields
 * are checked on the device before APIClient.commitUpdatePwd is called with type "2". The callback
 * shows the server's message on code 0, and on code 1 it confirms and closes the screen.
 */
package com.selriza.android.safe.activity;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.selriza.android.library.AppManager;
import com.selriza.android.library.BaseActivity;
import com.selriza.android.library.exception.HttpException;
import com.selriza.android.library.http.ResponseInfo;
import com.selriza.android.library.http.callback.RequestCallBack;
import com.selriza.android.library.view.StatusBarCompat;
import com.selriza.android.library.view.ToastUtil;
import com.selriza.android.safe.R;
import com.selriza.android.safe.dao.APIClient;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 重置密码页面
 * 
 */

public class ReSetPwdActivity extends BaseActivity {

	private EditText txtNewPwd, txtNewPwd2;
	private Button btnResetPwd;
	private TextView tvNavigationTitle; // 标题
	private ImageButton imgBtnNavigationLeft; // 返回按钮
	private Context context;
	private String idCard;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_resetpwd);
		if (Build.VERSION.SDK_INT < 20) {
			StatusBarCompat.compat(this, getResources().getColor(R.color.c_00abd8), false);
		}
		context = this;

		init();
		// Read after init. The launching intent must carry extras, since getExtras() is used
		// without a check.
		idCard = this.getIntent().getExtras().getString("idCard");

		btnResetPwd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Both fields are trimmed before checking, so surrounding spaces do not count
				// toward the length. The checks run in order: first field empty, first shorter
				// than 6 (for example "abc12", 5 characters, is rejected), second empty, then a
				// mismatch. Each failure shows one message and stops.
				String pwd1 = txtNewPwd.getText().toString().trim();
				String pwd2 = txtNewPwd2.getText().toString().trim();
				if ("".equals(pwd1)) {
					ToastUtil.showToast(context, "请输入新密码", 0);
					return;
				}else if (pwd1.trim().length() < 6) {
					showToast("密码长度至少为6位");
					return;
				}
				if ("".equals(pwd2)) {
					ToastUtil.showToast(context, "请再次输入新密码", 0);
					return;
				}

				if (!pwd1.equals(pwd2)) {
					ToastUtil.showToast(context, "两次输入的密码不一致", 0);
					return;
				}
				// Sends the id card, null, the new password and "2". requestCallBack handles the
				// answer.
				APIClient client = new APIClient();
				client.commitUpdatePwd(idCard, null, pwd1, "2", requestCallBack);
			}
		});
		imgBtnNavigationLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AppManager.getInstance().finishActivity(ReSetPwdActivity.this);

			}
		});
	}

	/**
	 * 初始化控件
	 */
	public void init() {
		txtNewPwd = (EditText) this.findViewById(R.id.txtNewPwd);
		txtNewPwd2 = (EditText) this.findViewById(R.id.txtNewPwd2);
		btnResetPwd = (Button) this.findViewById(R.id.btnResetPwd);

		tvNavigationTitle = (TextView) findViewById(R.id.btnNavigationTitle);
		imgBtnNavigationLeft = (ImageButton) findViewById(R.id.imgBtnNavigationLeft);

		tvNavigationTitle.setText("重设密码");
	}

	RequestCallBack<String> requestCallBack = new RequestCallBack<String>() {

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			String result = responseInfo.result;
			try {
				JSONObject jo = new JSONObject(result);
				// Code 0 shows the server's msg, code 1 confirms the reset and finishes this
				// screen, and any other code shows a generic data-error toast.
				if (jo.optInt("code") == 0) {
					ToastUtil.showToast(context, jo.optString("msg"), 0);
				} else if (jo.optInt("code") == 1) {
					Log.i("result=", result);
					showToast("已重置密码，请登录后再学习！");
					AppManager.getInstance().finishActivity(ReSetPwdActivity.this);
				} else {
					ToastUtil.showToast(context, "返回数据异常", 0);
				}
			} catch (JSONException e) {
				// A response that is not JSON is only printed, and the user sees no message.
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			// A network failure is printed and a message is shown to the user; the screen stays
			// open.
			System.out.println("resulteeoe==" + msg);
			ToastUtil.showToast(context, "网络异常，请稍后重试", 0);
		}
	};

}
