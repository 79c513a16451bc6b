/*
 * General web page screen: it reads title, URL and type extras, configures the WebView, and loads
 * the URL. The WebViewClient keeps http and https links inside the view and hands other schemes to
 * the system. The WebChromeClient drives the progress bar. Back handling and teardown both check
 * the webView field, which onDestroy sets to null.
 */
package com.selriza.android.safe.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.selriza.android.library.AppManager;
import com.selriza.android.library.BaseActivity;
import com.selriza.android.library.view.ToastUtil;
import com.selriza.android.safe.R;

/**
 * 通用网页：extras "title"（标题栏）、"weburl"（地址）、"type"（0 普通页面，标题栏返回即关闭；
 * 2 站外 H5 应用，标题栏返回先回退网页历史）。系统返回键总是先回退网页历史。
 * http(s) 以外的链接（tel:、weixin:// 等）交给系统打开。
 */
public class WebViewActivity extends BaseActivity {

    private WebView webView;
    private ProgressBar progressBar;
    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_view);
        TextView tvNavigationTitle = (TextView) findViewById(R.id.btnNavigationTitle);
        ImageButton imgBtnNavigationLeft = (ImageButton) findViewById(R.id.imgBtnNavigationLeft);
        webView = (WebView) findViewById(R.id.web_view);
        progressBar = (ProgressBar) findViewById(R.id.progress);

        Intent intent = getIntent();
        String title = intent.getStringExtra("title");
        String weburl = intent.getStringExtra("weburl");
        // A missing extra means type 0, where the title-bar back button always closes the page.
        type = intent.getIntExtra("type", 0);
        tvNavigationTitle.setText(title == null ? "" : title);

        imgBtnNavigationLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only type 2 steps back through page history; with no history left it also
                // closes.
                if (type == 2 && webView.canGoBack()) {
                    webView.goBack();
                } else {
                    AppManager.getInstance().finishActivity(WebViewActivity.this);
                }
            }
        });

        WebSettings webSettings = webView.getSettings();
        // JavaScript and DOM storage are enabled because loaded pages may depend on scripts and
        // local storage.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        // Together these lay out the page at its own viewport width and zoom it out to fit the
        // screen.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setLoadsImagesAutomatically(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    // Returning false lets the WebView load http and https links itself.
                    return false;
                }
                try {
                    // Other schemes go to the system; if no app can open the link, startActivity
                    // throws and a toast says the client is not installed.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (Exception e) {
                    ToastUtil.showToast(WebViewActivity.this, "未安装相应的客户端", Toast.LENGTH_SHORT);
                }
                // Returning true stops the WebView from trying to load the non-web scheme.
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (progressBar == null) return;
                // The bar is visible while loading and hidden at 100.
                progressBar.setVisibility(newProgress == 100 ? View.GONE : View.VISIBLE);
                progressBar.setProgress(newProgress);
            }
        });
        // A null or empty URL shows a toast and leaves the page blank.
        if (weburl != null && weburl.length() > 0) {
            webView.loadUrl(weburl);
        } else {
            ToastUtil.showToast(this, "页面地址为空", Toast.LENGTH_SHORT);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key steps back through page history whenever there is any, whatever
        // the type.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // Loads an empty page and clears history, then removes the view from its parent before
            // destroy, so the destroyed WebView is no longer attached to the layout.
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.clearHistory();
            if (webView.getParent() instanceof ViewGroup) {
                ((ViewGroup) webView.getParent()).removeView(webView);
            }
            webView.destroy();
            // Nulling the field makes onKeyDown skip its history check after teardown.
            webView = null;
        }
        super.onDestroy();
    }
}
