/*
 * Static helpers for camera data: choosing a cache directory, decoding and rotating a JPEG
 * capture, writing it to a fixed file, and reading a QR code from an NV21 preview frame with
 * ZXing. The photo preview calls decodePicture and then savePicture; decodeQrCode works on one
 * frame at a time.
 */
package com.tb.android.lib.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Environment;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

/**
 * 相机数据处理：照片解码旋转、保存，预览帧中的二维码识别
 */
public class CameraPictureAnalysis {

    /** 拍照保存的文件名，位于 getCacheFile 目录下 */
    public static final String PICTURE_NAME = "face1.jpg";
    /** 照片解码后的最长边上限 */
    private static final int MAX_SIZE = 1280;

    /**
     * 图片缓存目录：外部存储可用时为外部缓存目录（取不到时为 /mnt/sdcard/包名），否则为内部缓存目录
     */
    public static File getCacheFile(Context context) {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File storage = context.getExternalCacheDir();
            if (storage == null) {
                storage = new File("/mnt/sdcard/" + context.getPackageName());
                if (!storage.exists()) {
                    storage.mkdirs();
                }
            }
            return storage;
        }
        return context.getCacheDir();
    }

    /**
     * 相机回调的 JPEG 数据解码为图片并按 rotation 度数转正；数据无法解码时返回 null
     */
    public static Bitmap decodePicture(byte[] jpeg, int rotation) {
        if (jpeg == null || jpeg.length == 0) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions, without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length, options);
        int sample = 1;
        // Doubles the sample size until the longest side fits: 4000x3000 gives 4000, 2000, then
        // 1000, so the sample is 4 and the result about 1000x750.
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIZE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length, options);
        // A rotation of 0, 360 and so on skips the copy; a null decode is returned as is.
        if (bitmap == null || rotation % 360 == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(rotation);
        // Creates a rotated, filtered copy; for 90 or 270 degrees, width and height swap.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * 保存为 getCacheFile/face1.jpg，返回路径；失败返回 null
     */
    public static String savePicture(Context context, Bitmap bitmap) {
        // A fixed name, so each save overwrites the previous photo.
        File file = new File(getCacheFile(context), PICTURE_NAME);
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 识别一帧 NV21 预览数据中的二维码，没有时返回 null
     */
    public static String decodeQrCode(byte[] nv21, int width, int height) {
        // An NV21 frame starts with a width*height luminance plane, which is all the luminance
        // source reads.
        if (nv21 == null || width <= 0 || height <= 0 || nv21.length < width * height) {
            return null;
        }
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        // Limits the search to QR codes, reads text as UTF-8, and uses the slower, more thorough
        // search.
        hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        // Uses the whole frame as the crop, with no horizontal flip.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(nv21, width, height, 0, 0, width, height, false);
        try {
            return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source)), hints).getText();
        } catch (ReaderException e) {
            return null;
        }
    }
}
