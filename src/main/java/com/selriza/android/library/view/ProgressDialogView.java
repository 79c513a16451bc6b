/*
 * Shows a loading dialog built from my_progress_dialog, with an animated image loaded through
 * Glide into imgLoading and an optional message line. Each createDialog call builds a new dialog,
 * stores it in one static field and returns it. setMessage and onDismiss then act on that stored
 * dialog rather than on the instance they are called on. The second factory also reports back-key
 * releases to a BackInterface.
 */
package com.selriza.android.library.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.selriza.android.library.R;

public class ProgressDialogView extends Dialog {
    /**
     * Holds only the latest dialog; each createDialog call replaces it.
     */
    private static ProgressDialogView ProgressDialog;

    public static ProgressDialogView createDialog(Context context) {

        ProgressDialog = new ProgressDialogView(context, R.style.LoadProgressDialog);
        ProgressDialog.setContentView(R.layout.my_progress_dialog);// 设置布局
        ProgressDialog.getWindow().getAttributes().gravity = Gravity.CENTER;

        // Runs after setContentView because it looks up imgLoading in the content just set.
        setAnimal(context);

        return ProgressDialog;

    }

    public static ProgressDialogView createDialog(Context context, final BackInterface events) {

        ProgressDialog = new ProgressDialogView(context, R.style.LoadProgressDialog);
        ProgressDialog.setContentView(R.layout.my_progress_dialog);// 设置布局
        ProgressDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        setAnimal(context);

        // Touching outside the dialog dismisses it only when no callback is given.
        if (events != null) {
            ProgressDialog.setCanceledOnTouchOutside(false);
        }

        // 监听返回按钮
        ProgressDialog.setOnKeyListener(new OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // The listener receives every key event, so onBack runs only when back is released.
                if (events != null && keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    events.onBack();
                }
                // Returning false leaves the key unconsumed, so the dialog's normal back handling
                // still runs after onBack.
                return false;
            }
        });
        return ProgressDialog;

    }

    public ProgressDialogView(Context context, int theme) {
        super(context, theme);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

        super.onWindowFocusChanged(hasFocus);

        if (ProgressDialog == null) {
            return;
        }

        Log.i("progressDialogView", "onWindowFocusChanged。" + "=" + getOwnerActivity());

    }

    /**
     * 设置提示信息
     */
    public ProgressDialogView setMessage(String msg) {
        // A missing message view skips the text silently; the stored dialog is returned for
        // chaining.
        TextView txt = (TextView) ProgressDialog.findViewById(R.id.tvLoadingmsg);

        if (txt != null) {
            txt.setText(msg);
        }
        return ProgressDialog;
    }

    private static void setAnimal(Context context) {
        // One dimension resource gives both the width and height of the loaded image, and load1 is
        // shown until the gif is ready.
        int size = (int) context.getResources().getDimension(R.dimen.album_header_btn_width);
        Glide.with(context).load("file:///android_asset/loading.gif").placeholder(R.drawable.load1).override(size, size).into((ImageView) ProgressDialog.findViewById(R.id.imgLoading));
    }

    public Activity scanForActivity(Context context) {
        if (context == null) return null;
        if (context instanceof Activity) {
            return (Activity) context;
        } else if (context instanceof ContextWrapper) {
            // Unwraps nested ContextWrapper layers until an Activity appears; any other kind of
            // context yields null.
            return scanForActivity(((ContextWrapper) context).getBaseContext());
        }
        return null;
    }

    public void onDismiss(Context context) {
        if (ProgressDialog != null && ProgressDialog.isShowing()) {
            Activity baseActivity = scanForActivity(context);
            // Dismisses only when an Activity is found and is not finishing; otherwise the dialog
            // is left as it is.
            if (baseActivity != null && !baseActivity.isFinishing()) {
                ProgressDialog.dismiss();
            }
        }
    }

    /**
     * 按键响应回调
     *
     */
    public interface BackInterface {
        void onBack();
    }

}
