/*
 * Fetches an image ad through a TibiAdHttp helper and turns the first returned entry's attachment
 * into an inflated image view. Callers of getSingleAdImageText share one instance and so one
 * helper. showAdImageTb sizes the view, loads the image and wires click and close handlers. It
 * then places the view in the given parent or stores it on the params before reporting success.
 * The chosen entity is also written to the shared AdInit, replacing whatever ad was recorded
 * before.
 */
package com.ad.tibi.lib.helper.image;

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

import lib.android.timingbar.com.http.callback.CallBack;
import lib.android.timingbar.com.http.exception.ApiException;

public class TibiAdImage {

    /**
     * Lazily created instance, set by getSingleAdImageText.
     */
    static TibiAdImage adImage;
    /**
     * Used both for the ad request and for handling clicks on the shown ad.
     */
    TibiAdHttp tibiAdHttp = new TibiAdHttp();

    /**
     * Double-checked creation: the outer null test skips locking once the instance exists. The
     * inner test stops two threads that both passed it from each creating one. The lock is on
     * AdInit.class, not on this class.
     */
    public static TibiAdImage getSingleAdImageText() {
        if (adImage == null) {
            synchronized (AdInit.class) {
                if (adImage == null) {
                    adImage = new TibiAdImage();
                }
            }
        }
        return adImage;
    }

    /**
     *  广告图文view
     * @param activity
     * @param isAdClose 是否显示关闭按钮
     * @param adParams
     * @param expressViewHeight  广告高度
     * @param adsParentLayout   广告布局
     * @param adListener        广告加载回调
     */
    public void showAdImageTb(final Activity activity, boolean isAdClose, final TibiAdParams adParams, int expressViewHeight,
                              final ViewGroup adsParentLayout, final AdListenerSplashFull adListener) {
        Log.i("showAdImageTextTb", "tb图文广告");
        // The listener is told about the start ("tb"), errors and the prepared ad; clicks go to
        // onAdOperation.
        tibiAdHttp.getAdInfo(adParams, new CallBack<List<AdPositionEntity>>() {
            @Override
            public void onStart() {
                if (adListener != null) {
                    adListener.onStartRequest("tb");
                }
            }

            @Override
            public void onCompleted() {
                // Only logs; success and failure are handled in their own callbacks.
                Log.i("showAdFullTb", "onCompleted =");
            }

            @Override
            public void onError(ApiException e) {
                Log.i("showAdFullTb", "onError =" + e.getDisplayMessage());
                if (adListener != null) {
                    adListener.onAdFailed(adParams);
                }
            }

            @Override
            public void onSuccess(List<AdPositionEntity> list) {
                // A null or empty result builds no view and onAdFailed is called.
                if (list != null && list.size() > 0) {
                    // Only the first entry is used, and the image comes from its attachment entity
                    // rather than from the entry itself.
                    final AdPositionEntity entity = list.get(0).getAttachmentList();
                    AdInit.getSingleAdInit().setAdPositionEntity(entity);
                    // Inflated with a null root, so layout params are set explicitly below.
                    View view = LayoutInflater.from(activity).inflate(R.layout.tb_ad_image, null);

                    ImageView adImageView = view.findViewById(R.id.iv_ad_img);//广告图片
                    ImageView closeView = view.findViewById(R.id.iv_ad_close);//关闭按钮

                    //是否显示广告可关闭
                    if (isAdClose) {
                        closeView.setVisibility(View.VISIBLE);
                    } else {
                        closeView.setVisibility(View.GONE);
                    }

                    // Width fills the parent; the height is the expressViewHeight argument in dp,
                    // converted to pixels.
                    int dp2px = DensityUtils.dp2px(activity, expressViewHeight);
                    view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dp2px));

                    //加载广告图片
                    ImageLoadUtil.loadImage(activity, entity.getImage(), adImageView);

                    //广告点击
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The entity captured here is the one this view shows, even if a later
                            // request replaces the entity held by AdInit.
                            tibiAdHttp.onAdOperation(activity, adParams, entity, adListener);
                        }
                    });

                    //广告关闭按钮点击事件
                    closeView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Only the parent is hidden and the ad view stays attached. With a
                            // null parent the close button does nothing.
                            if (adsParentLayout != null) {
                                adsParentLayout.setVisibility(View.GONE);
                            }
                        }
                    });

                    // Any previous ad view is cleared first, so the parent holds only this one.
                    // With a null parent the view is handed back through the params.
                    if (adsParentLayout != null) {
                        adsParentLayout.removeAllViews();
                        adsParentLayout.addView(view);
                    } else {
                        adParams.setAdView(view);
                    }
                    // With no listener the view is still placed or stored, but the platform name
                    // is left unset.
                    if (adListener != null) {
                        adParams.setPlatformName("tb");
                        adListener.onAdPrepared(adParams);
                    }
                } else if (adListener != null) {
                    adListener.onAdFailed(adParams);
                }
            }
        });
    }
}
