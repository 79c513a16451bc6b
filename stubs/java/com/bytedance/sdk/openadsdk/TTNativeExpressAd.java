// Stand-in for the CSJ (Pangle) ad SDK: render() builds a plain placeholder view and reports it rendered on the
// main thread; once on screen it reports the show, a tap a click.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class TTNativeExpressAd {
    private final Context context;
    private final AdSlot slot;
    private ExpressAdInteractionListener listener;
    private View view;

    TTNativeExpressAd(Context context, AdSlot slot) {
        this.context = context;
        this.slot = slot;
    }

    /**
     * This does nothing here, whereas the real ad rotates its banner ads at this interval.
     */
    public void setSlideIntervalTime(int millis) {
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.listener = listener;
    }

    public void render() {
        final float density = context.getResources().getDisplayMetrics().density;
        TextView text = new TextView(context);
        text.setText("CSJ ad");
        text.setGravity(Gravity.CENTER);
        text.setBackgroundColor(Color.LTGRAY);
        text.setMinHeight(slot.height > 0 ? (int) (slot.height * density) : 1);
        text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onAdClicked(v, 2);
            }
        });
        text.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            boolean shown;

            @Override
            public void onViewAttachedToWindow(final View v) {
                if (!shown && listener != null) {
                    shown = true;
                    TTAdNative.MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onAdShow(v, 2);
                        }
                    });
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        view = text;
        TTAdNative.MAIN.post(new Runnable() {
            @Override
            public void run() {
                // This stub never calls onRenderFail, so every render succeeds.
                if (listener != null) listener.onRenderSuccess(view, slot.width, slot.height);
            }
        });
    }

    public void destroy() {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        listener = null;
    }

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }
}
