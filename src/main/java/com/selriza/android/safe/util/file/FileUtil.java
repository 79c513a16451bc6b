/*
 * Writes a bitmap as JPEG at quality 90 into the app's pictures folder, then records the path in a
 * static field and runs the callback. getPath returns that field, so it reflects the last
 * successful save from any caller and is null before the first save.
 */
package com.selriza.android.safe.util.file;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 把图片存到应用的图片目录；getPath 返回最近一次保存的文件路径
 */
public class FileUtil {
    private static String path;

    /** 存成 JPEG，成功后调用 callback */
    public static void saveBitmapToScard(Context context, Bitmap bitmap, String fileName, UploadFaceCallback callback) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // Falls back to internal storage when external storage is unavailable.
        if (dir == null) {
            dir = context.getFilesDir();
        }
        dir.mkdirs();
        File file = new File(dir, fileName);
        // try-with-resources closes the stream even if compress throws.
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
        } catch (Exception e) {
            Log.e("FileUtil", "save " + file + " failed", e);
            // On failure the callback is skipped and path keeps its previous value.
            return;
        }
        // path is set before the callback runs, so the callback can read it through getPath.
        path = file.getAbsolutePath();
        if (callback != null) {
            callback.uploadFace();
        }
    }

    public static String getPath() {
        return path;
    }
}
