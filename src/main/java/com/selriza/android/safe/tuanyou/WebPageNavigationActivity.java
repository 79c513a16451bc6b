/*
 * Hosts an X5 web page whose title and address come from the "title" and "weburl" intent extras,
 * with a script bridge object registered under the name "czb". setWebViewListener configures the
 * settings and installs a chrome client for progress, location prompts and file uploads. It also
 * installs a web view client that hands payment-app and map-app schemes to external apps, swallows
 * some map web links and, when the bridge holds a header key, loads the next URL once with that
 * header. Upload handling shares state across calls: the page's callback is stored in a field, a
 * camera or video intent is started, and onActivityResult resolves a Uri and delivers it once, or
 * answers null through clearUploadMessage. videoFlag, taken from the last intercepted URL, chooses
 * between video recording and photo or file picking.
 */
package com.selriza.android.safe.tuanyou;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.selriza.android.library.AppManager;
import com.selriza.android.library.BaseActivity;
import com.selriza.android.safe.R;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class WebPageNavigationActivity extends BaseActivity {
    @BindView(R.id.x5Webview)
    X5WebView x5Webview;
    @BindView(R.id.progress)
    ProgressBar progressBar;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    /**
     * Always this activity; used for the cache directory, the FileProvider call and starting the
     * market intent.
     */
    private WebPageNavigationActivity mActivity;
    private String title;//传过来的标题
    private String weburl;//传过来的地址
    private static final int REQUEST_CODE_FILE_CHOOSER = 100;
    /**
     * Pending callback from the single-Uri openFileChooser entry points. It is nulled after each
     * delivery so the page is answered only once.
     */
    private ValueCallback<Uri> mUploadCallBack;
    /**
     * Pending callback from onShowFileChooser. onActivityResult tries it only on API 21 and above.
     */
    private ValueCallback<Uri[]> mUploadCallBackAboveL;
    /**
     * Where the camera was asked to save the photo. recordVideo nulls it so a later result cannot
     * pick up an older photo file.
     */
    private String mCameraFilePath;
    private static final int VIDEO_REQUEST = 120;
    /**
     * Holds the result of the last non-empty URL check in shouldOverrideUrlLoading and decides
     * what the next upload request launches.
     */
    private boolean videoFlag;
    @BindView(R.id.iv_close)
    ImageView ivClose;
    @BindView(R.id.imgBtnNavigationLeft)
    ImageButton imgBtnNavigationLeft;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        setContentView(R.layout.tuanyou_webview);
        ButterKnife.bind(this);
        setWebViewListener();
        imgBtnNavigationLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toolbar back button walks the web history first and closes the activity only
                // at the first page; the close icon below ignores history.
                if (x5Webview.canGoBack())
                    x5Webview.goBack();
                else {
                    AppManager.getInstance().finishActivity(WebPageNavigationActivity.this);
                }
            }
        });
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppManager.getInstance().finishActivity(WebPageNavigationActivity.this);

            }
        });
    }

    private void setWebViewListener() {
        Intent intent = getIntent();
        title = intent.getStringExtra("title");
        weburl = intent.getStringExtra("weburl");
        tvTitle.setText(title);
        // The web view client below reads this same bridge instance, so a header key and value set
        // by page script apply to the next intercepted navigation.
        final WebPageNavigationJsObject webPageNavigationJsObject = new WebPageNavigationJsObject(this);
        WebSettings webSettings = x5Webview.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setSupportMultipleWindows(true);
        webSettings.setAllowContentAccess(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setSavePassword(false);
        webSettings.setSaveFormData(false);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        // Keeps page text at 100% whatever the system font scale is.
        webSettings.setTextZoom(100);
        //js回调注册
        x5Webview.addJavascriptInterface(webPageNavigationJsObject, "czb");
        x5Webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView webView, int i) {
                super.onProgressChanged(webView, i);
                    // The bar hides at 100 and reappears with the current value on each new load.
                    if (i == 100) {
                        progressBar.setVisibility(View.GONE);
                    } else {
                        progressBar.setVisibility(View.VISIBLE);
                        progressBar.setProgress(i);
                    }

            }

            @Override
            public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissionsCallback callback) {
                // The origin is shown as the title. OK, Cancel and dismissing the dialog all
                // answer with retain set to false, so the choice is not remembered and the page
                // asks again next time.
                new AlertDialog.Builder(WebPageNavigationActivity.this)
                        .setTitle(origin)
                        .setMessage("是否允许该网页获取您的位置信息？")
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                callback.invoke(origin, true, false);
                            }
                        })
                        .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                callback.invoke(origin, false, false);
                            }
                        })
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                callback.invoke(origin, false, false);
                            }
                        })
                        .show();
            }

            @Override
            public void onReceivedTitle(WebView webView, String s) {
                super.onReceivedTitle(webView, s);
                Log.e("标题",s);
            }

            // Older WebView versions call these openFileChooser overloads by name; all of them
            // lead to openFileChooserImpl.
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
                openFileChooserImpl(uploadMsg);
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                openFileChooser(uploadMsg, "");
            }

            @Override
            public void openFileChooser(ValueCallback<Uri> valueCallback, String s, String s1) {
                openFileChooser(valueCallback, s);

            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // The callback is stored before the picker starts. Returning true means the
                // activity will answer it later, in onActivityResult or clearUploadMessage.
                mUploadCallBackAboveL = filePathCallback;
                openFileChooserImplForAndroid5(filePathCallback);
                return true;
            }

            private void openFileChooserImpl(ValueCallback<Uri> uploadMsg) {
                mUploadCallBack = uploadMsg;
                if (videoFlag) {
                    recordVideo();
                } else {
                    takePhoto();
                }
            }

            private void openFileChooserImplForAndroid5(ValueCallback<Uri[]> uploadMsg) {
                if (videoFlag) {
                    recordVideo();
                } else {
                    takePhoto();
                }
            }
        });
        x5Webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.e("url=", url);
                if (!TextUtils.isEmpty(url)) {
                    // Updated on every non-empty intercepted URL, whichever branch then handles
                    // it.
                    videoFlag = url.contains("vedio");
                }
                // Payment schemes are sent to an external app through a VIEW intent, and returning
                // true keeps the WebView from loading them. If no app handles the intent,
                // startActivity throws and a toast is shown instead.
                if (url.startsWith("weixin://") || isHaveAliPayLink(url)) {
                    Intent intent = null;
                    try {
                        intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        Uri content_url = Uri.parse(url);
                        intent.setData(content_url);
                        startActivity(intent);
                    } catch (Exception e) {
                        Toast.makeText(WebPageNavigationActivity.this,
                                "未安装相应的客户端", Toast.LENGTH_LONG).show();
                    }
                    return true;
                } else if (url.startsWith("http://m.amap.com")) {
                    Log.i("团油", "拦截 http://m.amap.com-url=" + url);
                    // Loads the same URL again inside the WebView and returns true, so the map
                    // page opens in place.
                    view.loadUrl(url);//高德点击有url，不加载出来直接打开应用，所以让它刷新一下。就是刷新自己，自己点自己
                    return true;
                } else if (url.startsWith("androidamap://")) {
                    Log.i("团油", "安装高德则打开导航url=" + url);
                    try {

                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        Uri content_url = Uri.parse(url);
                        intent.setData(content_url);
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.i("团油", "打开高德地图一场-url=" + url);
                        mark("com.autonavi.minimap");
                    }
                    return true;
                } else if (url.startsWith("http://ditu.amap.com")||url.startsWith("https://ditu.amap.com")
                        ||url.startsWith("https://wap.amap.com")) {
                    // These map web links are swallowed: returning true without loading leaves the
                    // current page as it is.
                    Log.i("团油", "拦截-url=" + url);
                    return true;
                } else {
                    // The header is used once. With key "X" and value "v", this load sends X: v;
                    // both fields are then cleared, so the following link goes through super.
                    if (webPageNavigationJsObject != null && webPageNavigationJsObject.getKey() != null) {
                        Map<String, String> extraHeaders = new HashMap<String, String>();
                        String key = webPageNavigationJsObject.getKey();
                        String value = webPageNavigationJsObject.getValue();
                        extraHeaders.put(key, value);
                        view.loadUrl(url, extraHeaders);
                        webPageNavigationJsObject.setKey(null);
                        webPageNavigationJsObject.setValue(null);
                        return true;
                    }
                    return super.shouldOverrideUrlLoading(view, url);
                }
            }
        });
        // Loaded only after both clients are set, so progress and chooser handling cover the first
        // page.
        x5Webview.loadUrl(weburl);
    }

    public void mark(String foreignPackage) {//market方式打开，不管是否已安装，都会提示你去市场里查找此APP
        try {
            Intent intent = new Intent("android.intent.action.VIEW");
            String url = "market://details?id=" + foreignPackage;
            intent.setData(Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mActivity.startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(this, "手机未安装应用商店", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * 判断是否为支付宝支付链接
     *
     * @param url 链接
     * @return 是否为支付宝链接
     */
    private boolean isHaveAliPayLink(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }

        if (url.startsWith("alipays:") || url.startsWith("alipay")) {
            return true;
        }

        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 安 返回键 退 网页后退
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void goBack() {
        if (x5Webview.canGoBack()) {
            x5Webview.goBack();
            // After one step back, if the current URL is a map page, it steps back once more.
            if (x5Webview.getUrl().startsWith("http://m.amap.com") ||
                    x5Webview.getUrl().startsWith("http://ditu.amap.com/") ||
                    x5Webview.getUrl().startsWith("https://m.amap.com")
                    || x5Webview.getUrl().startsWith("https://ditu.amap.com/")) {
                x5Webview.goBack();//高德点击特殊情况 回退调用两次可以返回上一页
            }
        } else {
            finish();
        }
    }

    /**
     * Reloads the starting weburl, not the page currently shown.
     */
    public void refreshUrl(View view) {
        x5Webview.loadUrl(weburl);
    }

    /**
     * 拍照或选择文件
     */
    private void takePhoto() {
        // Any openable file type can be picked. The camera intent is offered as an extra initial
        // choice in the same chooser, so the user either picks a file or takes a photo.
        Intent intent1 = new Intent(Intent.ACTION_GET_CONTENT);
        intent1.addCategory(Intent.CATEGORY_OPENABLE);
        intent1.setType("*/*");

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The file name is the current time in milliseconds, for example <cacheDir>/<millis>.jpg,
        // so each capture gets a new file.
        String path = mActivity.getCacheDir().getPath() + File.separator + System.currentTimeMillis() + ".jpg";
        mCameraFilePath = path;
        if (Build.VERSION.SDK_INT >= 24) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(mActivity, getPackageName() + ".fileprovider", new File(path)));
        } else {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(path)));
        }

        Intent chooser = new Intent(Intent.ACTION_CHOOSER);
        chooser.putExtra(Intent.EXTRA_TITLE, "File Chooser");
        chooser.putExtra(Intent.EXTRA_INTENT, intent1);
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{intent});
        startActivityForResult(chooser, REQUEST_CODE_FILE_CHOOSER);
    }

    private void recordVideo() {
        mCameraFilePath = null;
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        // Quality 1 asks for high quality, and the duration limit is 10 seconds.
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
        intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 10);
        startActivityForResult(intent, VIDEO_REQUEST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_FILE_CHOOSER || requestCode == VIDEO_REQUEST) {
            Uri uri = null;
            // A picked file arrives as data.getData(). If there is none, the code falls back to
            // the camera file when one exists at mCameraFilePath.
            if (data != null && resultCode == RESULT_OK) {
                uri = data.getData();
            }
            if (uri == null) {
                if (!TextUtils.isEmpty(mCameraFilePath)) {
                    File cameraFile = new File(mCameraFilePath);
                    if (cameraFile.exists()) {
                        // The captured file is announced to the media scanner so it shows up in
                        // media listings.
                        uri = Uri.fromFile(cameraFile);
                        // 通知系统扫描该文件
                        sendBroadcast(new Intent(android.content.Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
                    }
                }
            }
            if (uri != null) {
                // The Uri is delivered only if FileUtils.getPath gives a path to an existing
                // regular file.
                String path = FileUtils.getPath(this, uri);
                if (!TextUtils.isEmpty(path)) {
                    File file = new File(path);
                    if (file.exists() && file.isFile()) {
                        // On API 21 and above only the Uri[] callback is tried, and below that
                        // only the single-Uri one. The return after delivery skips
                        // clearUploadMessage.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            if (mUploadCallBackAboveL != null && uri != null) {
                                mUploadCallBackAboveL.onReceiveValue(new Uri[]{uri});
                                mUploadCallBackAboveL = null;
                                return;
                            }
                        } else if (mUploadCallBack != null && uri != null) {
                            mUploadCallBack.onReceiveValue(uri);
                            mUploadCallBack = null;
                            return;
                        }
                    }
                }
            }
            // Every other outcome, such as a cancel, no Uri or no usable file, answers any pending
            // callback with null so the page's file input is not left waiting.
            clearUploadMessage();
        }
    }

    /**
     * Each callback is invoked at most once and then dropped, so a later chooser request starts
     * from a clean state.
     */
    private void clearUploadMessage() {
        if (mUploadCallBackAboveL != null) {
            mUploadCallBackAboveL.onReceiveValue(null);
            mUploadCallBackAboveL = null;
        }

        if (mUploadCallBack != null) {
            mUploadCallBack.onReceiveValue(null);
            mUploadCallBack = null;
        }
    }

}
