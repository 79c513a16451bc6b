/*
 * ListView form of PullToRefreshBase. The header and footer LoadingLayouts are added as
 * non-selectable header and footer views. The list counts as at an end when its first or last
 * child sits fully inside the padded area. While the footer is pulled, onPullEnd selects the last
 * row so the growing footer stays in view.
 */
package com.selriza.android.library.pulltorefesh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 可下拉刷新 / 上拉加载的 ListView。头部是列表的第一个 header，所以列表项的 position 从 1 开始。
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	public PullToRefreshListView(Context context) {
		super(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView listView = new ListView(context, attrs);
		// 与外层不同的 id，免得两个视图同 id
		listView.setId(android.R.id.list);
		// Added before any adapter is set, which older ListView versions require for header and
		// footer views.
		listView.addHeaderView(mHeaderLayout, null, false);
		listView.addFooterView(mFooterLayout, null, false);
		return listView;
	}

	@Override
	protected boolean isReadyForPullStart() {
		ListView lv = mRefreshableView;
		View first = lv.getChildAt(0);
		// A list with no children counts as at the top, so an empty list can still be pulled.
		return first == null || (lv.getFirstVisiblePosition() == 0 && first.getTop() >= lv.getListPaddingTop());
	}

	@Override
	protected boolean isReadyForPullEnd() {
		ListView lv = mRefreshableView;
		View last = lv.getChildAt(lv.getChildCount() - 1);
		// getCount includes the header and footer views, so the last position is the footer row
		// itself.
		return last == null || (lv.getLastVisiblePosition() >= lv.getCount() - 1
				&& last.getBottom() <= lv.getHeight() - lv.getListPaddingBottom());
	}

	@Override
	protected void onPullEnd() {
		mRefreshableView.setSelection(mRefreshableView.getCount() - 1);
	}

	public void setAdapter(ListAdapter adapter) {
		mRefreshableView.setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		mRefreshableView.setOnItemClickListener(listener);
	}
}
