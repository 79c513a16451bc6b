// Stand-in for the GDT ad SDK: a plain placeholder express ad; render() fills it, attaching it reports the
// exposure, tapping it a click, and its "×" a close. A second render() does nothing.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.qq.e.comm.pi.AdData;

public class NativeExpressADView extends FrameLayout {
    private final NativeExpressAD.NativeExpressADListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final int heightPx;
    private boolean exposed;
    private boolean rendered;

    NativeExpressADView(Context context, ADSize size, NativeExpressAD.NativeExpressADListener listener) {
        super(context);
        this.listener = listener;
        float density = context.getResources().getDisplayMetrics().density;
        heightPx = size == null || size.height <= 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : (int) (size.height * density);
    }

    /**
     * Every ad here reports pattern type 1 and null for any property, whereas the GDT SDK reports
     * the loaded ad's own pattern type and data.
     */
    public AdData getBoundData() {
        return new AdData() {
            @Override
            public int getAdPatternType() {
                return 1;
            }

            @Override
            public <T> T getProperty(Class<T> type) {
                return null;
            }
        };
    }

    /**
     * The media listener is ignored and preloadVideo does nothing, so no video callbacks ever
     * arrive in this stub, unlike the GDT SDK with a video ad.
     */
    public void setMediaListener(NativeExpressMediaListener mediaListener) {
    }

    public void preloadVideo() {
    }

    public void render() {
        if (rendered) {
            return; // a rendered ad is filled and reported once
        }
        rendered = true;
        final NativeExpressADView self = this;
        TextView text = new TextView(getContext());
        text.setText("GDT ad");
        text.setGravity(Gravity.CENTER);
        text.setBackgroundColor(Color.LTGRAY);
        text.setMinHeight(heightPx > 0 ? heightPx : 1);
        text.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onADClicked(self);
                listener.onADLeftApplication(self);
            }
        });
        addView(text, new LayoutParams(LayoutParams.MATCH_PARENT, heightPx));
        TextView close = new TextView(getContext());
        close.setText("×");
        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onADClosed(self);
            }
        });
        addView(close, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onRenderSuccess(self);
            }
        });
        if (isAttachedToWindow()) {
            expose();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        expose();
    }

    private void expose() {
        if (!exposed && getChildCount() > 0) {
            exposed = true;
            final NativeExpressADView self = this;
            main.post(new Runnable() {
                @Override
                public void run() {
                    listener.onADExposure(self);
                }
            });
        }
    }

    public void destroy() {
        removeAllViews();
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }
}
