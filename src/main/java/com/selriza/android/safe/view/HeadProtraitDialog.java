/*
 * Shows a centered dialog for changing the head portrait, with a take-photo button, an album
 * button and a close icon. All three share the caller's single click listener, which must tell
 * them apart by view id.
 */
package com.selriza.android.safe.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.selriza.android.safe.R;

public class HeadProtraitDialog extends Dialog {

	private View view;
	private ImageView ivClose;
	private Button btnOther;
	private Button btnCancel;
	private Button btnOk;

	/**
	 * 头像修改
	 * 
	 * @param context
	 * @param onClickListener
	 */
	public HeadProtraitDialog(Context context,
			android.view.View.OnClickListener onClickListener) {
		super(context, R.style.LoadProgressDialog);
		if (view == null) {
			view = LinearLayout.inflate(context, R.layout.image_to_text, null);
			ivClose=(ImageView) view.findViewById(R.id.iv_close);
			btnOther=(Button) view.findViewById(R.id.btOther);
			btnCancel=(Button) view.findViewById(R.id.btnCancel);
			// The cancel button is made visible and then reused below as the album button.
			btnCancel.setVisibility(View.VISIBLE);
			ivClose.setVisibility(View.VISIBLE);
		}
		btnOther.setText("拍照");
		btnCancel.setText("相册");
		btnOther.setOnClickListener(onClickListener);
		btnCancel.setOnClickListener(onClickListener);
		ivClose.setOnClickListener(onClickListener);
		this.setContentView(view);
		Window dialogWindow = this.getWindow();
		WindowManager.LayoutParams p = dialogWindow.getAttributes();
		// Only the gravity is changed here; the rest of the dialog's look comes from the dialog
		// style.
		p.gravity = Gravity.CENTER;
		dialogWindow.setAttributes(p);
	}

}
