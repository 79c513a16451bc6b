/*
 * Supplies a fixed three-row list in which each row takes its icon, topic text and message text
 * from the same index of three parallel arrays, and recycles row views through a Holder stored in
 * the view's tag.
 */
package com.selriza.android.safe.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selriza.android.safe.R;

public class TheoryStudyAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * The three arrays are parallel, so index i of each describes row i and all three must keep
	 * the same length, because getCount reads only this one.
	 */
	private int[] intIcId = { R.drawable.about_us, R.drawable.ic_common_problem, R.drawable.ic_suggestion };
	private String[] strTitle = { "关于我们", "常见问题", "意见反馈" };
	private int[] intMsgId = { R.string.about_us_content, R.string.commonProblem, R.string.suggestion };

	public TheoryStudyAdapter(Context context) {
		this.mContext = context;
	}

	@Override
	public int getCount() {
		return intIcId.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns the row's drawable id as a boxed Integer, not a model object.
		return intIcId[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		// Only a freshly inflated row looks up its child views; a recycled row reuses the Holder
		// saved in its tag.
		if (convertView == null) {
			// Because the parent passed is null, the root layout params of item_theory_listview
			// are not applied to the row.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_theory_listview, null);
			holder = new Holder();
			holder.ivItemLeft = (ImageView) convertView.findViewById(R.id.ivItemLeft);
			holder.tvTheorItemTtitle = (TextView) convertView.findViewById(R.id.tvTheorItemTtitle);
			holder.tvTheorItemTopic = (TextView) convertView.findViewById(R.id.tvTheorItemTopic);
			holder.ivItemRight = (ImageView) convertView.findViewById(R.id.ivItemRight);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		holder.ivItemLeft.setImageResource(intIcId[position]);
		// The plain string goes to the topic view, while the string resource id goes to the title
		// view, where setText(int) resolves it through resources.
		holder.tvTheorItemTopic.setText(strTitle[position]);
		holder.tvTheorItemTtitle.setText(intMsgId[position]);
		holder.ivItemRight.setImageResource(R.drawable.right_internal_icon);
		return convertView;
	}

	class Holder {

		private ImageView ivItemLeft, ivItemRight;
		private TextView tvTheorItemTtitle, tvTheorItemTopic;
	}
}
