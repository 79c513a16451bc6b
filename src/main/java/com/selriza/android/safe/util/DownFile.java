/*
 * Downloads one attachment URL. checkUpdateInfo posts a confirmation dialog to the UI thread, and
 * a positive answer calls download, which shows a progress dialog and streams the file through
 * HttpUtil. On success, open maps the file extension to a MIME type, and view launches a viewer
 * through the FileProvider. The file is saved in the app's download directory, named after the
 * URL's last path segment.
 */
package com.selriza.android.safe.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.selriza.android.library.exception.HttpException;
import com.selriza.android.library.http.ResponseInfo;
import com.selriza.android.library.http.callback.RequestCallBack;

import java.io.File;

/**
 * 下载附件：确认后带进度下载到应用的下载目录，完成后用系统应用打开
 */
public class DownFile {
    private final Activity activity;
    private final String url;

    /** 下载完成后的处理 */
    interface OnDownloaded {
        void onDownloaded(File file);
    }

    public DownFile(Activity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    /** 询问是否下载（可在任意线程调用） */
    public void checkUpdateInfo() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The dialog needs a live activity, so an activity that is finishing gets no
                // prompt.
                if (activity.isFinishing()) {
                    return;
                }
                // The name comes from the last path segment: for example, .../files/report.pdf?x=1
                // gives report.pdf, and a URL with no path gives attachment.
                final File file = new File(getDownloadDir(activity), fileName(url));
                new AlertDialog.Builder(activity).setTitle("下载附件").setMessage("是否下载“" + file.getName() + "”？")
                        .setNegativeButton("取消", null)
                        .setPositiveButton("下载", (dialog, which) -> download(file, DownFile.this::open))
                        .show();
            }
        });
    }

    /** 带进度框下载 url 到 file（主线程调用） */
    void download(final File file, final OnDownloaded onDownloaded) {
        final ProgressDialog progress = new ProgressDialog(activity);
        progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progress.setMessage("正在下载…");
        progress.setCancelable(false);
        progress.show();
        // An earlier file with the same name is deleted first, so the new download replaces it.
        if (file.exists()) {
            file.delete();
        }
        HttpUtil.getInstance().download(url, file.getAbsolutePath(), new RequestCallBack<File>() {
            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                // Progress is shown as a percentage only when the total is known; for example, 300
                // of 1200 bytes gives 25. A total of 0 or less leaves the bar unchanged.
                if (total > 0) {
                    progress.setMax(100);
                    progress.setProgress((int) (current * 100 / total));
                }
            }

            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                progress.dismiss();
                // Falls back to the requested file when the response carries no result.
                onDownloaded.onDownloaded(responseInfo.result != null ? responseInfo.result : file);
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                progress.dismiss();
                // The partial file is removed on failure, so a later attempt starts from an empty
                // slot.
                file.delete();
                Toast.makeText(activity, "下载失败：" + msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /** 用能打开该类型的应用打开文件 */
    void open(File file) {
        String ext = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(file).toString());
        String mime = ext == null ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext.toLowerCase());
        view(file, mime == null ? "*/*" : mime);
    }

    void view(File file, String mime) {
        // The authority is the package name plus .fileprovider and must match the provider
        // declared for this app; the read-grant flag lets the viewer open the content URI.
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, mime);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // If no app handles the type, the file stays on disk and the toast shows its path.
            Toast.makeText(activity, "已下载到" + file.getAbsolutePath() + "，没有可打开该文件的应用", Toast.LENGTH_LONG).show();
        }
    }

    static File getDownloadDir(Activity activity) {
        // External app storage can return null when it is unavailable, in which case a Downloads
        // folder under internal files storage is used.
        File dir = activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) {
            dir = new File(activity.getFilesDir(), Environment.DIRECTORY_DOWNLOADS);
        }
        dir.mkdirs();
        return dir;
    }

    private static String fileName(String url) {
        String path = Uri.parse(url).getLastPathSegment();
        return path == null || path.isEmpty() ? "attachment" : path;
    }
}
