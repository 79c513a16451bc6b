// Stand-in for the AdHub (DrabeNix) ad SDK: the constructor loads (onAdLoaded on the main thread, or
// onAdFailedToLoad(3) for an empty space id); showAd puts a plain placeholder with a "跳过" button into the
// container, reports the show, a tap a click, and closes after three seconds or on "跳过".
package com.hubcloud.adhubsdk;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class SplashAd {
    private static final long SHOW_TIME = 3000;
    private final Context context;
    private final ViewGroup container;
    private final AdListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean loaded;
    private boolean closed;

    public SplashAd(Context context, ViewGroup container, AdListener listener, final String spaceId) {
        this.context = context;
        this.container = container;
        this.listener = listener;
        main.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(spaceId)) {
                    SplashAd.this.listener.onAdFailedToLoad(3);
                } else {
                    loaded = true;
                    SplashAd.this.listener.onAdLoaded();
                }
            }
        });
    }

    public void setCloseButtonPadding(int left, int top, int right, int bottom) {
    }

    /**
     * 无竞价价格
     */
    public String getPrice() {
        return null;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void showAd() {
        if (!loaded) {
            return;
        }
        loaded = false;
        TextView ad = new TextView(context);
        ad.setText("AdHub splash");
        ad.setGravity(Gravity.CENTER);
        ad.setBackgroundColor(Color.LTGRAY);
        ad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAdClicked();
            }
        });
        container.addView(ad, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        TextView skip = new TextView(context);
        skip.setText("跳过");
        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        container.addView(skip, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onAdShown();
            }
        });
        main.postDelayed(new Runnable() {
            @Override
            public void run() {
                close();
            }
        }, SHOW_TIME);
    }

    private void close() {
        if (!closed) {
            closed = true;
            listener.onAdClosed();
        }
    }
}
