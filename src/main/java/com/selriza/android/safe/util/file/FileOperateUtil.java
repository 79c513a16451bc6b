/*
 * Builds per-type media folders under the app's external files directory, falling back to internal
 * storage, and lists the files in a folder newest first. getFolderPath creates the folder as a
 * side effect; listFiles only reads.
 */
package com.selriza.android.safe.util.file;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * 照片目录：应用目录/rootPath/(image|thumbnail|video)
 */
public class FileOperateUtil {
    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_THUMBNAIL = 2;
    public static final int TYPE_VIDEO = 3;

    /** 取（并建好）rootPath 下对应类型的目录 */
    public static String getFolderPath(Context context, int type, String rootPath) {
        File base = context.getExternalFilesDir(null);
        if (base == null) {
            base = context.getFilesDir();
        }
        // Any type other than thumbnail or video, unknown codes included, maps to "image".
        String name = type == TYPE_THUMBNAIL ? "thumbnail" : type == TYPE_VIDEO ? "video" : "image";
        // A null rootPath puts the type folder directly under base, e.g. rootPath "photo" with
        // TYPE_VIDEO gives base/photo/video.
        File dir = new File(new File(base, rootPath == null ? "" : rootPath), name);
        // mkdirs creates missing parents and does nothing if the folder exists; failure is not
        // reported, so the path is returned either way.
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /** 目录下以 suffix 结尾的文件，最新的在前；没有时为空列表 */
    public static List<File> listFiles(String folder, final String suffix) {
        // A null suffix accepts every entry, subfolders included; listFiles returns null when the
        // folder is missing or unreadable, handled on the next line.
        File[] files = new File(folder).listFiles((dir, name) -> suffix == null || name.endsWith(suffix));
        List<File> list = files == null ? new ArrayList<File>() : new ArrayList<>(Arrays.asList(files));
        // Comparing b with a sorts descending, so the most recently modified file comes first.
        Collections.sort(list, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        return list;
    }
}
