/*
 * Draws each carousel page: the page's image object is turned into a string and loaded through
 * ImageLoadUtil into an ImageView stretched to fill the page.
 */
package com.ad.tibi.lib.helper.banner;

import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ad.tibi.lib.helper.splash.inter.AdListenerSplashFull;
import com.ad.tibi.lib.util.ImageLoadUtil;
import com.youth.banner.loader.ImageLoader;

public class BannerImageLoader extends ImageLoader {
    AdListenerSplashFull adListener;

    public BannerImageLoader(AdListenerSplashFull adListener) {
        Log.i("BannerImageLoader", "显示广告=");
        this.adListener = adListener;
    }
    public BannerImageLoader() {
        Log.i("BannerImageLoader", "显示广告=");
    }

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {

        if (imageView != null) {
            // FIT_XY stretches the image to fill the page, ignoring its aspect ratio.
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // Loading is skipped when no context is given; the image object is passed as text through
        // String.valueOf.
        if (context != null) {
            ImageLoadUtil.loadImage(context, String.valueOf(path), imageView);
        }
    }
}
