/*
 * Launches the system image picker, the file picker or the camera for a result, all through one
 * start helper that turns a missing handler app into a short toast instead of a crash. Callers
 * read the outcome in onActivityResult under the same requestCode.
 */
package com.selriza.android.safe.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Toast;

/**
 * 选图片、选文件、拍照；结果在 onActivityResult(requestCode) 中取 data.getData()
 */
public class PhotoUtils {

    /** 从相册选一张图片 */
    public static void openPic(Activity activity, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        // Pointing the pick at the external images collection limits the choice to gallery images.
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        start(activity, intent, requestCode);
    }

    /** 选一个文件，mimeTypes 为空时不限类型 */
    public static void openFile(Activity activity, int requestCode, String[] mimeTypes) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        if (mimeTypes != null && mimeTypes.length > 0) {
            intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
        }
        // The chooser wrapper asks the user which app to use on every call.
        start(activity, Intent.createChooser(intent, "选择文件"), requestCode);
    }

    /** 拍照，照片写到 imageUri */
    public static void takePicture(Activity activity, Uri imageUri, int requestCode) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // With EXTRA_OUTPUT set, the photo is stored at imageUri, so the caller reads the image
        // from that URI.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        // The grant flags let the camera app write to and read imageUri when it is a content URI
        // owned by this app.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        start(activity, intent, requestCode);
    }

    private static void start(Activity activity, Intent intent, int requestCode) {
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, "没有可用的应用", Toast.LENGTH_SHORT).show();
        }
    }
}
