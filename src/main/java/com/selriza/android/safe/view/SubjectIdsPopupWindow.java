/*
 * Slides up a full-width popup at the bottom of the screen with a grid of subject ids, a legend
 * and a close icon, and dims the host activity while it is open. The grid adapter gets the ids,
 * the current position and a status string, and the caller's item listener handles taps on grid
 * cells. showPop dims the window to 0.3 alpha and closePop restores it to 1. setCurrenPosition
 * passes a new position to the existing adapter and redraws the grid without rebuilding the popup.
 */
package com.selriza.android.safe.view;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selriza.android.library.BaseActivity;
import com.selriza.android.safe.R;
import com.selriza.android.safe.adapter.PopSubjectIdsAdapter;

public class SubjectIdsPopupWindow extends PopupWindow {

	private BaseActivity context;
	private View view;
	private LinearLayout lyGreen;
	private LinearLayout lyRed;
	private LinearLayout lyBlue;
	private TextView tvGrayPromit;
	private ImageView ivClose;
	private GridView gvSubjectIds;
	private int currenPosition;
	PopSubjectIdsAdapter adapter;
	/**
	 * 带背景
	 * 
	 * @param context
	 */
	public SubjectIdsPopupWindow(BaseActivity context, String[] subjectIds,
			int currenPosition, String status,AdapterView.OnItemClickListener itemClickListener) {
		this.context = context;
		this.currenPosition = currenPosition;
		if (view == null) {

			view = LayoutInflater.from(this.context).inflate(
					R.layout.pop_subject_ids, null);
			gvSubjectIds = (GridView) view.findViewById(R.id.gvSubjectIds);
			ivClose = (ImageView) view.findViewById(R.id.ivClose);
			lyGreen = (LinearLayout) view.findViewById(R.id.lyGreen);
			lyRed = (LinearLayout) view.findViewById(R.id.lyRed);
			lyBlue = (LinearLayout) view.findViewById(R.id.lyBule);
			tvGrayPromit = (TextView) view.findViewById(R.id.tvGrayPromit);
		}
		adapter = new PopSubjectIdsAdapter(this.context, subjectIds,
				currenPosition, status);
		gvSubjectIds.setAdapter(adapter);

		ivClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closePop();
			}
		});

		gvSubjectIds.setOnItemClickListener(itemClickListener);

		this.setContentView(view);
		// Focusable lets the popup take key input while it is shown.
		setFocusable(true);
		this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
		this.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		this.setAnimationStyle(R.style.popupAnimation);
		// Status "0" hides the green and red legend rows. Any other value, including null, shows
		// them and hides the blue row while keeping its space. It also sets the gray legend text
		// to say that gray means not yet answered.
		if ("0".equals(status)) {
			lyGreen.setVisibility(View.GONE);
			lyRed.setVisibility(View.GONE);
		} else {
			lyGreen.setVisibility(View.VISIBLE);
			lyRed.setVisibility(View.VISIBLE);
			lyBlue.setVisibility(View.INVISIBLE);
			tvGrayPromit.setText("灰色是暂未答题");
		}
	}

	public void closePop() {
		System.out.println("close");
		this.dismiss();
		WindowManager.LayoutParams lp = context.getWindow()
				.getAttributes();
		lp.alpha = 1f;
		context.getWindow().setAttributes(lp);
	}

	/**
	 * Anchors the popup at the bottom center with zero offsets. The popup shown is the argument,
	 * while the window dimmed belongs to this instance's activity.
	 */
	public void showPop(final SubjectIdsPopupWindow pop, View v) {
		pop.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0,
				0);
		WindowManager.LayoutParams lp = context.getWindow()
				.getAttributes();
		lp.alpha = 0.3f;
		context.getWindow().setAttributes(lp);
	}
	
	/**
	 * Only the adapter is updated; the currenPosition field keeps the value given to the
	 * constructor.
	 */
	public void setCurrenPosition(int currenPosition){
		
		adapter.setCurrenPosition(currenPosition);
		adapter.notifyDataSetChanged();
	}
}
