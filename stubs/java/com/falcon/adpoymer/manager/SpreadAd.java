// Stand-in for the Falcon (LieYing) ad SDK: loads and shows at once on the main thread: a plain placeholder
// in the container, received and displayed (onAdFailed for an empty space id); a tap is a click; it closes
// after three seconds.
package com.falcon.adpoymer.manager;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.falcon.adpoymer.interfaces.SpreadListener;

public class SpreadAd {
    public SpreadAd(final Context context, final String spaceId, final ViewGroup container, final SpreadListener listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        main.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(spaceId)) {
                    listener.onAdFailed("no ad for empty space id");
                    return;
                }
                TextView ad = new TextView(context);
                ad.setText("Falcon splash");
                ad.setGravity(Gravity.CENTER);
                ad.setBackgroundColor(Color.LTGRAY);
                ad.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onAdClick();
                    }
                });
                container.addView(ad, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                listener.onAdReceived(spaceId);
                listener.onAdDisplay(spaceId);
                main.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        listener.onAdClose(spaceId);
                    }
                }, 3000);
            }
        });
    }
}
