/*
 * Shows a centered popup with a number picker limited to 1–99 and dims the host activity while it
 * is open. The picker's listener keeps the latest value in Val. The OK button runs the caller's
 * listener, which reads getVal(), and Cancel closes the popup. showPop dims the window to 0.3
 * alpha and closePop restores it to 1, so the two are used as a pair.
 */
package com.selriza.android.safe.view;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.PopupWindow;

import com.selriza.android.library.BaseActivity;
import com.selriza.android.safe.R;

public class NumberPickerPop extends PopupWindow {

	BaseActivity context;
	View view;
	private NumberPicker np;
	private Button btnCancel;
	private Button btnOk;
	/**
	 * Starts at 1 to match the picker's initial value, so it stays 1 if the user confirms without
	 * scrolling.
	 */
	int Val=1;
	public NumberPickerPop(BaseActivity context, View.OnClickListener onClickListener) {
		this.context = context;
		if (view == null) {
			view = LayoutInflater.from(context).inflate(
					R.layout.number_picker, null);
			np=(NumberPicker) view.findViewById(R.id.np);
			btnCancel=(Button) view.findViewById(R.id.btnCancel);
			btnOk=(Button) view.findViewById(R.id.btnOk);
		}
		np.setMaxValue(99);
		np.setMinValue(1);
		np.setValue(1);
		this.setContentView(view);
		this.setOutsideTouchable(true);
		// Width comes from a dimension resource truncated to whole pixels; height wraps the
		// content.
		this.setWidth((int) context.getResources().getDimension(R.dimen.dime300));
		this.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		
		btnCancel.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				closePop();
			}
		});
		
		// The popup does not close itself on OK; the caller's listener has to call closePop.
		btnOk.setOnClickListener(onClickListener);
		
		np.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				Val=newVal;
			}
		});
	}

	public void closePop() {
		System.out.println("close");
		this.dismiss();
		WindowManager.LayoutParams lp = context.getWindow()
				.getAttributes();
		lp.alpha = 1f;
		context.getWindow().setAttributes(lp);
	}
	
	public int getVal() {
		return Val;
	}

	/**
	 * The popup shown is the argument, while the window dimmed belongs to this instance's
	 * activity.
	 */
	public void showPop(final NumberPickerPop pop, View v) {
		pop.showAtLocation(v, Gravity.CENTER, 0,
				0);
		WindowManager.LayoutParams lp = context.getWindow()
				.getAttributes();
		lp.alpha = 0.3f;
		context.getWindow().setAttributes(lp);
	}
}
