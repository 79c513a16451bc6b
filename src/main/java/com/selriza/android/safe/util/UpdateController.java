/*
 * Asks the server for a newer version code, shows an update dialog, then downloads the package and
 * opens it. The flow runs checkUpdateInfo, the reply callback, showUpdateDialog and download, and
 * the apkUrl field carries the chosen URL through that chain and into the permission callback.
 * Below Android 10, download may first request storage permission, so the hosting activity must
 * forward its permission results to onActRequestPermissionsResult for the download to resume.
 */
package com.selriza.android.safe.util;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.selriza.android.library.exception.HttpException;
import com.selriza.android.library.http.RequestParams;
import com.selriza.android.library.http.ResponseInfo;
import com.selriza.android.library.http.callback.RequestCallBack;
import com.selriza.android.safe.Constant;

import org.json.JSONObject;

import java.io.File;

/**
 * 检查新版本：POST Constant.HOSTSERVER + "/version?"（versionCode、platform=android），
 * 回 {"success":true,"data":{"versionCode":int,"versionName":"","content":"","downloadUrl":"","isForce":0|1}}；
 * 有新版本时提示，下载安装包后调起安装
 */
public class UpdateController {
    /**
     * Request code for the storage permission, matched in onActRequestPermissionsResult.
     */
    public static final int REQUEST_PERMISSION_SDCARD = 0x1101;
    /**
     * Request code used when opening the app settings page; this class does not read that result.
     */
    public static final int REQUEST_PERMISSION_SDCARD_SETTING = 0x1102;
    private static final String APK_MIME = "application/vnd.android.package-archive";
    private final Activity activity;
    private String apkUrl;

    public UpdateController(Activity activity) {
        this.activity = activity;
    }

    /**
     * @param showNoUpdate 没有新版本或检查失败时是否提示
     */
    public void checkUpdateInfo(final boolean showNoUpdate) {
        // The local version code is captured once and compared with the reply, e.g. local 12
        // against server 13 shows the dialog, while server 12 or 11 does not.
        final int versionCode = getVersionCode();
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("versionCode", String.valueOf(versionCode));
        params.addQueryStringParameter("platform", "android");
        HttpUtil.getInstance().post(Constant.HOSTSERVER + Constant.DATA_SERVER_URL, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                JSONObject data = null;
                try {
                    JSONObject object = new JSONObject(responseInfo.result);
                    // A false or missing success flag leaves data null, which the toast reports as
                    // a failed check.
                    data = object.optBoolean("success") ? object.optJSONObject("data") : null;
                } catch (Exception e) {
                    // Malformed JSON is logged and then handled like a failed check.
                    Log.e("UpdateController", "bad version reply", e);
                }
                // An update is offered only when the server version is strictly higher and the
                // download URL is non-empty; a higher version with an empty URL is reported as
                // already up to date.
                if (data != null && data.optInt("versionCode") > versionCode && data.optString("downloadUrl").length() > 0) {
                    showUpdateDialog(data);
                } else if (showNoUpdate) {
                    Toast.makeText(activity, data == null ? "检查更新失败" : "已是最新版本", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                if (showNoUpdate) {
                    Toast.makeText(activity, "检查更新失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void showUpdateDialog(JSONObject data) {
        // The reply can arrive after the activity has started finishing, and no dialog is shown
        // then.
        if (activity.isFinishing()) {
            return;
        }
        // isForce equal to 1 makes the dialog non-cancelable and removes the later button; any
        // other value allows the user to dismiss it.
        final boolean force = data.optInt("isForce") == 1;
        // Kept in a field because the permission-result path calls download after this dialog is
        // gone.
        apkUrl = data.optString("downloadUrl");
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle("发现新版本 " + data.optString("versionName"))
                .setMessage(data.optString("content"))
                .setCancelable(!force)
                .setPositiveButton("立即更新", (dialog, which) -> download());
        if (!force) {
            builder.setNegativeButton("以后再说", null);
        }
        builder.show();
    }

    /** Android 10 以下存到公共 Download 目录，需要存储权限 */
    private void download() {
        // From Android 10 the file goes to the directory from DownFile.getDownloadDir, and no
        // storage permission is requested.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && ContextCompat.checkSelfPermission(activity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    REQUEST_PERMISSION_SDCARD);
            // Returns without downloading; onActRequestPermissionsResult calls download again once
            // the permission is granted.
            return;
        }
        File dir = Build.VERSION.SDK_INT < Build.VERSION_CODES.Q
                ? Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) : DownFile.getDownloadDir(activity);
        // mkdirs returns false when the directory already exists; its result is not checked.
        dir.mkdirs();
        final DownFile downFile = new DownFile(activity, apkUrl);
        // The file name depends only on the package name, e.g. a.b gives a.b.apk; when the
        // download completes, DownFile.view opens it with the package-archive MIME type.
        downFile.download(new File(dir, activity.getPackageName() + ".apk"), file -> downFile.view(file, APK_MIME));
    }

    public void onActRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults, Activity act) {
        // Other request codes are ignored, as is a result arriving before any update was chosen in
        // this instance.
        if (requestCode != REQUEST_PERMISSION_SDCARD || apkUrl == null) {
            return;
        }
        // An empty grantResults array, which occurs when the request is interrupted, counts as a
        // denial.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            download();
        } else {
            new AlertDialog.Builder(act).setTitle("提示").setMessage("下载新版本需要存储权限，请在设置中打开")
                    .setNegativeButton("取消", null)
                    .setPositiveButton("去设置", (dialog, which) -> {
                        // Opens this app's details page in system settings so the user can grant
                        // storage there by hand.
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", act.getPackageName(), null));
                        act.startActivityForResult(intent, REQUEST_PERMISSION_SDCARD_SETTING);
                    }).show();
        }
    }

    private int getVersionCode() {
        try {
            return activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown package gives 0, so any positive server version counts as newer.
            return 0;
        }
    }
}
