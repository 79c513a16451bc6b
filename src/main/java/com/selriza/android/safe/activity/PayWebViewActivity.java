/*
 * Shows a payment page in a WebView and turns the page's script callbacks into order requests and
 * a result screen. onCreate wires the views, reads the order fields from the launching Intent,
 * then loads the pay page with the Intent's "data" string URL-encoded as its url parameter. The
 * page calls back through the object exposed to scripts as "Android". continuePay asks the server
 * for a fresh pay string and reloads the page with it. donePay asks for the order state and opens
 * the result screen. Both requests read the order fields held on the activity, so those fields are
 * filled before the page loads.
 */
package com.selriza.android.safe.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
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
import com.selriza.android.library.exception.HttpException;
import com.selriza.android.library.http.ResponseInfo;
import com.selriza.android.library.http.callback.RequestCallBack;
import com.selriza.android.library.view.ProgressDialogView;
import com.selriza.android.library.view.StatusBarCompat;
import com.selriza.android.library.view.ToastUtil;
import com.selriza.android.safe.Constant;
import com.selriza.android.safe.R;
import com.selriza.android.safe.dao.APIClient;
import com.selriza.android.safe.util.UIHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微信支付
 *
 */
public class PayWebViewActivity extends BaseActivity {

    private ImageButton imgBtnNavigationLeft;
    private TextView tvNavigationTitle;

    WebView webView;
    private ProgressBar progressBar;
    ProgressDialogView progressDialogView;

    /**
     * Replaced in initView by the Intent's "orderNo" extra, which is null when the launcher put
     * none.
     */
    private String orderNo = "";//订单号

    /**
     * These starting values are overwritten in initView with the same values as fallbacks; type
     * goes to both server calls' screens, payType only to verifyPayOrder.
     */
    int type = 1;
    int payType = 10;
    /**
     * Missing extras give 0; onContinuePay sends both amounts as decimal strings.
     */
    long orderAmount;
    String ticketIds = "";
    long realAmount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_view);
        // The status bar is tinted only below API 20 (KITKAT_WATCH).
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT_WATCH) {
            StatusBarCompat.compat(this, getResources().getColor(R.color.c_00abd8), false);
        }
        // initView must come first because initData loads into the webView it finds.
        initView();
        initData(getIntent().getStringExtra("data"));


    }

    private void initView() {
        tvNavigationTitle = (TextView) findView(R.id.btnNavigationTitle);
        imgBtnNavigationLeft = (ImageButton) findView(R.id.imgBtnNavigationLeft);
        webView = findViewById(R.id.web_view);
        progressBar = findViewById(R.id.progress);

        tvNavigationTitle.setText("支付中");

        type = getIntent().getIntExtra("type", 1);
        orderNo = getIntent().getStringExtra("orderNo");
        payType = getIntent().getIntExtra("payType", 10);
        orderAmount = getIntent().getLongExtra("orderAmount", 0);
        ticketIds = getIntent().getStringExtra("ticketIds");
        realAmount = getIntent().getLongExtra("realAmount", 0);

        progressDialogView = ProgressDialogView.createDialog(this);

        WebSettings webSettings = webView.getSettings();
        webSettings.setUseWideViewPort(true);
        //设置此属性，可任意比例缩放。大视图模式
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(true);
        //支持缩放
        webSettings.setBuiltInZoomControls(true);

        // Scripts are required for the page to reach the "Android" interface added below.
        webSettings.setJavaScriptEnabled(true);
        //页面是否自动加载图片
        webSettings.setLoadsImagesAutomatically(true);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.i("微信h5支付", "url=" + url);
                // A URL with this pay scheme is not loaded in the WebView but sent as an
                // ACTION_VIEW intent to whichever app handles it, and true stops the WebView
                // loading it; any other URL gets the default handling.
                if (url.startsWith("weixin://wap/pay?")) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                    return true;
                } else {
                    return super.shouldOverrideUrlLoading(view, url);
                }
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The page stays hidden behind the progress bar until loading reports 100; at 60,
                // for example, the bar shows and the WebView is GONE. The null checks cover
                // callbacks after onDestroy has nulled webView.
                if (newProgress == 100) {
                    if (progressBar != null) progressBar.setVisibility(View.GONE);
                    if (webView != null) webView.setVisibility(View.VISIBLE);
                } else {
                    if (progressBar != null) progressBar.setVisibility(View.VISIBLE);
                    if (webView != null) webView.setVisibility(View.GONE);
                }
            }
        });
        // Page scripts reach WebAppInterface as window.Android; its methods are called on a
        // WebView background thread, not the UI thread.
        webView.addJavascriptInterface(new WebAppInterface(this), "Android");

        imgBtnNavigationLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back arrow closes this screen through AppManager instead of stepping back
                // through the WebView history.
                AppManager.getInstance().finishActivity(PayWebViewActivity.this);

            }
        });
    }

    /**
     * Builds the pay page URL as Constant.PAY_WX plus the order string percent-encoded in UTF-8,
     * and loads it with a fixed referer header. Called from onCreate with the Intent's data and
     * from onContinuePay with the server's new data.
     */
    private void initData(String orderData) {
        Map<String, String> extraHeaders = new HashMap<>();
        extraHeaders.put("referer", "http://pay.portal.example");
        Log.i("payWebViewActivity=", "orderData=" + orderData);
        try {
            String url = Constant.PAY_WX+"?url="+ URLEncoder.encode(orderData,"utf-8");
            Log.i("payWebViewActivity=", "url=" + url);
            webView.loadUrl(url, extraHeaders);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first steps back through pages inside the WebView; only at its first page does the
        // key reach the default handling that leaves the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // Blanks the page and history, detaches the WebView from its parent before destroying
            // it, then nulls the field so the progress callback's checks skip it.
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.clearHistory();

            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    //继续支付
    private void onContinuePay() {
        // Re-verifies the order on the fixed "WXPAY" channel with the fields taken from the
        // Intent.
        APIClient.getInstance().verifyPayOrder(
                type,
                orderNo,
                "WXPAY",
                payType,
                String.valueOf(orderAmount),
                ticketIds,
                String.valueOf(realAmount), new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String restult = responseInfo.result;
                        Log.i("onContinuePay==", "要支付的连接restult==" + responseInfo.result);
                        try {
                            JSONObject jsonObject = new JSONObject(restult);
                            // Expects a body like {"success":true,"data":"..."}; the data string
                            // becomes the new url parameter and the page reloads. A body that is
                            // not JSON ends in the generic error toast.
                            if (jsonObject.optBoolean("success")) {
                                String data = jsonObject.optString("data");
                                initData(data);
                            } else {
                                // On a "success": false reply, the server's "msg" is shown. A
                                // missing "msg" throws and shows the generic error toast.
                                ToastUtil.showToast(PayWebViewActivity.this, jsonObject.getString("msg"), Toast.LENGTH_LONG);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtil.showToast(PayWebViewActivity.this, "支付出现异常！", Toast.LENGTH_LONG);
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        ToastUtil.showToast(PayWebViewActivity.this, "支付出现异常！", Toast.LENGTH_LONG);
                    }
                });
    }


    //支付结束
    private void onDonePay() {
        // Queries the order state; on a reply whose success is true it opens the result screen and
        // closes this one. When success is false nothing further happens and this screen stays.
        APIClient.getInstance().getOrderState(orderNo, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                if (progressDialogView != null) progressDialogView.dismiss();
                Log.i("onDonePay==", "订单状态restult==" + responseInfo.result);
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    if (jsonObject.optBoolean("success")) {
                        JSONObject data = jsonObject.optJSONObject("data");
                        // Only the exact string PAY_SUCCESS counts as paid and opens the result
                        // screen with 2; a missing payState gives an empty string and takes the
                        // path with 0.
                        if ("PAY_SUCCESS".equals(data.optString("payState"))) {//成功
                            UIHelper.toPayResult(PayWebViewActivity.this,2,type);
                            AppManager.getInstance().finishActivity(PayWebViewActivity.this);
                        } else {//失败
                            UIHelper.toPayResult(PayWebViewActivity.this,0,type);
                            AppManager.getInstance().finishActivity(PayWebViewActivity.this);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.showToast(PayWebViewActivity.this, "获取支付结果失败！", Toast.LENGTH_LONG);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Log.i("订单结果失败==", "restult==" + msg);
                if (progressDialogView != null) progressDialogView.dismiss();
                ToastUtil.showToast(PayWebViewActivity.this, "获取支付结果失败！", Toast.LENGTH_LONG);
            }
        });
    }


    /**
     * 支付result
     */
    private class WebAppInterface {
        Context mContext;

        /**
         * Instantiate the interface and set the context
         */
        WebAppInterface(Context c) {
            mContext = c;

        }

        /**
         * 继续支付
         */
        @JavascriptInterface
        public void continuePay() {
            Log.i("WebAppInterface", "continuePay===");
            // Delegates to the outer activity, which sends the verify request.
            onContinuePay();
        }

        /**
         * 支付结束
         */
        @JavascriptInterface
        public void donePay() {
            Log.i("WebAppInterface", "donePay===");
            // Delegates to the outer activity, which queries the order state.
            onDonePay();
        }
    }
}
