/*
 * Glide bitmap transformation that center-crops to the target size, paints the crop through a
 * shader as a rounded rectangle, then squares off every corner that was not selected. equals,
 * hashCode and updateDiskCacheKey all depend on the radius and a four-bit corner mask, so Glide's
 * memory and disk caches keep differently configured instances apart. setNeedCorner should be
 * called before the transform is handed to a request, because the corner flags feed those keys.
 */
package com.selriza.android.safe.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

/**
 * Glide 变换：居中裁剪后把选中的角画成圆角（半径单位 px）
 */
public class RoundedCornersTransform extends BitmapTransformation {
    private static final String ID = "com.selriza.android.safe.util.RoundedCornersTransform";
    private final float radius;
    /**
     * All flags start false, so without setNeedCorner every corner is squared off again and the
     * image keeps square corners.
     */
    private boolean leftTop, rightTop, leftBottom, rightBottom;

    public RoundedCornersTransform(Context context, float radius) {
        this.radius = radius;
    }

    /** 哪几个角要圆角：左上、右上、左下、右下 */
    public void setNeedCorner(boolean leftTop, boolean rightTop, boolean leftBottom, boolean rightBottom) {
        this.leftTop = leftTop;
        this.rightTop = rightTop;
        this.leftBottom = leftBottom;
        this.rightBottom = rightBottom;
    }

    /**
     * Takes the output bitmap from the pool so Glide can reuse memory; ARGB_8888 with alpha
     * enabled keeps the cut-away corner areas transparent.
     */
    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap source = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight);
        int w = source.getWidth();
        int h = source.getHeight();
        Bitmap result = pool.get(w, h, Bitmap.Config.ARGB_8888);
        result.setHasAlpha(true);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Source and result share the same size, so the shader maps pixels one to one and CLAMP
        // never has to extend the edges.
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        // The radius is in pixels, e.g. 20 gives each corner a 20 px arc.
        canvas.drawRoundRect(new RectF(0, 0, w, h), radius, radius, paint);
        // 不要圆角的角补成直角
        if (!leftTop) canvas.drawRect(0, 0, radius, radius, paint);
        // Each square repaints a radius-by-radius block from the same shader, e.g. on a 200 x 100
        // image with radius 20 the top-right block covers x 180 to 200 and y 0 to 20.
        if (!rightTop) canvas.drawRect(w - radius, 0, w, radius, paint);
        if (!leftBottom) canvas.drawRect(0, h - radius, radius, h, paint);
        if (!rightBottom) canvas.drawRect(w - radius, h - radius, w, h, paint);
        return result;
    }

    private int corners() {
        // Packs the flags into bits 1, 2, 4 and 8, e.g. top-left plus bottom-right gives 1 | 8 =
        // 9.
        return (leftTop ? 1 : 0) | (rightTop ? 2 : 0) | (leftBottom ? 4 : 0) | (rightBottom ? 8 : 0);
    }

    @Override
    public boolean equals(Object o) {
        // The float radius is compared exactly, so 20f and 20.0001f count as different transforms
        // and different cache entries.
        return o instanceof RoundedCornersTransform && ((RoundedCornersTransform) o).radius == radius
                && ((RoundedCornersTransform) o).corners() == corners();
    }

    @Override
    public int hashCode() {
        // Mixes the ID hash, the radius bits and the corner mask, so instances that are equal
        // under equals get the same hash.
        return ID.hashCode() * 31 + Float.floatToIntBits(radius) * 17 + corners();
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID.getBytes(CHARSET));
        // Eight bytes are written: four for the float radius and four for the int mask, e.g.
        // radius 20 with mask 9 adds the bits of 20f followed by 0, 0, 0, 9.
        messageDigest.update(ByteBuffer.allocate(8).putFloat(radius).putInt(corners()).array());
    }
}
