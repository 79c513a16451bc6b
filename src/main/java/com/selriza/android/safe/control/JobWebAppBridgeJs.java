/*
 * Exposes native actions to JavaScript running in a TbWebView. Through methods marked
 * @JavascriptInterface, the page can open or download attachments, clear history, dial, pick a map
 * app for navigation, open a QQ chat, share, read the status bar height, recolor the header
 * layout, close the screen, open an outside link or start the camera. WebView calls these methods
 * on a background thread, so most of them pass their view work to activity.runOnUiThread or
 * webView.post. Every call uses the activity, web view and layout given to the constructor.
 * onShare casts the activity to JobWebviewActivity, so that method needs that activity type.
 */
package com.selriza.android.safe.control;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.selriza.android.library.AppManager;
import com.selriza.android.library.StringUtil;
import com.selriza.android.library.status.StateUtils;
import com.selriza.android.library.view.MyDialog;
import com.selriza.android.safe.R;
import com.selriza.android.safe.activity.JobWebviewActivity;
import com.selriza.android.safe.constant.ConstantCommon;
import com.selriza.android.safe.entity.MapToLocation;
import com.selriza.android.safe.entity.ShareInfo;
import com.selriza.android.safe.util.DownFile;
import com.selriza.android.safe.util.ShareUtil;
import com.selriza.android.safe.util.TbWebView;
import com.selriza.android.safe.util.UIHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：job 系统交互
 */

public class JobWebAppBridgeJs {

    Activity activity;
    TbWebView webView;
    LinearLayout llJobWeb;
    boolean isShareQQ = false;

    /**
     * Stores the objects the bridge methods use. None is checked for null later, so all must be
     * non-null.
     */
    public JobWebAppBridgeJs(Activity ctx, TbWebView wv, LinearLayout ll, boolean isShareQQ) {
        this.activity = ctx;
        this.webView = wv;
        this.llJobWeb = ll;
        this.isShareQQ = isShareQQ;
    }


    /**
     * 打开或下载附件
     *
     * @param url
     * @param type
     */
    @JavascriptInterface
    public void announcementEnclosure(final String url, final int type) {
        Log.i("WebAppInterface", "announcementEnclosure===" + url);
        Log.i("type==", "" + type);
        // Type 1 chooses an action from the file suffix. Type 2 always downloads. Any other type
        // does nothing.
        if (type == 1) {

            // loadData and loadUrl must run on the web view's UI thread, not on the bridge thread
            // this method is called on.
            webView.post(new Runnable() {
                @Override
                public void run() {
                    // The suffix match is case-sensitive. For example, "a.JPG" matches neither
                    // this branch nor the archive branch, so it is sent to the Office viewer.
                    if (url.endsWith(".jpg") || url.endsWith(".png") || url.endsWith(".jpeg") || url.endsWith(".gif")) {
                        // htmlEncode escapes quotes, ampersands and angle brackets, so the address
                        // cannot end the src attribute early.
                        String html = "<img  src=\"" + TextUtils.htmlEncode(url) + "\">";
                        webView.loadData(html);
                    } else if (url.endsWith(".pdf") || url.endsWith(".zip") || url.endsWith(".rar")) {
                        new DownFile(activity, url).checkUpdateInfo();
                    } else {
                        // Any other suffix, e.g. ".docx", is opened in the online Office viewer,
                        // with the address passed as its src parameter.
                        webView.loadUrl("https://view.officeapps.live.com/op/view.aspx?src=" + url);
                    }
                }
            });

        } else if (type == 2) {
            // Downloads whatever the suffix is, so a ".jpg" sent with type 2 is saved rather than
            // shown.
            activity.runOnUiThread(() -> new DownFile(activity, url).checkUpdateInfo());
        }

    }

    /**
     * 清空WebView历史记录
     */
    @JavascriptInterface
    public void clearAppHistory() {
        Log.i("clearAppHistory", "清空缓存了-----------");
        // clearHistory empties the back/forward list, so going back cannot return to pages loaded
        // before this call.
        activity.runOnUiThread(() -> webView.clearHistory());
    }

    /**
     * 调用app拨打电话，传递要拨打的电话号码
     *
     * @param phone
     */
    @JavascriptInterface
    public void callPhone(String phone) {
        Log.i("callPhone", "拨打电话phone-----------" + phone);
        activity.runOnUiThread(() -> UIHelper.callTel(activity, phone));
    }

    /**
     * 调用外部地图，导航功能
     *
     * @param jsonstr
     */
    @JavascriptInterface
    public void callOuterMap(String jsonstr) {
        Log.i("callOuterMap", "地图导航jsonstr-----------" + jsonstr);
        // A null or empty string is ignored, and malformed JSON is only logged. optString returns
        // "" for a missing key, so {"address":"X"} gives empty latitude and longitude rather than
        // an error.
        if (!StringUtil.isNullOrEmpty(jsonstr)) {
            try {
                JSONObject jsonObject = new JSONObject(jsonstr);
                MapToLocation mapToLocation = new MapToLocation();
                mapToLocation.setAddress(jsonObject.optString("address"));
                mapToLocation.setLatitude(jsonObject.optString("latitude"));
                mapToLocation.setLongitude(jsonObject.optString("longitude"));
                // initUserNotice inflates views and shows a dialog, so it has to run on the main
                // thread.
                activity.runOnUiThread(() -> initUserNotice(mapToLocation));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * 调用外部QQ
     *
     * @param qq
     */
    @JavascriptInterface
    public void callOuterQQ(String qq) {
        Log.i("callOuterQQ", "jsonstr-" + qq);
        String qqJson = "mqqwpa://im/chat?chat_type=wpa&uin=" + qq;
        UIHelper.toOuterQQ(activity, qqJson);
    }

    /**
     * 分享
     *
     * @param jsonstr
     */
    @JavascriptInterface
    public void onShare(String jsonstr, String imgUrl) {
        Log.i("分享", "onShare-" + jsonstr);
        // An empty or malformed string shares nothing. A missing shareType becomes 0 through
        // optInt. The image address comes from the second argument, not from the JSON.
        if (!StringUtil.isNullOrEmpty(jsonstr)) {
            try {
                JSONObject jsonObject = new JSONObject(jsonstr);
                ShareInfo shareInfo = new ShareInfo();
                shareInfo.setTitle(jsonObject.optString("title"));
                shareInfo.setDesc(jsonObject.optString("desc"));
                shareInfo.setShareUrl(jsonObject.optString("shareUrl"));
                shareInfo.setShareType(jsonObject.optInt("shareType"));
                shareInfo.setImageUrl(imgUrl);
                // optString returns "" when platName is absent, so equals never sees null, and an
                // absent or unknown name leads to no share.
                String platName = jsonObject.optString("platName");
                activity.runOnUiThread(() -> {
                // The flag is set on the activity before the QQ share starts. If the activity is
                // not a JobWebviewActivity, this cast throws ClassCastException.
                if (platName.equals("QQ")) {
                    ((JobWebviewActivity) activity).isShareQQ = true;//是QQ分享
                    ShareUtil.getSingleShareUtil().onClickShareQQ(activity, shareInfo);
                } else if (platName.equals("微信")) {
                    ShareUtil.getSingleShareUtil().shareToWechat(activity, 1, shareInfo);// 微信好友
                } else if (platName.equals("朋友圈")) {
                    ShareUtil.getSingleShareUtil().shareToWechat(activity, 2, shareInfo);// 朋友圈

                }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取原生状态栏的高度
     */
    @JavascriptInterface
    public int getStatusBarHeight() {

        // The result goes back to the JavaScript caller as an int, read synchronously on the
        // bridge thread.
        return StateUtils.getStatusBarHeight(activity);
    }

    /**
     * 关闭job系统(关闭activity)
     */
    @JavascriptInterface
    public void closeJobSystem() {
        // Closes the screen that hosts this bridge through AppManager, which ends the web page
        // with it.
        AppManager.getInstance().finishActivity(activity);

    }

    /***
     * 外部链接
     * @param url
     */
    @JavascriptInterface
    public void callOuterLink(String url) {
        // Opens the link in the app's own web view screen, titled 外部消息.
        UIHelper.toWebView(activity, "外部消息", url);
    }

    /**
     * 修改原生状态栏颜色
     *
     * @param colorstr
     */
    @JavascriptInterface
    public void changeStatusBarColor(String colorstr) {
        Log.i("changeStatusBarColor", "修改颜色值color=" + colorstr);
        activity.runOnUiThread(() -> {
        // A null or empty value resets the header to white and sets a light status bar, as for
        // "#ffffff".
        if (StringUtil.isNullOrEmpty(colorstr)) {
            llJobWeb.setBackgroundColor(ContextCompat.getColor(activity, R.color.white));
            StateUtils.transparencyBar(activity);
            StateUtils.setLightStatusBar(activity, true);
        } else {
            try {
                // parseColor accepts #RRGGBB, #AARRGGBB and some names such as "red". An invalid
                // value throws, and the early return leaves both the background and the status bar
                // unchanged.
                llJobWeb.setBackgroundColor(Color.parseColor(colorstr));
            } catch (IllegalArgumentException e) {
                Log.w("changeStatusBarColor", "invalid color=" + colorstr);
                return;
            }
            StateUtils.transparencyBar(activity);
            // Only the exact text "#ffffff", in any case, gets a light status bar. "#FFFFFFFF" and
            // "white" also parse to white but take the else branch.
            if (colorstr.equalsIgnoreCase("#ffffff"))
                StateUtils.setLightStatusBar(activity, true);
            else
                StateUtils.setLightStatusBar(activity, false);


        }
        });
    }

    /**
     * 调用照相
     */
    @JavascriptInterface
    public void callCamera() {
        // The camera is started on the main thread, and any result comes back to the activity, not
        // to this bridge.
        activity.runOnUiThread(() -> UIHelper.onChangeFacePhoto(activity, 4));//调用照相
    }

    /**
     * Builds and shows a bottom dialog with one row per map app. Callers must be on the main
     * thread, as callOuterMap ensures by posting this call.
     */
    private void initUserNotice(MapToLocation mapToLocation) {
        LayoutInflater inflate = LayoutInflater.from(activity);
        View view = inflate.inflate(R.layout.dialog_map_to_daohan, null);
        LinearLayout linGaode = (LinearLayout) view.findViewById(R.id.lin_gaode);
        LinearLayout linTencent = (LinearLayout) view.findViewById(R.id.lin_tencent);
        LinearLayout linBaidu = (LinearLayout) view.findViewById(R.id.lin_baidu);
        TextView tvBaidu = (TextView) view.findViewById(R.id.tv_baidu);
        TextView tvTencent = (TextView) view.findViewById(R.id.tv_tencent);
        TextView tvGaode = (TextView) view.findViewById(R.id.tv_gaode);
        // Each flag is true only when that package is installed on the device.
        boolean isBD = UIHelper.isAvilible(activity, ConstantCommon.PACKAGE_NAME_BAIDU);
        boolean isGD = UIHelper.isAvilible(activity, ConstantCommon.PACKAGE_NAME_GAODE);
        boolean isTX = UIHelper.isAvilible(activity, ConstantCommon.PACKAGE_NAME_TENGXUN);
        // The Baidu row is always shown, and only its label changes when the app is missing. The
        // Gaode and Tencent rows are hidden when their apps are absent.
        if (!isBD) {
            tvBaidu.setText("百度地图（未安装）");
        }
        if (isGD) {
            linGaode.setVisibility(View.VISIBLE);
        } else {
            linGaode.setVisibility(View.GONE);
        }

        if (isTX) {
            linTencent.setVisibility(View.VISIBLE);
        } else {
            linTencent.setVisibility(View.GONE);
        }
        // Gravity.BOTTOM places the dialog at the bottom of the screen.
        final MyDialog dialog = new MyDialog(activity, Gravity.BOTTOM, view, R.style.LoadProgressDialog);
        dialog.show();

        // Each row starts navigation with its own package name and the same location, then closes
        // the dialog.
        linGaode.setOnClickListener(new View.OnClickListener() {// 高德地图导航
            @Override
            public void onClick(View v) {
                UIHelper.openMapToDaoHan(ConstantCommon.PACKAGE_NAME_GAODE, mapToLocation, activity);
                // Dismisses only while the dialog is still showing, in case it was already closed
                // by the time the row is tapped.
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });

        linTencent.setOnClickListener(new View.OnClickListener() {// 腾讯地图导航
            @Override
            public void onClick(View v) {
                UIHelper.openMapToDaoHan(ConstantCommon.PACKAGE_NAME_TENGXUN, mapToLocation, activity);
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }

            }
        });

        linBaidu.setOnClickListener(new View.OnClickListener() {// 百度地图导航
            @Override
            public void onClick(View v) {
                UIHelper.openMapToDaoHan(ConstantCommon.PACKAGE_NAME_BAIDU, mapToLocation, activity);
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }
}
