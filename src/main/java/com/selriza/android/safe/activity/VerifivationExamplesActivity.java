/*
 * Shows a face-verification example screen whose prompt text has its "图片位置" placeholder replaced
 * by an icon. The re-certification row launches UIHelper.learnCheckFace unless the caller passed
 * "from" equal to "verifyExamples", in which case the row is hidden. Whatever result comes back is
 * forwarded to the caller with result code 20 and the extras "isPass" and "msg", and then the
 * screen closes. Pressing back returns code 20 with isPass false and a not-yet-photographed
 * message.
 */
package com.selriza.android.safe.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Spanned;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selriza.android.library.AppManager;
import com.selriza.android.library.BaseActivity;
import com.selriza.android.library.view.StatusBarCompat;
import com.selriza.android.safe.R;
import com.selriza.android.safe.util.UIHelper;

/**
 * 人脸识别验证示例
 */
public class VerifivationExamplesActivity extends BaseActivity implements View.OnClickListener{

	private ImageButton imgBtnNavigationLeft;
	private Button btnNavigationTitle;
	private TextView tvVerifyPrompt;
	private String strVerifyPrompt;
	private Intent intent;
	private LinearLayout lyReCertification;
	/**
	 * Overwritten in initView by the intent's "from" extra.
	 */
	private String from="";//表明来自哪个界面

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_verification_examples);
		if(Build.VERSION.SDK_INT<Build.VERSION_CODES.KITKAT_WATCH) {
			StatusBarCompat.compat(this,
                    getResources().getColor(R.color.c_00abd8), false);
		}
		initView();//初始化XML
		initText();//对文本进行复文本刷新
	}

	/**
	 * 初始化XML布局对象
	 */
	private void initView(){
		tvVerifyPrompt = (TextView) findViewById(R.id.tvVerifyPrompt);
		// Captures the layout's prompt text before initText, which searches it for the
		// placeholder.
		strVerifyPrompt = tvVerifyPrompt.getText().toString();
		lyReCertification = (LinearLayout) findViewById(R.id.lyReCertification);
		imgBtnNavigationLeft = (ImageButton) findViewById(R.id.imgBtnNavigationLeft);
		btnNavigationTitle = (Button) findViewById(R.id.btnNavigationTitle);

		imgBtnNavigationLeft.setImageResource(R.drawable.back);
		btnNavigationTitle.setText("验证示例");

		imgBtnNavigationLeft.setOnClickListener(this);
		lyReCertification.setOnClickListener(this);

		intent = getIntent();
		from = intent.getStringExtra("from");
		if (from.equals("verifyExamples")){
			lyReCertification.setVisibility(View.GONE);
		}
	}

	/**
	 * 用图片替换文本
	 */
	private void initText(){
		//获取需要被替换的文本位置
		String replaceString = "图片位置";
		// The span covers the placeholder's characters; for example, if it starts at index 10, the
		// 4-character placeholder gives end 14.
		int start =  strVerifyPrompt.indexOf(replaceString);
		int end = start + replaceString.length();
		//实例化SpannableStringBuild并传入字符串，方便替换操作
		SpannableStringBuilder builder = new SpannableStringBuilder(strVerifyPrompt);
		Drawable sp_ic = getResources().getDrawable(R.drawable.ic_blue_verification);
		// 这一步必须要做,否则不会显示.
		sp_ic.setBounds(0, 0, sp_ic.getIntrinsicWidth(), sp_ic.getIntrinsicHeight());
		ImageSpan span = new ImageSpan(sp_ic);
		// EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge from joining the image span.
		builder.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		tvVerifyPrompt.setText(builder);
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.imgBtnNavigationLeft:
				AppManager.getInstance().finishActivity(this);
				break;

			case R.id.lyReCertification:
				UIHelper.learnCheckFace(this);
				break;
			default:
				break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		System.out.println("verif");
		intent = new Intent();
		boolean isPass = data != null && data.getBooleanExtra("isPass", false);
		String msg = data != null ? data.getStringExtra("msg") : null;
		intent.putExtra("isPass",isPass);
		intent.putExtra("msg",msg);
		setResult(20,intent);
		AppManager.getInstance().finishActivity(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back sets a failed result before finishing; other keys just fall through to the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			intent = new Intent();
			intent.putExtra("isPass",false);
			intent.putExtra("msg","还未拍照认证。");
			setResult(20,intent);
			AppManager.getInstance().finishActivity(this);
		}
		return super.onKeyDown(keyCode, event);
	}
}
