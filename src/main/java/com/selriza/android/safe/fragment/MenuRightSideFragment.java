/*
 * Supplies the right side bar view: the layout is inflated once and cached in contentView, so
 * later onCreateView calls return that same view and only refresh the stored context.
 */
package com.selriza.android.safe.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selriza.android.safe.R;

public class MenuRightSideFragment extends BaseFragment {
	private View contentView;
	Context context;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (contentView == null){
			contentView = inflater.inflate(R.layout.fragment_right_side_bar,
					container, false);
		}
		context = getActivity();
		return contentView;
	}

}
