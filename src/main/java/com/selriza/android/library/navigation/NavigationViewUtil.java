/*
 * Measures a view that has not been laid out, so getMeasuredWidth and getMeasuredHeight can be
 * read before it is attached or drawn.
 */
package com.selriza.android.library.navigation;

import android.view.View;
import android.view.ViewGroup;

/**
 * 未布局的 View 先测量，之后可读 getMeasuredWidth/Height
 */
public class NavigationViewUtil {

	public static void measureView(View view) {
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		if (lp == null) {
			// Without layout params, the view is measured as match-parent width and wrap-content
			// height.
			lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		// With a parent spec of 0 (UNSPECIFIED), a fixed width becomes exact, while MATCH_PARENT
		// or WRAP_CONTENT leave the width unconstrained.
		int widthSpec = ViewGroup.getChildMeasureSpec(0, 0, lp.width);
		// Only a positive fixed height is exact. The negative MATCH_PARENT and WRAP_CONTENT
		// constants measure unconstrained.
		int heightSpec = lp.height > 0 ? View.MeasureSpec.makeMeasureSpec(lp.height, View.MeasureSpec.EXACTLY)
				: View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		view.measure(widthSpec, heightSpec);
	}
}
