// Stand-in for the CSJ (Pangle) ad SDK: a plain placeholder splash view; once on screen it reports the show,
// a tap a click, and after three seconds the time-over.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class TTSplashAd {
    private final TextView view;
    private AdInteractionListener listener;

    /**
     * This placeholder has no skip control, so onAdSkip never fires here, unlike the real splash,
     * which offers a skip button.
     */
    TTSplashAd(Context context) {
        view = new TextView(context);
        view.setText("CSJ splash");
        view.setGravity(Gravity.CENTER);
        view.setBackgroundColor(Color.LTGRAY);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onAdClicked(v, 2);
            }
        });
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(final View v) {
                v.removeOnAttachStateChangeListener(this);
                TTAdNative.MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) listener.onAdShow(v, 2);
                    }
                });
                TTAdNative.MAIN.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) listener.onAdTimeOver();
                    }
                }, 3000);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    public View getSplashView() {
        return view;
    }

    public void setSplashInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }
}
