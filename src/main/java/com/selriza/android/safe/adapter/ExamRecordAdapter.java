/*
 * Shows a list of ExamRecordInfo as numbered rows with the exam type, the score in 分, and a pass
 * or fail label. The list must not be null, since getCount reads its size directly. A divider view
 * is shown only under the last row, and each row's type view carries its record as a tag.
 */
package com.selriza.android.safe.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selriza.android.library.StringUtil;
import com.selriza.android.safe.R;
import com.selriza.android.safe.entity.ExamRecordInfo;

import java.util.List;

public class ExamRecordAdapter extends BaseAdapter {
	private Context context;
	private List<ExamRecordInfo> arrayList;

	public ExamRecordAdapter(Context context, List<ExamRecordInfo> arrayList) {
		this.arrayList = arrayList;
		this.context = context;
	}

	@Override
	public int getCount() {
		return arrayList.size();
	}

	@Override
	public Object getItem(int position) {
		return arrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ExamRecordInfo examInfo = arrayList.get(position);
		viewHider hider;
		if (convertView == null) {
			convertView = LinearLayout.inflate(context, R.layout.item_exam_record, null);
			hider = new viewHider();
			hider.tvExamNum = (TextView) convertView.findViewById(R.id.tvExamNum);
			hider.tvExamType = (TextView) convertView.findViewById(R.id.tvExamType);
			hider.tvExamScore = (TextView) convertView.findViewById(R.id.tvExamScore);
			hider.tvIsPass = (TextView) convertView.findViewById(R.id.tvIsPass);
			hider.viewLast = (View) convertView.findViewById(R.id.viewLast);
			convertView.setTag(hider);
		} else {
			hider = (viewHider) convertView.getTag();
		}
		// The int addition runs before the string concatenation, so position 0 shows "1", not
		// "01".
		hider.tvExamNum.setText(position + 1 + "");
		// The score is turned into text, passed through StringUtil.subZeroAndDot, and then given
		// the 分 suffix.
		hider.tvExamScore.setText(StringUtil.subZeroAndDot(examInfo.getExamScore() + "") + "分");
		hider.tvExamType.setText(examInfo.getExamType());
		// Only isPass 0 counts as a failure shown in red; any other value is shown as passed in
		// green.
		if (examInfo.getIsPass()==0) {
			hider.tvIsPass.setText("未通过");
			hider.tvIsPass.setTextColor(context.getResources().getColor(R.color.c_ff4a4a));
		} else {
			hider.tvIsPass.setText("已通过");
			hider.tvIsPass.setTextColor(context.getResources().getColor(R.color.c_10ad6a));
		}
		// With three records, only position 2 shows viewLast; the else branch hides it again on
		// recycled views.
		if (position == arrayList.size() - 1) {
			hider.viewLast.setVisibility(View.VISIBLE);
		} else {
			hider.viewLast.setVisibility(View.GONE);
		}
		// Lets code that holds the type view get its record back through getTag.
		hider.tvExamType.setTag(arrayList.get(position));
		return convertView;
	}

	class viewHider {
		private TextView tvExamNum;// 考试编号
		private TextView tvExamType;// 类型
		private TextView tvExamScore;// 分数
		private TextView tvIsPass;
		private View viewLast;
	}
}
