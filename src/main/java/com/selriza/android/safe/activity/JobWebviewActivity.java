/*
 * Hosts a web page from the "weburl" extra in a TbWebView and exposes a JobWebAppBridgeJs bridge
 * named "Android". Its WebViewClient sends pay-app schemes to external apps through intents,
 * rewrites links to office documents to an online viewer, and lets all other URLs load normally.
 * TbWebView.WebClient callbacks open the gallery, camera or file picker and save images to the
 * gallery. Picker and camera results come back through onActivityResult, which answers the stored
 * ValueCallback. Other results go to the Tencent SDK while a QQ share is pending. The back key
 * first asks the page's JS router to handle it. Share registration happens in onCreate and is
 * released in onDestroy.
 */
package com.selriza.android.safe.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import androidx.core.content.FileProvider;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tencent.tauth.Tencent;
import com.selriza.android.library.BaseActivity;
import com.selriza.android.library.StringUtil;
import com.selriza.android.library.status.StateUtils;
import com.selriza.android.library.view.ToastUtil;
import com.selriza.android.safe.Constant;
import com.selriza.android.safe.R;
import com.selriza.android.safe.control.JobWebAppBridgeJs;
import com.selriza.android.safe.util.JobMessageUtil;
import com.selriza.android.safe.util.PhotoUtils;
import com.selriza.android.safe.util.ShareUiListener;
import com.selriza.android.safe.util.ShareUtil;
import com.selriza.android.safe.util.TbWebView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class JobWebviewActivity extends BaseActivity {


    @BindView(R.id.web)
    TbWebView web;
    @BindView(R.id.ll_job_web)
    LinearLayout llJobWeb;

    String weburl = "";
    /**
     * Single-Uri picker callback; it and the array form below are stored by
     * openImageChooserActivity and set to null once answered, so one picker result is never
     * delivered twice.
     */
    private ValueCallback<Uri> uploadMessage;
    private ValueCallback<Uri[]> uploadMessageAboveL;
    /**
     * Output Uri chosen by takePhoto; returned to the page when the camera reports RESULT_OK with
     * no Intent.
     */
    private Uri imageUri;
    /**
     * True after a pay-scheme URL has been handed to an external app; the next pay-scheme URL is
     * then treated as the return trip and redirects inside the WebView instead of relaunching.
     */
    boolean isWxpay = false;
    /**
     * Decoded value of the redirect_url parameter from the payment page, used as the page to load
     * after returning from payment.
     */
    String targetUrl;
    /**
     * Gates forwarding of activity results to the Tencent SDK and is cleared after a handled
     * share; the bridge receives its value at construction, a copy, since it is a boolean.
     */
    public boolean isShareQQ = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.job_webview);

        ButterKnife.bind(this);
        StateUtils.transparencyBar(this);
        StateUtils.setLightStatusBar(this,true);

        // Both registrations use the shared ShareUtil singleton with this activity and the web
        // view; onDestroy releases them.
        ShareUtil.getSingleShareUtil().regToWx(this,web,1);
        ShareUtil.getSingleShareUtil().regToQQ(this,web,1);

        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        ShareUtil.getSingleShareUtil().releaseShareResource();
    }

    public void initWeb() {
        web.setProgressStyle(TbWebView.Circle); //使用圆形进度条
        web.setBarHeight(8); //设置进度条高度
        web.setClickable(true);
        web.setUseWideViewPort(true);
        web.setSupportZoom(true);
        web.setBuiltInZoomControls(true);
        web.setJavaScriptEnabled(true);
        // LOAD_NO_CACHE makes every load go to the network instead of using cached pages.
        web.setCacheMode(WebSettings.LOAD_NO_CACHE);
        web.setDomStorageEnabled(true);
    }

    public void initData() {
        weburl = getIntent().getStringExtra("weburl");
        Log.i("网页--", weburl);
        initWeb();
        web.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, String url) {
                System.out.println("跳的URL =" + url);
                //处理微信H5支付
                if (url.contains("wx.tenpay.com")) {
                    isWxpay = false;
                    if (url.contains("redirect_url=")) {
                        try {
                            // "redirect_url=" is 13 characters long, so the substring starts right
                            // after the '=' and runs to the end of the URL, taking along any
                            // parameters that follow it.
                            targetUrl = URLDecoder.decode(url.substring(url.indexOf("redirect_url=") + 13), "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        Log.i("重置跳转路径URL", "targetUrl" + targetUrl);
                    }
                }
                // The flag is set before startActivity so a repeat of the same URL does not launch
                // again; if no app handles the Intent, the flag is reset and a dialog offers the
                // install page.
                if (url.startsWith("weixin://wap/pay?")) {
                    if (!isWxpay) {
                        try {
                            isWxpay = true;
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(url));
                            JobWebviewActivity.this.startActivity(intent);
                        } catch (Exception e) {
                            isWxpay = false;
                            showTwoButtonDialog(JobWebviewActivity.this, "", "未检测到微信客户端，请安装后重试。", "立即安装", "取消", new MyCallback() {
                                @Override
                                public void onclick() {
                                    Uri uri = Uri.parse("http://weixin.qq.com/");
                                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                    JobWebviewActivity.this.startActivity(intent);
                                }
                            }, null);
                        }
                    } else {
                        Log.i("重定向URL", "targetUrl home-" + targetUrl);
                        if (!StringUtil.isNullOrEmpty(targetUrl)) {
                            // Appending "&toPath=/home" assumes targetUrl already has a query
                            // string; with no target captured, the base job URL plus "/home" is
                            // loaded instead.
                            targetUrl = targetUrl + "&toPath=/home";
                            Log.i("重定向URL", "targetUrl-" + targetUrl);
                            // Clearing the current document first keeps the old page from showing
                            // while targetUrl loads.
                            web.loadUrl("javascript:document.open();document.close();");
                            web.loadUrl(targetUrl);
                        } else {
                            web.loadUrl(JobMessageUtil.getJobBaseUrl()+"/home");
                        }
                    }
                    // Returning true stops the WebView from trying to load the pay scheme itself.
                    return true;
                }else if(url.startsWith("https://view.officeapps.live.com/op/view.aspx?src=")){
                    // 已是在线预览地址，交给WebView正常加载
                }else if(url.endsWith(".doc")||url.endsWith(".docx")||url.endsWith(".xls")||url.endsWith(".xlsx")||url.endsWith(".ppt")||url.endsWith(".pptx")){
                    // Only URLs ending exactly in an office extension match, so one with a query
                    // string after the extension is not rewritten. The rewritten viewer URL still
                    // ends in that extension, and the earlier viewer-prefix branch is what keeps
                    // it from being wrapped again on the next navigation.
                    String paht = "https://view.officeapps.live.com/op/view.aspx?src=" + url;
                    Log.i("在线预览","paht--"+paht);
                    web.loadUrl(paht);

                    return true;
                }else if(url.startsWith("alipays:")||url.startsWith("alipay")){
                    // Both "alipays:" and any "alipay" prefix go to an external app; if none is
                    // installed, the exception path offers the install page.
                    Log.i("jobWEb", "调其支付宝支付" + url);
                    try {
                        startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
                    }catch (Exception e){

                        showTwoButtonDialog(JobWebviewActivity.this, "", "未检测到支付宝客户端，请安装后重试。", "立即安装", "取消", new MyCallback() {
                            @Override
                            public void onclick() {
                                Uri uri = Uri.parse("https://d.alipay.com");
                                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                JobWebviewActivity.this.startActivity(intent);
                            }
                        }, null);
                    }
                    return true;
                }

                // false lets the WebView load the URL itself, which includes online-viewer URLs.
                return false;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                           SslError error) {
                // Any certificate error cancels the load rather than proceeding with the page.
                handler.cancel();
            }
        });
        // Pages reach the bridge as window.Android; isShareQQ is still false here, so the bridge
        // starts with that value.
        web.addJavascriptInterface(new JobWebAppBridgeJs(this, web, llJobWeb,isShareQQ), "Android");
        web.setWebClient(new TbWebView.WebClient() {
            @Override
            public void setTitle(String title) {
                Log.i("WebClient", "title=" + title);
            }

            @Override
            public void openImageChooserActivity(ValueCallback<Uri> callback, ValueCallback<Uri[]> callbackAboveL, String mediaType) {
                Log.i("openImage", "mediaType=" + mediaType);
                // Both callbacks are kept, and onActivityResult answers whichever is non-null.
                uploadMessage = callback;
                uploadMessageAboveL = callbackAboveL;
                if (mediaType.equals("image/*")) {
                    PhotoUtils.openPic(JobWebviewActivity.this, Constant.FILE_CHOOSER_RESULT_CODE);
                } else if (mediaType.equals(".jpg")) {
                    takePhoto();
                } else if (mediaType.equals(".pdf")) {

                    String[] mimeTypes = {
                            "application/msword",
                            "application/vnd.openxmlformats-officedocument.wordprocessingml.document",
                            "application/pdf",
                            "application/vnd.ms-powerpoint",
                            "application/vnd.openxmlformats-officedocument.presentationml.presentation",
                    };
                    PhotoUtils.openFile(JobWebviewActivity.this, Constant.FILE_CHOOSER_RESULT_CODE, mimeTypes);
                } else {
                    PhotoUtils.openFile(JobWebviewActivity.this, Constant.FILE_CHOOSER_RESULT_CODE, null);
                }

            }


            @Override
            public void updateImage(String str) {
                // The gallery title is the text after the last '/'; for "/sdcard/pics/a.png" that
                // is "a.png".
                String[] arrImages = str.split("/");
                String imagen = arrImages[arrImages.length - 1];
                try {
                    MediaStore.Images.Media.insertImage(getApplicationContext().getContentResolver(),
                            str, imagen, null);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    ToastUtil.showToast(JobWebviewActivity.this, "图片保存失败", 1);
                    return;
                }
                // If the copy fails, the method returns before this scan broadcast and the success
                // toast.
                getApplicationContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + str)));
                ToastUtil.showToast(JobWebviewActivity.this, "图片保存图库成功", 1);
            }
        });

        web.loadUrl(weburl);
    }


    @SuppressLint("NewApi")
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed while the web view has history, for both down and up events, but only
        // ACTION_DOWN acts, so one press navigates once.
        if (keyCode == KeyEvent.KEYCODE_BACK && web.canGoBack()) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                Log.i("返回按钮", "URL--" + web.getOriginalUrl());
                String url = web.getOriginalUrl();
                // Alipay pages go back directly. Other pages are asked to handle routing through
                // routeGoBack, and any result other than "true", such as "false" or "null", falls
                // back to WebView history.
                if (url.startsWith("https://mclient.alipay.com")||url.startsWith("https://openapi.alipay.com")) {
                    web.goBack();
                } else {
                    web.addEvaluateJavascript("javascript:window.appBridgeJs.routeGoBack()", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                            Log.i("返回按钮---", "value--" + value);
                            if (!value.equals("true")) {
                                web.goBack();
                            }
                        }
                    });
                }
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @SuppressLint("NewApi")
    @SuppressWarnings("static-access")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i("onActivityResult", "QQ requestCode=" + requestCode + ",resultCode=" + resultCode);
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == Constant.FILE_CHOOSER_RESULT_CODE) {
            // With no callback waiting, the result has no receiver and is ignored.
            if (null == uploadMessage && null == uploadMessageAboveL)
                return;
            // Cancelled or data-less results become null, which tells the page no file was chosen.
            Uri result = data == null || resultCode != RESULT_OK ? null
                    : data.getData();
            // The array callback wins when both are set, and onActivityResultAboveL builds its own
            // Uri list from the raw data.
            if (uploadMessageAboveL != null) {
                onActivityResultAboveL(requestCode, resultCode, data);
            } else if (uploadMessage != null) {
                uploadMessage.onReceiveValue(result);
                uploadMessage = null;
            }
        } else {

            // Any other request code cancels a pending picker with null so the page's file input
            // is released.
            if (uploadMessage != null) {
                uploadMessage.onReceiveValue(null);
                uploadMessage = null;
            } else if (uploadMessageAboveL != null) {
                uploadMessageAboveL.onReceiveValue(null);
                uploadMessageAboveL = null;
            }
            //处理QQ分享的回调
            if (isShareQQ) {
                // Only while a QQ share is pending is the result passed to the Tencent SDK; for
                // the listed request and result code pair it also calls handleResultData and
                // clears the flag.
                Tencent.onActivityResultData(requestCode,resultCode,data,new ShareUiListener(this));
                if (requestCode == 10100 && (resultCode == 10103 || resultCode == 10104 || resultCode == 11103)) {
                    isShareQQ = false;
                    Log.i("job shareState", "QQ start=");
                    Tencent.handleResultData(data, new ShareUiListener(this));
                }
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void onActivityResultAboveL(int requestCode, int resultCode, Intent intent) {
        // Rechecks the guards itself, since it can be called only when both hold.
        if (requestCode != Constant.FILE_CHOOSER_RESULT_CODE || uploadMessageAboveL == null)
            return;
        Uri[] results = null;
        Log.i("ResultAboveL", "resultCode=" + resultCode);
        // Any result other than RESULT_OK leaves results null, which the page sees as a cancel.
        if (resultCode == RESULT_OK) {
            if (intent != null) {
                String dataString = intent.getDataString();
                ClipData clipData = intent.getClipData();
                // Multi-select fills the array from ClipData, but a non-null data string then
                // replaces it with a single Uri; three picked files come back as three only when
                // getDataString is null.
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }
                if (dataString != null)
                    results = new Uri[]{Uri.parse(dataString)};
            } else {
                // OK with no Intent is the camera case, so the Uri prepared in takePhoto is
                // returned.
                results = new Uri[]{imageUri};
            }
        }
        uploadMessageAboveL.onReceiveValue(results);
        uploadMessageAboveL = null;
    }

    private void takePhoto() {
        // The name comes from the current millisecond time, so each capture gets a new file in the
        // external storage root.
        String filename = Environment.getExternalStorageDirectory().getPath() + "/" + System.currentTimeMillis() + ".jpg";
        File imageFile = new File(filename);
        imageUri = Uri.fromFile(imageFile);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //android 7.0及以上使用FileProvider
            imageUri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", imageFile);
        }
        // The camera reuses the picker request code, so its result goes through
        // onActivityResultAboveL like a picked file.
        PhotoUtils.takePicture(this, imageUri, Constant.FILE_CHOOSER_RESULT_CODE);
    }

}
