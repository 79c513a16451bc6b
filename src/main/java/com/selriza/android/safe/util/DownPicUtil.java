/*
 * Saves an image given as a web address or as a base64 data string into a "webViewCache" folder
 * under the current activity's app-specific external files directory, then hands the saved path to
 * a DownFinishListener. downPic finds the activity through AppManager, asks for storage
 * permissions on Android 6.0 and later, builds the folder and calls loadPic. loadPic downloads
 * http addresses on an AsyncTask and reports from onPostExecute on the main thread. Base64 strings
 * are written at once by generateImage on the caller's thread. Download and decode failures never
 * reach the listener.
 */
package com.selriza.android.safe.util;

import android.Manifest;
import android.app.Activity;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.util.Base64;
import android.util.Log;

import com.selriza.android.library.AppManager;
import com.selriza.android.library.BaseActivity;
import com.selriza.android.library.PermissionUtils;
import com.selriza.android.library.view.ToastUtil;
import com.selriza.android.safe.SelrizaApp;

import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

public class DownPicUtil {
    //外部的回调接口
    public interface DownFinishListener {
        /**
         * Receives the path of the saved or already cached image; the shown code never calls it
         * with null.
         */
        public void getDownPath(String s);
    }

    /**
     * Requires AppManager to have a current activity, which supplies the permission request, the
     * storage directory and the dialogs.
     */
    public static void downPic(final String url, final DownFinishListener downFinishListener) {
        final Activity activity = AppManager.getInstance().getCurrentActivity();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//6.0才用动态权限
            String STORAGE_PERMISSION_READ_FACE = Manifest.permission.READ_EXTERNAL_STORAGE;
            String STORAGE_PERMISSION_WRITE_FACE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
            // Both storage permissions are requested together under request code 1, and the grant
            // callback repeats the directory steps of the pre-6.0 branch before loading.
            PermissionUtils.requestPermissions(activity, 1, new String[]{STORAGE_PERMISSION_WRITE_FACE, STORAGE_PERMISSION_READ_FACE}, new PermissionUtils.OnPermissionListener() {
                @Override
                public void onPermissionGranted() {
                    // 权限已被授予
                    File path = activity.getExternalFilesDir(null);
                    // getExternalFilesDir returns null when shared storage is unavailable, and the
                    // call then ends without notifying the listener.
                    if (path == null) {
                        return;
                    }
                    String mCacheLocation = path.getPath();
                    File directory = new File(mCacheLocation + File.separator + "webViewCache");
                    if (!directory.exists()) {
                        // mkdir creates only the last level, which is enough because the files
                        // directory already exists at this point.
                        directory.mkdir();
                    }
                    String filePath = directory.getPath();
                    loadPic(filePath, url, downFinishListener);
                }

                // On denial no path is delivered; the dialog's only button calls Utils.onExit with
                // the activity.
                @Override
                public void onPermissionDenied() {
                    // 权限被拒绝
                    new BaseActivity().showOneButtonDialog(activity, false, "", "安途帮读写文件权限已被禁止，请在应用权限中启用", "确定", new BaseActivity.MyCallback() {
                        @Override
                        public void onclick() {
                            Utils.onExit(activity);
                        }
                    });
                }
            });


        } else {
            File path = activity.getExternalFilesDir(null);
            if (path == null) {
                return;
            }
            String mCacheLocation = path.getPath();
            File directory = new File(mCacheLocation + File.separator + "webViewCache");

            if (!directory.exists()) {
                directory.mkdir();
            }
            String filePath = directory.getPath();

            loadPic(filePath, url, downFinishListener);

        }


    }

    private static void loadPic(final String filePath, final String url, final DownFinishListener downFinishListener) {
        Log.e("下载图片", "url-" + url);
        // Any address beginning with http is downloaded, https included; other strings go to the
        // base64 check, and a string matching neither produces no callback.
        if (url.startsWith("http") || url.startsWith("https")) {//网络请求
            new AsyncTask<Void, Void, String>() {
                // Kept as fields rather than locals so the finally block can close whatever
                // streams were opened.
                String fileName;
                InputStream is;
                OutputStream out;

                @Override
                protected String doInBackground(Void... params) {

                    String[] ppathArray = url.split("/");
                    fileName = ppathArray[ppathArray.length - 1];
                    File file = new File(filePath + File.separator + fileName);
                    // A file already on disk is returned without a network request, even if the
                    // remote image has since changed.
                    if (file.exists()) {
                        return file.getPath();
                    }
                    try {
                        URL url1 = new URL(url);
                        is = url1.openStream();
                        // A null stream or a caught exception suppresses the callback; after an
                        // exception the partly written file is deleted.
                        if (is == null) {
                            return null;
                        }
                        String state = Environment.getExternalStorageState();
                        // Unmounted storage only logs and shows a toast; the write below still
                        // runs.
                        if (!state.equals(Environment.MEDIA_MOUNTED)) {
                            Log.i("下载图片", "SD卡不可用");
                            ToastUtil.showToast(SelrizaApp.getAppobj().getBaseContext(), "SD卡不可用~", 0);
                        }
                        out = new FileOutputStream(file);
                        byte[] bytes = new byte[1024];
                        int i;
                        while ((i = is.read(bytes)) != -1) {
                            out.write(bytes, 0, i);
                        }

                        if (is != null) {
                            is.close();
                        }
                        if (out != null) {
                            out.close();
                        }

                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        file.delete();
                        return null;
                    } catch (IOException e) {
                        e.printStackTrace();
                        file.delete();
                        return null;
                    } finally {
                        closeQuietly(is);
                        closeQuietly(out);
                    }

                    return file.getPath();
                }

                protected void onPostExecute(String s) {
                    super.onPostExecute(s);
                    Log.i("下载图片", "onPostExecute s--" + s);
                    if (s != null) {
                        downFinishListener.getDownPath(s);
                    }
                }
            }.execute();
        } else if (url.contains("base64,")) {//base64编码
            //base64编码的bitmap
            String name = System.currentTimeMillis() + ".jpg";
            // The name comes from the current time in milliseconds, so each base64 image gets a
            // new file and nothing is cached; the .jpg extension is fixed whatever the encoded
            // format.
            String pathTodir = filePath + File.separator + name;
            boolean b = generateImage(url, pathTodir);
            if (b) {
                downFinishListener.getDownPath(pathTodir);
            }
        }


    }

    //将base64编码的字符串生成为文件
    public static boolean generateImage(String imgStr, String imgFilePath) {// 对字节数组字符串进行Base64解码并生成图片
        if (imgStr == null) // 图像数据为空
            return false;
        try {
            byte[] b = null;
            // For a data URL the payload is the text after the first comma, so
            // data:image/png;base64,iVBO gives iVBO; a string without the marker is decoded whole.
            if (imgStr.contains("base64,")) {
                String[] array = imgStr.split(",");
                String s = array[1];
                b = Base64.decode(s, Base64.DEFAULT);
            } else {
                b = Base64.decode(imgStr, Base64.DEFAULT);
            }

            for (int i = 0; i < b.length; ++i) {
                if (b[i] < 0) {// 调整异常数据
                    b[i] += 256;
                }
            }
            // 生成jpeg图片
            OutputStream out = new FileOutputStream(imgFilePath);
            try {
                out.write(b);
                out.flush();
            } finally {
                out.close();
            }
            return true;
        } catch (Exception e) {
            // Any decode or write exception, such as IllegalArgumentException from malformed
            // base64 or an I/O failure, is reported as false.
            return false;
        }
    }

    /**
     * Logs a close failure instead of throwing it, so cleanup in a finally block cannot replace
     * the method's result.
     */
    private static void closeQuietly(Closeable c) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


}
