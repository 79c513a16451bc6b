/*
 * Builds and shows a centered toast whose view is inflated from R.layout.toast, with the text
 * placed in R.id.text.
 */
package com.selriza.android.library.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.selriza.android.library.R;

public class ToastUtil {

    /**
     * @param text     内容
     * @param duration 显示的时间  Toast.LENGTH_LONG或者Toast.LENGTH_SHORT
     * @return
     */
    public static Toast initToast(Context context, String text, int duration) {
        if (context == null) {
            // A null context gives null, which showToast skips.
            return null;
        }
        Toast toast = null;
        try {
            toast = new Toast(context);
            View view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.toast, null);
            if (view != null) {
                TextView textV = (TextView) view.findViewById(R.id.text);
                if (textV != null) {
                    textV.setText(text);
                }
            }
            toast.setView(view);
            // Combining CENTER with itself is just CENTER; the y offset moves the toast 70 px
            // below the center.
            toast.setGravity(Gravity.CENTER | Gravity.CENTER, 0, 70);
            // 1 is the value of Toast.LENGTH_LONG; every other value, including LENGTH_SHORT's 0,
            // gives a short toast.
            if (duration == 1) {
                toast.setDuration(Toast.LENGTH_LONG);
            } else {
                toast.setDuration(Toast.LENGTH_SHORT);
            }

        } catch (Exception e) {
            // Errors are only printed, so the returned toast may be partly set up, or null if
            // construction failed.
            e.printStackTrace();
        }
        return toast;
    }

    public static void showToast(Context context, String text, int duration) {
        Toast toast = initToast(context, text, duration);
        if (toast != null) {
            toast.show();
        }
    }
}
