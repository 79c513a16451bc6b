/*
 * Wraps a caller-supplied content view in a themed Dialog and positions it by editing the window's
 * attributes, then writing them back with setAttributes.
 */
package com.selriza.android.library.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class MyDialog extends Dialog {


    private static int default_width = 160;
    private static int default_height = 120;

    public MyDialog(Context context, View layout, int style) {
        // Delegates with the default size fields; the window ends up centered, like the
        // five-argument form.
        this(context, default_width, default_height, layout, style);
    }

    public MyDialog(Context context, int width, int height, View layout, int style) {
        super(context, style);
        setContentView(layout);
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
    }

    public MyDialog(Context context, int gravity, View layout, int style) {
        super(context, style);
        setContentView(layout);
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = gravity;
        // Width spans the parent and the gravity comes from the caller, so Gravity.BOTTOM places a
        // full-width dialog along the bottom edge.
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
    }


}
