/*
 * Encodes a bitmap as lossless PNG bytes in memory, optionally recycling the source bitmap once
 * the encoding is finished.
 */
package com.selriza.android.safe.util;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * 分享用的图片处理
 */
public class ShareImageUtil {

    /** Bitmap 转 PNG 字节（微信缩略图）；needRecycle 为 true 时转完回收原图 */
    public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        // Recycling happens only after compress has read the pixels; when needRecycle is true the
        // caller must not touch bmp again.
        if (needRecycle) {
            bmp.recycle();
        }
        return out.toByteArray();
    }
}
