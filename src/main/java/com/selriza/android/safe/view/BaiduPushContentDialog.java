/*
 * Shows a push message's text in a dialog built from the my_dialog layout, with a title and a
 * single confirm button. showDialog first dismisses any dialog this instance is still showing, so
 * one instance never stacks two.
 */
package com.selriza.android.safe.view;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.selriza.android.library.view.MyDialog;
import com.selriza.android.safe.R;

/**
 * 推送内容对话框：在 my_dialog 布局里显示推送正文，只有一个“确定”按钮。
 */
public class BaiduPushContentDialog {
	private Context context;
	private MyDialog dialog;

	public BaiduPushContentDialog(Context context) {
		this.context = context;
	}

	public void showDialog(Activity activity, String content) {
		// Nothing is shown for a missing or finishing activity, or for null or empty text.
		if (activity == null || activity.isFinishing() || content == null || content.length() == 0) {
			return;
		}
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		View view = LayoutInflater.from(context).inflate(R.layout.my_dialog, null);
		dialog = new MyDialog(activity, view, R.style.LoadProgressDialog);
		TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
		tvTitle.setText("消息通知");
		tvTitle.setVisibility(View.VISIBLE);
		((TextView) view.findViewById(R.id.tvMsg)).setText(content);
		Button btnOk = (Button) view.findViewById(R.id.btnOk);
		btnOk.setText("确定");
		btnOk.setVisibility(View.VISIBLE);
		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		// Touches outside the dialog do not close it; the confirm button dismisses it.
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}
}
