/*
 * Builds styled copies of a string for display. Each method copies the text into a
 * SpannableStringBuilder, finds the target substrings with indexOf, and attaches spans over them
 * with exclusive-exclusive bounds. The single-string variants color or bold either every match or
 * only the first one. The array variants pair strings[n] with a color from resIds, plus hrefs[n]
 * or clicks[n] where given. The methods share no state; the click variant sends each match through
 * delegateClick so that every match gets its own span object.
 */
package com.selriza.android.safe.util;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.View;

import androidx.core.content.ContextCompat;

public class StringUtils {

    /**
     * @param context 应用上下文
     * @param text    文本
     * @param str     需要设置颜色的文字
     * @param resId   颜色资源id
     * @return
     */
    public static SpannableStringBuilder getSpannableStr(Context context, String text, String str, int resId) {
        // The builder holds its own copy of text, so indices found on text line up with positions
        // in spStr.
        SpannableStringBuilder spStr = new SpannableStringBuilder(text);
        int i = text.indexOf(str);
        while (i != -1) {
            Log.i("StringUtils", "StringUtils getSpannableStr查询到索引位置~" + i);
            //setSpan() 的标志 SPAN_EXCLUSIVE_EXCLUSIVE 表示span 前后都不包含
            spStr.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, resId)), i, str.length() + i, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Searching again from i + 1, not from the end of the match, gives overlapping hits a
            // span each: in "aaa" with str "aa", spans cover 0–2 and 1–3.
            i = text.indexOf(str, i + 1);
        }
        return spStr;
    }

    /**
     * @param context 应用上下文
     * @param text    文本
     * @param str     需要设置颜色的文字(仅第一处)
     * @param resId   颜色资源id
     * @return
     */
    public static SpannableStringBuilder getSpannableStrFirst(Context context, String text, String str, int resId) {
        SpannableStringBuilder spStr = new SpannableStringBuilder(text);
        int i = text.indexOf(str);
        // Only the first hit is colored; with no hit the plain copy is returned.
        if (i != -1) {
            Log.i("StringUtils", "StringUtils getSpannableStr查询到索引位置~" + i);
            //setSpan() 的标志 SPAN_EXCLUSIVE_EXCLUSIVE 表示span 前后都不包含
            spStr.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, resId)), i, str.length() + i, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spStr;
    }

    public static SpannableStringBuilder getSpannableStrBoldFirst(Context context, String text, String str) {
        int i = text.indexOf(str);
        SpannableStringBuilder spStr = new SpannableStringBuilder(text);
        // As in the first-match color variant, a single bold StyleSpan covers the first hit only,
        // and no hit leaves the copy unstyled.
        if (i != -1) {
            spStr.setSpan(new StyleSpan(Typeface.BOLD), i, str.length() + i, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spStr;
    }

    /**
     * @param context 应用上下文
     * @param text    文本
     * @param strings 需要设置颜色的文字
     * @param resIds  颜色资源id
     * @return
     */
    public static SpannableStringBuilder getSpannableStr(Context context, String text, String[] strings, int[] resIds) {
        SpannableStringBuilder spStr = new SpannableStringBuilder(text);
        // Strings are handled in array order, and each match gets a new span, so where two strings
        // overlap in the text, both color spans stay attached.
        for (int n = 0; n < strings.length; n++) {
            String str = strings[n];
            int i = text.indexOf(str);
            // 颜色数量不足时沿用最后一个颜色
            int ci = resIds.length > n ? n : resIds.length - 1;
            while (i != -1) {
                Log.i("StringUtils", "StringUtils getSpannableStr查询到索引位置~" + i);
                //setSpan() 的标志 SPAN_EXCLUSIVE_EXCLUSIVE 表示span 前后都不包含
                spStr.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, resIds[ci])), i, str.length() + i, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                i = text.indexOf(str, i + 1);
            }
        }
        return spStr;
    }

    /**
     * @param context 应用上下文
     * @param text    文本
     * @param strings 需要设置颜色的文字
     * @param resIds  颜色资源id
     * @param hrefs   链接地址
     * @return
     */
    public static SpannableStringBuilder getSpannableStr(Context context, String text, String[] strings, int[] resIds, String[] hrefs) {
        SpannableStringBuilder spStr = new SpannableStringBuilder(text);
        for (int n = 0; n < strings.length; n++) {
            String str = strings[n];
            int i = text.indexOf(str);
            // Unlike resIds, hrefs is read at n with no fallback, so it needs an entry for every
            // string.
            int ci = resIds.length > n ? n : resIds.length - 1;
            while (i != -1) {
                Log.i("StringUtils", "StringUtils getSpannableStr查询到索引位置~" + i);
                // A new URLSpan holding hrefs[n] covers the same range as the color span set after
                // it.
                spStr.setSpan(new URLSpan(hrefs[n]), i, str.length() + i, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                //setSpan() 的标志 SPAN_EXCLUSIVE_EXCLUSIVE 表示span 前后都不包含
                spStr.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, resIds[ci])), i, str.length() + i, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                i = text.indexOf(str, i + 1);
            }
        }
        return spStr;
    }

    /**
     * @param context 应用上下文
     * @param text    文本
     * @param strings 需要设置颜色的文字
     * @param resIds  颜色资源id
     * @param clicks  点击事件
     * @return
     */
    public static SpannableStringBuilder getSpannableStr(Context context, String text, String[] strings, int[] resIds, ClickableSpan[] clicks) {
        SpannableStringBuilder spStr = new SpannableStringBuilder(text);
        for (int n = 0; n < strings.length; n++) {
            String str = strings[n];
            int i = text.indexOf(str);
            // clicks is read at n with no fallback, so it needs one ClickableSpan per string.
            int ci = resIds.length > n ? n : resIds.length - 1;
            while (i != -1) {
                Log.i("StringUtils", "StringUtils getSpannableStr查询到索引位置~" + i);
                //setSpan() 的标志 SPAN_EXCLUSIVE_EXCLUSIVE 表示span 前后都不包含
                spStr.setSpan(delegateClick(clicks[n]), i, str.length() + i, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spStr.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, resIds[ci])), i, str.length() + i, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                i = text.indexOf(str, i + 1);
            }
        }
        return spStr;
    }

    /**
     * Wraps a caller's ClickableSpan in a new one that forwards both onClick and updateDrawState.
     * A span object covers only one range in a Spannable, and setting it again moves it, so a
     * fresh wrapper per match keeps every occurrence clickable while all of them share one handler
     * and one look.
     */
    private static ClickableSpan delegateClick(final ClickableSpan click) {
        return new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                click.onClick(widget);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                click.updateDrawState(ds);
            }
        };
    }

}
