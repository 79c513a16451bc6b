/*
 * Shows one image ad inside a container the caller supplies. It requests ad positions over HTTP,
 * takes the first entry's attachment, inflates a layout sized from it, wires the click and close
 * handlers, and adds the view to the container. The shared instance remembers the container it
 * last filled, so a later call with that same non-empty container only makes it visible again.
 * onDestroy forgets the container, which forces a new request; setViewGone hides it but keeps it.
 */
package com.ad.tibi.lib.helper.inter;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ad.tibi.lib.AdInit;
import com.ad.tibi.lib.R;
import com.ad.tibi.lib.helper.splash.inter.AdListenerSplashFull;
import com.ad.tibi.lib.http.AdPositionEntity;
import com.ad.tibi.lib.http.TibiAdHttp;
import com.ad.tibi.lib.http.TibiAdParams;
import com.ad.tibi.lib.util.DensityUtils;
import com.ad.tibi.lib.util.ImageLoadUtil;

import java.util.List;

import lib.android.tb.common.view.CustomDialog;

import lib.android.timingbar.com.http.callback.CallBack;
import lib.android.timingbar.com.http.exception.ApiException;

public class TibiAdImageDialog {


    TibiAdHttp tibiAdHttp = new TibiAdHttp();
    boolean stop = false;
    static TibiAdImageDialog adImageDialog;

    /**
     * Lazily creates one instance that every caller shares, so the remembered container below is
     * common to all callers.
     */
    public static TibiAdImageDialog getSingleAdImageDialog() {
        if (adImageDialog == null) {
            synchronized (AdInit.class) {
                if (adImageDialog == null) {
                    adImageDialog = new TibiAdImageDialog();
                }
            }
        }
        return adImageDialog;
    }

    /**
     * Container that last received an ad view. It is set only after a successful addView and is
     * read by the show method, both click handlers and setViewGone.
     */
    ViewGroup parentLayout;
    CustomDialog customDialog;

    public void showAdImageDialog(final Activity activity, final TibiAdParams adParams, ViewGroup adsParentLayout, final AdListenerSplashFull adListener) {
        // The ad is fetched when no container is held, a different container is passed, or it has
        // no children. Otherwise the view already added is shown again without a new request.
        if (parentLayout == null || parentLayout != adsParentLayout || parentLayout.getChildCount() <= 0) {
            // Listener callbacks: an error reports onAdFailed; success with entries builds and
            // attaches the view, then reports onAdPrepared.
            tibiAdHttp.getAdInfo(adParams, new CallBack<List<AdPositionEntity>>() {
                @Override
                public void onStart() {

                }

                @Override
                public void onCompleted() {
                    Log.i("showAdInterTb", "onCompleted =");
                }

                @Override
                public void onError(ApiException e) {
                    Log.i("showAdInterTb", "onError =" + e.getDisplayMessage());
                    if (adListener != null) {
                        adListener.onAdFailed(adParams);
                    }
                }

                @Override
                public void onSuccess(final List<AdPositionEntity> result) {
                    Log.i("showAdImageDialog", "result=" + (result == null ? 0 : result.size()));
                    // A null or empty result reports a failure to the listener.
                    if (result != null && result.size() > 0) {
                        // Only the first position is used. Its attachment supplies the size, the
                        // image and the target of the click operation, and it is also stored on
                        // the AdInit instance.
                        final AdPositionEntity entity = result.get(0).getAttachmentList();
                        AdInit.getSingleAdInit().setAdPositionEntity(entity);
                        // Use the ad's own size when both dimensions are given, otherwise wrap content
                        int sizeWidth = entity.getSizeWidth();
                        int sizeHeight = entity.getSizeHeight();
                        int width = ViewGroup.LayoutParams.WRAP_CONTENT;
                        int height;
                        // Both sizes must be positive: 300 by 250 is converted from dp to pixels,
                        // while 300 by 0 leaves width and height as wrap content.
                        if (sizeWidth > 0 && sizeHeight > 0) {
                            width = DensityUtils.dp2px(activity, entity.getSizeWidth());
                            height = DensityUtils.dp2px(activity, entity.getSizeHeight());
                        } else {
                            height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        }
                        LinearLayout.LayoutParams lpn = new LinearLayout.LayoutParams(width, height);
                        // The layout is inflated without a parent, so the params set on the next
                        // line decide its size.
                        View convertView = LayoutInflater.from(activity).inflate(R.layout.tb_ad_image_dialog, null);
                        convertView.setLayoutParams(lpn);
                        Log.i("showAdImageDialog", "result width=" + convertView.getWidth());
                        Log.i("showAdImageDialog", "result height=" + convertView.getHeight());

                        ImageView iv_ad_image = (ImageView) convertView.findViewById(R.id.iv_ad_img);
                        ImageView iv_ad_close = (ImageView) convertView.findViewById(R.id.iv_ad_close);

                        iv_ad_image.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                tibiAdHttp.onAdOperation(activity, adParams, entity,
                                        adListener);
                                // The field is read when the click happens, so this hides whatever
                                // container is held then and does nothing after onDestroy.
                                if (parentLayout != null) {
                                    parentLayout.setVisibility(View.GONE);
                                }
                            }
                        });


                        iv_ad_close.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (adListener != null) {
                                    adListener.onAdDismissed();
                                }
                                if (parentLayout != null) {
                                    parentLayout.setVisibility(View.GONE);
                                }
                            }
                        });


                        ImageLoadUtil.loadImage(activity, entity.getImage(), iv_ad_image);

                        // With a null container the view is never attached and the field is not
                        // updated, yet onAdPrepared still fires, so the next call requests again.
                        if (adsParentLayout != null) {
                            Log.i("showAdImageDialog==", "添加广告-=====");
                            adsParentLayout.addView(convertView);
                            parentLayout = adsParentLayout;
                        }


                        if (adListener != null) {
                            adListener.onAdPrepared(adParams);
                        }

                    } else if (adListener != null) {
                        adListener.onAdFailed(adParams);
                    }
                }
            });
        } else {
            Log.i("showAdImageDialog==", "直接显示-=====");
            // Reached only for the same container that still has children. No listener callback
            // fires on this path.
            parentLayout.setVisibility(View.VISIBLE);
        }
    }

    public void onDestroy() {
        // Drops the reference without removing the added view from its container, so the next show
        // call fetches and adds a new view.
        parentLayout = null;
    }

    public void setViewGone() {
        // Keeps the reference, so a later show call with the same non-empty container simply makes
        // it visible again.
        if (parentLayout != null) {
            parentLayout.setVisibility(View.GONE);
        }
    }

}
