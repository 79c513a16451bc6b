// Stand-in for the GDT ad SDK: fetchAdOnly reports loaded on the main thread (onNoAD(5004) for an empty
// placement id); showAd puts a plain placeholder into the container, reports present and exposure, a tap a
// click, and dismisses itself after three seconds.
package com.qq.e.ads.splash;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qq.e.comm.util.AdError;

/**
 * Nothing is fetched: any non-empty placement id loads, and the ad shown is a grey text label.
 */
public class SplashAD {
    private static final long SHOW_TIME = 3000;
    private final Context context;
    private final String posId;
    private final SplashADListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());

    /**
     * fetchDelay, which is the fetch timeout in the SDK, is ignored.
     */
    public SplashAD(Context context, String posId, SplashADListener listener, int fetchDelay) {
        this.context = context;
        this.posId = posId;
        this.listener = listener;
    }

    public void fetchAdOnly() {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(posId)) {
                    listener.onNoAD(new AdError(5004, "no ad for empty placement id"));
                } else {
                    listener.onADLoaded(SystemClock.elapsedRealtime() + 30 * 60 * 1000);
                }
            }
        });
    }

    public void showAd(final ViewGroup container) {
        final TextView view = new TextView(context);
        view.setText("GDT splash");
        view.setGravity(Gravity.CENTER);
        view.setBackgroundColor(Color.LTGRAY);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onADClicked();
            }
        });
        container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onADPresent();
                listener.onADExposure();
                // Ticks only once, with the full 3000 ms, where the SDK ticks again and again as
                // its countdown runs.
                listener.onADTick(SHOW_TIME);
            }
        });
        main.postDelayed(new Runnable() {
            @Override
            public void run() {
                container.removeView(view);
                listener.onADDismissed();
            }
        }, SHOW_TIME);
    }
}
