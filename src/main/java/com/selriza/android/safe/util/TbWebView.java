/*
 * WebView subclass that adds its own ProgressBar as a child and positions it itself, showing it
 * while a page loads and hiding it at 100. A WebChromeClient installed in init forwards page
 * titles and file-chooser requests to the optional WebClient listener, and a long-click handler
 * offers to download a pressed image and reports the saved path through that listener. The
 * remaining setters wrap WebSettings calls. Calling setWebChromeClient on this view from outside
 * replaces the installed client and stops the progress, title and chooser handling.
 */
package com.selriza.android.safe.util;

import android.app.AlertDialog;
import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

/**
 * 带加载进度条的 WebView：进度条可选横条（Horizontal）或圆形（Circle）；
 * 网页标题、文件选择、长按保存图片交给 WebClient 处理
 */
public class TbWebView extends WebView {
    /**
     * Style codes for setProgressStyle; any value other than Circle is treated as Horizontal.
     */
    public static final int Horizontal = 0;
    public static final int Circle = 1;

    private ProgressBar progressBar;
    private int progressStyle = Horizontal;
    /**
     * Height in pixels of the horizontal bar until setBarHeight changes it.
     */
    private int barHeight = 8;
    private WebClient webClient;

    public interface WebClient {
        /**
         * Called with the page title each time the chrome client reports one.
         */
        void setTitle(String title);

        /** 网页要选文件：mediaType 为 input 的 accept（如 "image/*"、".jpg"、".pdf"），没有时为 "" */
        void openImageChooserActivity(ValueCallback<Uri> callback, ValueCallback<Uri[]> callbackAboveL, String mediaType);

        /** 长按保存的图片已下载到该路径 */
        void updateImage(String path);
    }

    public TbWebView(Context context) {
        super(context);
        // init runs in every constructor, so the bar and listeners exist before the first page
        // loads.
        init();
    }

    public TbWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TbWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // This must come before setWebChromeClient, because onProgressChanged uses progressBar
        // without a null check.
        setProgressStyle(Horizontal);
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                // Progress 100 hides the bar and any lower value shows it, so it reappears
                // whenever a new load reports progress.
                progressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (webClient != null) {
                    webClient.setTitle(title);
                }
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams params) {
                if (webClient == null) {
                    // Without a listener, returning false leaves the page's file input unhandled.
                    return false;
                }
                String[] accept = params == null ? null : params.getAcceptTypes();
                // Only the first accept type is forwarded, or "" when there is none; the
                // single-URI callback used by older platforms is always null on this path.
                webClient.openImageChooserActivity(null, filePathCallback, accept != null && accept.length > 0 && accept[0] != null ? accept[0] : "");
                // Returning true commits the listener to invoke filePathCallback eventually, with
                // null on cancel, or the WebView will not open another chooser.
                return true;
            }
        });
        setOnLongClickListener(v -> {
            // The hit test describes what was under the last touch; for the two image types
            // getExtra holds the image URL.
            final HitTestResult result = getHitTestResult();
            if (webClient == null || result == null || (result.getType() != HitTestResult.IMAGE_TYPE
                    && result.getType() != HitTestResult.SRC_IMAGE_ANCHOR_TYPE) || result.getExtra() == null) {
                // Returning false lets the default long-press handling run for links, text and
                // other content.
                return false;
            }
            new AlertDialog.Builder(getContext()).setItems(new String[]{"保存图片"},
                    (dialog, which) -> DownPicUtil.downPic(result.getExtra(), path -> webClient.updateImage(path))).show();
            return true;
        });
    }

    /** Horizontal 顶部横条，Circle 居中圆形 */
    public void setProgressStyle(int style) {
        // progressStyle is set before the relayout is requested, because onLayout branches on it.
        progressStyle = style;
        if (progressBar != null) {
            // The old bar is removed first, so switching style never leaves two bars as children.
            removeView(progressBar);
        }
        progressBar = style == Circle ? new ProgressBar(getContext())
                : new ProgressBar(getContext(), null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        // The new bar starts hidden; onProgressChanged shows it.
        progressBar.setVisibility(View.GONE);
        addView(progressBar);
        requestLayout();
    }

    /** 横条进度条的高度（px） */
    public void setBarHeight(int height) {
        barHeight = height;
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (progressStyle == Circle) {
            // UNSPECIFIED lets the circular bar measure at its natural size, since it was added
            // without explicit dimensions.
            int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            progressBar.measure(unspecified, unspecified);
            int w = progressBar.getMeasuredWidth();
            int h = progressBar.getMeasuredHeight();
            // The scroll offsets place the bar over the area visible at layout time, e.g. with
            // scrollY 500, view height 1000 and bar height 100, top is 500 + 450 = 950.
            int left = getScrollX() + (getWidth() - w) / 2;
            int top = getScrollY() + (getHeight() - h) / 2;
            progressBar.layout(left, top, left + w, top + h);
        } else {
            // The horizontal bar spans the full width at the top of the visible area and is
            // barHeight pixels tall.
            progressBar.layout(getScrollX(), getScrollY(), getScrollX() + getWidth(), getScrollY() + barHeight);
        }
    }

    public void setWebClient(WebClient webClient) {
        this.webClient = webClient;
    }

    public void setUseWideViewPort(boolean use) {
        getSettings().setUseWideViewPort(use);
        // Overview mode is switched together with the wide viewport, so wide pages first load
        // zoomed out to fit the screen width.
        getSettings().setLoadWithOverviewMode(use);
    }

    public void setSupportZoom(boolean support) {
        getSettings().setSupportZoom(support);
    }

    public void setBuiltInZoomControls(boolean enabled) {
        getSettings().setBuiltInZoomControls(enabled);
        // Pinch zoom still works, but the on-screen zoom buttons are always hidden.
        getSettings().setDisplayZoomControls(false);
    }

    public void setJavaScriptEnabled(boolean enabled) {
        getSettings().setJavaScriptEnabled(enabled);
    }

    public void setCacheMode(int mode) {
        getSettings().setCacheMode(mode);
    }

    public void setDomStorageEnabled(boolean enabled) {
        getSettings().setDomStorageEnabled(enabled);
    }

    /** 显示一段 HTML */
    public void loadData(String html) {
        // With a null base URL, relative links and resources in the HTML have no site to resolve
        // against.
        loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
    }

    /** 执行 js，结果交给 callback */
    public void addEvaluateJavascript(String script, ValueCallback<String> callback) {
        evaluateJavascript(script, callback);
    }
}
