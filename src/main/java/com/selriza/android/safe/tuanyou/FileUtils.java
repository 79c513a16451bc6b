/*
 * Resolves a Uri to a readable file path in up to two steps: a column lookup through the content
 * resolver, then a copy into the cache directory. The looked-up path is returned only if that file
 * can be read; otherwise the copy is made.
 */
package com.selriza.android.safe.tuanyou;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Uri 转本地文件路径：file:// 直接取路径；content:// 先查 _data 列，查不到（文档选择器、
 * 分区存储）就把内容复制到缓存目录再返回副本路径。失败返回 null。
 */
public class FileUtils {

    public static String getPath(Context context, Uri uri) {
        if (uri == null) return null;
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        // Any other scheme, such as http, yields null.
        if (!ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            return null;
        }
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                String path = cursor.getString(0);
                if (path != null && new File(path).canRead()) return path;
            }
        } catch (Exception ignored) {
            // 没有 _data 列
        } finally {
            if (cursor != null) cursor.close();
        }
        String name = uri.getLastPathSegment();
        // Characters other than letters, digits, underscore and dot become underscores; for
        // example, the segment image:42 gives upload_image_42. A later Uri with the same segment
        // overwrites the earlier copy.
        File file = new File(context.getCacheDir(), "upload_" + (name == null ? "file" : name.replaceAll("[^\\w.]", "_")));
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            if (in == null) return null;
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
            return file.getPath();
        } catch (Exception e) {
            return null;
        }
    }
}
