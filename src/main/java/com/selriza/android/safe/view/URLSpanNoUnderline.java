/*
 * Draws links in URLSpan style without the underline.
 */
package com.selriza.android.safe.view;

import android.text.TextPaint;
import android.text.style.URLSpan;

public class URLSpanNoUnderline extends URLSpan {
	public URLSpanNoUnderline(String parcel) {
		super(parcel);
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		// super sets the link colour and the underline first, so the underline can then be turned
		// off.
		super.updateDrawState(ds);
		ds.setUnderlineText(false);
	}
}
