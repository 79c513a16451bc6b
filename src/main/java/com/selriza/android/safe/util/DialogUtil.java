/*
 * Wraps a Dialog around a view supplied by the caller. initDialog must run before the other
 * methods, which do nothing while the dialog is still null.
 */
package com.selriza.android.safe.util;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * 以给定布局显示居中对话框（背景透明，宽为屏幕的 85%）
 */
public class DialogUtil {
    private final Activity activity;
    private final View view;
    private Dialog dialog;

    public DialogUtil(Activity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    public void initDialog() {
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A view can have only one parent, so it is detached from any earlier container before it
        // becomes the dialog content; this also lets initDialog be called again.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams params = window.getAttributes();
            // The width is 85% of the screen width in pixels; for example, a 1080 px screen gives
            // 918.
            params.width = (int) (activity.getResources().getDisplayMetrics().widthPixels * 0.85f);
            window.setAttributes(params);
        }
    }

    /** 点外面、按返回键都不关闭 */
    public void setCanceledOnTouchOutside() {
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
        }
    }

    public void showDialog() {
        // Does nothing when the dialog is already showing or while the activity is finishing.
        if (dialog != null && !dialog.isShowing() && !activity.isFinishing()) {
            dialog.show();
        }
    }

    public void closeDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
