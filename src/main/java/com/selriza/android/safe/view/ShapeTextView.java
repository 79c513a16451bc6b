/*
 * Subclass of the library ShapeTextView of the same name that adds nothing, giving layouts a class
 * in this view package. Each constructor passes straight to the matching super constructor.
 */
package com.selriza.android.safe.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 应用布局中使用的 ShapeTextView，即 lib.android.tb.common.view.ShapeTextView
 */
public class ShapeTextView extends lib.android.tb.common.view.ShapeTextView {

    public ShapeTextView(Context context) {
        super(context);
    }

    public ShapeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShapeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
