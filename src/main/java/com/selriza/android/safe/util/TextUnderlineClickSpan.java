/*
 * Clickable span base that only turns on underlining and leaves the text color to other spans;
 * subclasses supply onClick.
 */
package com.selriza.android.safe.util;

import android.text.TextPaint;
import android.text.style.ClickableSpan;

/**
 * 带下划线的可点击文字；不改文字颜色（颜色由 ForegroundColorSpan 决定）
 */
public abstract class TextUnderlineClickSpan extends ClickableSpan {

    @Override
    public void updateDrawState(TextPaint ds) {
        // super is not called, so the span does not apply the default link color.
        ds.setUnderlineText(true);
    }
}
