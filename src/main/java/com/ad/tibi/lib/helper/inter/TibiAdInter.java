/*
 * Shows a tb interstitial: builds a transparent, untitled Dialog around an empty FrameLayout, lets
 * TibiAdImageDialog load the image into that frame, and shows the dialog only once onAdPrepared
 * arrives. The caller's listener is wrapped so that a click or a dismissal closes the dialog
 * first. The instance keeps one dialog at a time, and onDestroy tears down both the dialog and the
 * parent's state.
 */
package com.ad.tibi.lib.helper.inter;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.FrameLayout;

import com.ad.tibi.lib.helper.splash.inter.AdListenerSplashFull;
import com.ad.tibi.lib.http.AdPositionEntity;
import com.ad.tibi.lib.http.TibiAdParams;

/**
 * 插屏：TibiAdImageDialog 的 tb 图片放进弹窗，广告准备好后弹出，点击或关闭后收起。
 * fallback/adKey 为回退平台与广告位键，目前只有 tb 广告（失败即 onAdFailed）。
 */
public class TibiAdInter extends TibiAdImageDialog {
    private static TibiAdInter adInter;
    private Dialog dialog;

    public static synchronized TibiAdInter getSingleAdInter() {
        if (adInter == null) {
            adInter = new TibiAdInter();
        }
        return adInter;
    }

    public void showAdInterTb(Activity activity, TibiAdParams adParams, String fallback, String adKey, final AdListenerSplashFull adListener) {
        // A second request while a dialog is visible is ignored instead of stacking dialogs.
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        // Runs the parent's teardown before a new load reuses this instance.
        super.onDestroy();
        FrameLayout content = new FrameLayout(activity);
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(content);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // Captured so the callbacks act on the dialog of this request even after a later call
        // replaces the field.
        final Dialog shown = dialog;
        showAdImageDialog(activity, adParams, content, new AdListenerSplashFull() {
            @Override
            public void onAdClick(AdPositionEntity entity, String clickUrl) {
                shown.dismiss();
                if (adListener != null) adListener.onAdClick(entity, clickUrl);
            }

            @Override
            public void onAdClose(TibiAdParams params) {
                if (adListener != null) adListener.onAdClose(params);
            }

            @Override
            public void onAdPrepared(TibiAdParams params) {
                // Skips showing a window on a finishing activity; the listener is still told the
                // ad is prepared.
                if (!activity.isFinishing()) shown.show();
                if (adListener != null) adListener.onAdPrepared(params);
            }

            @Override
            public void onAdFailed(TibiAdParams params) {
                if (adListener != null) adListener.onAdFailed(params);
            }

            @Override
            public void onAdDismissed() {
                shown.dismiss();
                if (adListener != null) adListener.onAdDismissed();
            }

            @Override
            public void onStartRequest(String source) {
                if (adListener != null) adListener.onStartRequest(source);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
