/*
 * Loads a remote image into an ImageView with Glide and skips the request when the context is
 * null. All three methods turn off both the memory cache and the disk cache, so each call fetches
 * the URL again. The two loadImage overloads also force a fixed override size with fitCenter,
 * while the banner variant keeps Glide's default sizing.
 */
package com.ad.tibi.lib.util;

import android.content.Context;
import android.widget.ImageView;

import com.ad.tibi.lib.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

public class ImageLoadUtil {
    public static void loadImage(Context context, String url, ImageView imageView) {
        try {
            RequestOptions options = new RequestOptions();
            // With a fixed override and fitCenter, the decoded bitmap is scaled to fit inside that
            // box, not to the ImageView's measured size.
            options.override(1080, 680)
                    .fitCenter()
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE);
            // A null context skips the request, so the ImageView keeps whatever it showed before.
            if (context != null){
                Glide.with(context).load(url)
                        .placeholder(R.mipmap.placeholder_banner)
                        .apply(options)
                        .into(imageView);
            }
        } catch (Exception e) {
            // Any exception while building or starting the request is only printed, so the caller
            // gets no failure signal.
            e.printStackTrace();
        }
    }

    public static void loadImage(Context context, String url, int width, ImageView imageView) {
        if (context != null){
            RequestOptions options = new RequestOptions();
            options.override(1080, 680)
                    .fitCenter()
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE);
            // The int argument goes to placeholder as a drawable resource id, and unlike the first
            // overload nothing here is caught.
            Glide.with(context).load(url)
                    .apply(options)
                    .placeholder(width)
                    .skipMemoryCache(true)
                    .into(imageView);
        }
    }


    public static void loadImageBanner(Context context, String url, ImageView imageView) {

        if (context != null){
            Glide.with(context).load(url)
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .placeholder(R.mipmap.placeholder_banner)
                    .into(imageView);
        }

    }

}
