/*
 * Builds the full-screen image pages for a guide pager by probing drawable resources by name until
 * the first missing number, adding one fallback page when none exist. getPageList runs the loop
 * and newPage creates each ImageView.
 */
package com.selriza.android.safe.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导页：依次取 drawable guide_1、guide_2…，每张一页；一张也没有时用应用图标做一页
 */
public class PageUtil {

    public static List<View> getPageList(Context context) {
        List<View> pages = new ArrayList<>();
        // Numbering must be contiguous: if guide_1 and guide_3 exist but guide_2 does not, the
        // loop stops at i = 2 and returns one page.
        for (int i = 1; ; i++) {
            int resId = context.getResources().getIdentifier("guide_" + i, "drawable", context.getPackageName());
            if (resId == 0) {
                break;
            }
            pages.add(newPage(context, resId, ImageView.ScaleType.CENTER_CROP));
        }
        if (pages.isEmpty()) {
            // The fallback uses CENTER so the small icon is shown at its own size rather than
            // stretched across the screen.
            pages.add(newPage(context, context.getApplicationInfo().icon, ImageView.ScaleType.CENTER));
        }
        return pages;
    }

    private static View newPage(Context context, int resId, ImageView.ScaleType scaleType) {
        ImageView page = new ImageView(context);
        page.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        page.setScaleType(scaleType);
        page.setImageResource(resId);
        return page;
    }
}
