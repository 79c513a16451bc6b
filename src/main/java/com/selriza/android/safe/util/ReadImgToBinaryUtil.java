/*
 * Compresses a bitmap, or an image decoded from a file path, and returns the bytes as single-line
 * Base64, optionally prefixed as a data URI. The two shorter overloads fix the format to JPEG and
 * delegate to the four-argument method.
 */
package com.selriza.android.safe.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

/**
 * 图片转 Base64 文本（不换行）
 */
public class ReadImgToBinaryUtil {

    public static String imgToBase64(Bitmap bitmap) {
        // With no path and no prefix, the given bitmap is compressed as JPEG and returned as bare
        // Base64.
        return imgToBase64(null, Bitmap.CompressFormat.JPEG, bitmap, null);
    }

    /** JPEG 压缩后转 Base64 */
    public static String imgToBase64(String imgPath, Bitmap bitmap, String imgFormat) {
        return imgToBase64(imgPath, Bitmap.CompressFormat.JPEG, bitmap, imgFormat);
    }

    /**
     * @param imgPath   不为空时读该文件，忽略 bitmap
     * @param format    压缩格式
     * @param imgFormat 不为空时加上 data URI 前缀，如 "png" → "data:image/png;base64,"
     * @return 没有图片时返回 null
     */
    public static String imgToBase64(String imgPath, Bitmap.CompressFormat format, Bitmap bitmap, String imgFormat) {
        if (imgPath != null && imgPath.length() > 0) {
            // If the file cannot be decoded, bitmap becomes null here even when one was passed in,
            // and the method returns null.
            bitmap = BitmapFactory.decodeFile(imgPath);
        }
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless and gets quality 100; JPEG and any other format get quality 80.
        bitmap.compress(format, format == Bitmap.CompressFormat.PNG ? 100 : 80, out);
        // NO_WRAP leaves no line breaks in the result, so it can be embedded or sent as a single
        // value.
        String base64 = Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        // A null or empty imgFormat returns bare Base64; "jpeg" returns "data:image/jpeg;base64,"
        // followed by the data.
        return imgFormat == null || imgFormat.length() == 0 ? base64 : "data:image/" + imgFormat + ";base64," + base64;
    }
}
