/*
 * Movement method and touch listener that hit-tests a touch against the text layout and acts only
 * when the touch lands on a ClickableSpan. It can be set as a TextView's movement method or
 * attached as its OnTouchListener, and both paths end in onTouchEvent.
 */
package com.selriza.android.safe.util;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.BaseMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * 只响应 ClickableSpan 的点击：点在可点击文字上时处理，其余触摸交给 TextView 的父布局
 * （不像 LinkMovementMethod 那样让 TextView 吞掉全部触摸、可滚动）
 */
public class ClickableMovementMethod extends BaseMovementMethod implements View.OnTouchListener {
    /**
     * One shared instance, created on the first call; it keeps no per-view state, so one object
     * can serve many TextViews.
     */
    private static ClickableMovementMethod instance;

    public static ClickableMovementMethod getInstance() {
        if (instance == null) {
            instance = new ClickableMovementMethod();
        }
        return instance;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getActionMasked();
        // Move and cancel events return false at once, so only down and up are examined.
        if (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_DOWN) {
            return false;
        }
        Layout layout = widget.getLayout();
        if (layout == null) {
            return false;
        }
        // Touch coordinates are shifted into layout space by removing padding and adding scroll;
        // for example, x 120 with 16 px left padding and no scroll gives 104.
        int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
        int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
        int line = layout.getLineForVertical(y);
        int off = layout.getOffsetForHorizontal(line, x);
        ClickableSpan[] spans = buffer.getSpans(off, off, ClickableSpan.class);
        // getOffsetForHorizontal clamps to the line end, so a tap to the right of the text would
        // otherwise map onto a final span; the getLineRight check rejects such taps.
        if (spans.length == 0 || x > layout.getLineRight(line)) {
            Selection.removeSelection(buffer);
            return false;
        }
        // Down only highlights the span. The click fires on up if the finger is over a span at
        // that moment; when spans overlap, the first one found is used.
        if (action == MotionEvent.ACTION_UP) {
            spans[0].onClick(widget);
        } else {
            Selection.setSelection(buffer, buffer.getSpanStart(spans[0]), buffer.getSpanEnd(spans[0]));
        }
        return true;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v instanceof TextView && ((TextView) v).getText() instanceof Spannable) {
            TextView tv = (TextView) v;
            return onTouchEvent(tv, (Spannable) tv.getText(), event);
        }
        return false;
    }

    @Override
    public void initialize(TextView widget, Spannable text) {
        Selection.removeSelection(text);
    }
}
