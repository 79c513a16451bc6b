/*
 * A full-screen overlay that closes on a tap on either of its two layouts or on Back. onCreate
 * stretches the window to the display's width and height and sets both click listeners to finish.
 */
package com.selriza.android.safe.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.selriza.android.safe.R;

public class GulidDialogActivity extends Activity {
    LinearLayout llVerification;
    LinearLayout ll_content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verification_examples);
        Log.i("GulidDialogActivity", "onCreate========================");
        // The attributes are changed on a copy and written back with setAttributes; the new width
        // and height take effect only after that call.
        WindowManager.LayoutParams p = getWindow().getAttributes();
        // The display width and height are pixel sizes read once, when onCreate runs.
        int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        p.width = screenWidth;
        int screenHeight = getWindowManager().getDefaultDisplay().getHeight();
        p.height = screenHeight;
        getWindow().setAttributes(p);

        llVerification = (LinearLayout) findViewById(R.id.ll_verification);
        ll_content = (LinearLayout) findViewById(R.id.ll_content);
        llVerification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("GulidDialogActivity", "onCreate 触摸消失========================");
                finish();
            }
        });
        ll_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
            }
        });
    }

    /**
     * Back finishes directly, with the same effect as tapping the overlay.
     */
    @Override
    public void onBackPressed() {
        finish();

    }


}
