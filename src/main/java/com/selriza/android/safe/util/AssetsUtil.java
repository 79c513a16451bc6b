/*
 * Decodes a bitmap from an asset path, using the context passed at construction.
 */
package com.selriza.android.safe.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.InputStream;

/**
 * 读取 assets 里的图片
 */
public class AssetsUtil {
    private final Context context;

    public AssetsUtil(Context context) {
        this.context = context;
    }

    /** 按 assets 下的相对路径读出图片，读不到返回 null */
    public Bitmap getImageFromAssetsFileByPath(String path) {
        if (path == null) {
            return null;
        }
        // try-with-resources closes the stream after decoding. decodeStream returns null for data
        // it cannot decode, so a null result means either a read error or undecodable image data.
        try (InputStream is = context.getAssets().open(path)) {
            return BitmapFactory.decodeStream(is);
        } catch (Exception e) {
            Log.e("AssetsUtil", "read asset " + path + " failed", e);
            return null;
        }
    }
}
