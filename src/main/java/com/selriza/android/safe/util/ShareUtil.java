/*
 * Sends share content from a web page to WeChat or QQ through one process-wide instance. regToWx
 * or regToQQ must run first, because they store the context, web view and source and create the
 * SDK handle that shareToWechat or onClickShareQQ uses. Type 1 content is a Base64 image decoded
 * by getShareImage, and any other type becomes a link with a title and description. When a QQ
 * share completes, ShareUiListener calls toJsAddShare, which runs a page script in the stored web
 * view only when the source is 1.
 */
package com.selriza.android.safe.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.webkit.ValueCallback;
import android.widget.Toast;

import com.tencent.connect.share.QQShare;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;
import com.selriza.android.library.view.ToastUtil;
import com.selriza.android.safe.entity.ShareInfo;
import com.selriza.android.safe.util.file.FileUtil;
import com.selriza.android.safe.util.file.UploadFaceCallback;

import java.util.List;

public class ShareUtil {
    public static ShareUtil getSingleShareUtil(){
        return instance;
    }
    /**
     * Created eagerly, so getSingleShareUtil never returns null; every caller shares the fields
     * below, and each registration overwrites the earlier context and web view.
     */
    private final static ShareUtil instance = new ShareUtil();
    Tencent mTencent;
    IWXAPI api;
    TbWebView webView;
    Context context;
    /**
     * Source given at registration; toJsAddShare calls the page only when it is 1, which is also
     * the starting value.
     */
    private int shareSoure=1;
    /**
     * Set once the refresh receiver is registered, so later regToWx calls do not register it
     * again.
     */
    private boolean wxReceiverRegistered;
    public void shareToWechat(Context context, int wxScence, ShareInfo shareInfo){
        // Precondition: regToWx has run, because api is assigned only there.
        if (!api.isWXAppInstalled()){
            ToastUtil.showToast(context,"您还没有安装微信",Toast.LENGTH_SHORT);
            return;
        }
        int shareType=shareInfo.getShareType();
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        Log.i("分享图片","shareType------"+shareType);

        if(shareType==1) {
            Log.i("分享图片","------");
            byte[] imgDatas = getShareImage(shareInfo.getImageUrl());
            if (imgDatas!=null){
                Bitmap decodingBitmap = BitmapFactory.decodeByteArray(imgDatas,0,imgDatas.length);
                WXImageObject webpage = new WXImageObject(decodingBitmap);
                WXMediaMessage msg = new WXMediaMessage();
                // The thumbnail is scaled to 150 by 150 from the decoded bitmap before that bitmap
                // is recycled, so these two steps must keep this order.
                Bitmap thumb = Bitmap.createScaledBitmap(decodingBitmap,150,150,true);
                decodingBitmap.recycle();
                msg.thumbData = ShareImageUtil.bmpToByteArray(thumb, true);
                msg.mediaObject = webpage;
                req.transaction = buildTransaction("img");
                req.message = msg;
            }
        }else {
            Log.i("分享文字","------");
            WXWebpageObject webPageObj = new WXWebpageObject();
            webPageObj.webpageUrl=shareInfo.getShareUrl();
            WXMediaMessage shareTxtMsg = new WXMediaMessage(webPageObj);
            shareTxtMsg.title = shareInfo.getTitle();
            shareTxtMsg.description = shareInfo.getDesc();
            req.transaction = buildTransaction("webpage");
            req.message = shareTxtMsg;
        }
        // Scene 1 sends to a chat. Any other value targets the timeline, which is sent only when
        // the installed app reports an API level at or above the fixed threshold; otherwise a
        // toast is shown.
        if (wxScence == 1) {
            req.scene = SendMessageToWX.Req.WXSceneSession;
            Log.i("分享","发送数据到微信");
            api.sendReq(req);
        } else {
            if (api.getWXAppSupportAPI()>=0x21020001){
                req.scene = SendMessageToWX.Req.WXSceneTimeline;
                api.sendReq(req);
            }else{
                ToastUtil.showToast(context,"版本太低，暂时不支持分享朋友圈功能",Toast.LENGTH_SHORT);
            }
        }
    }



    /**
     * 判断 手机安装的微信版本是否达到所需版本
     */
    public boolean checkVersionValid(Context context){
        // Returns true only when the installed app's reported API level reaches this fixed
        // threshold.
        int wxSdkVersion = api.getWXAppSupportAPI();
        if (wxSdkVersion >= 0x27000D00) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 判断 android 版本是否为 7.0（N）及以上
     */
    public boolean checkAndroidNotBelowN(){
        int apiVersion = Build.VERSION.SDK_INT;
        if (apiVersion >= Build.VERSION_CODES.N) {//判断安卓版本大于等于N版本
            return true;
        } else {
            return false;
        }
    }

    /**
     * 生成请求标识：类型前缀加当前时间戳
     */
    private String buildTransaction(final String type) {
        // A null type yields the bare millisecond time; otherwise the type is used as a prefix, so
        // type img at time 12345 gives img12345.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * 注册微信
     */
    public void regToWx(Context context, TbWebView webView, int shareSoure) {
        // Unregisters any earlier handle before a new one replaces it, so repeated registration
        // does not leave the old handle registered.
        if(api!=null){
            api.unregisterApp();
        }
        this.webView=webView;
        this.shareSoure=shareSoure;
        this.context=context;
        api = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID");
        // 将应用的appId注册到微信
        api.registerApp("YOUR_WX_APP_ID");
        // The receiver is registered once, on the application context, and only when the package
        // manager finds no receiver for the refresh action.
        if (!wxReceiverRegistered && !isRegisterWXReceiver()) {
            context.getApplicationContext().registerReceiver(broadcastReceiver, new IntentFilter(
                    ConstantsAPI.ACTION_REFRESH_WXAPP));
            wxReceiverRegistered = true;
        }
    }
    /**
     * On each refresh broadcast, the app id is registered again on whatever handle api holds at
     * that moment.
     */
    BroadcastReceiver broadcastReceiver =new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            api.registerApp("YOUR_WX_APP_ID");
        }
    };
    /**
     * 检测是否注册广播
     */
    public boolean isRegisterWXReceiver() {
        // Asks the package manager whether any receiver is declared for the refresh action. With
        // no stored context it reports false, so regToWx goes on to register.
        Intent intent = new Intent();
        intent.setAction(ConstantsAPI.ACTION_REFRESH_WXAPP);
        if (context != null) {
            List<ResolveInfo> resolveInfoList = context.getPackageManager().queryBroadcastReceivers(intent, 0);
            if (resolveInfoList == null || resolveInfoList.isEmpty()) {
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * 将 Base64 编码的分享图片解码为字节数组
     */
    private byte[] getShareImage(String imageUrl) {
        Log.i("分享", "imageUrl=" + imageUrl);
        if (TextUtils.isEmpty(imageUrl)) {
            return null;
        } else {
            // A data URI, with a header, a comma and then the payload, is split on commas and
            // element 1 is decoded. Any other non-empty string is decoded as plain Base64.
            if (imageUrl.startsWith("data:image")) {
                String[] imgDataStrArr = imageUrl.split(",");
                return Base64.decode(imgDataStrArr[1], Base64.DEFAULT);
            } else {
                return Base64.decode(imageUrl, Base64.DEFAULT);
            }
        }
    }

    public void regToQQ(Context context, TbWebView webView, int shareSoure){
        this.webView=webView;
        this.shareSoure=shareSoure;
        this.context=context;
        // Releases the previous QQ instance before creating a new one with the app's file provider
        // authority.
        if(mTencent!=null){
            mTencent.releaseResource();
        }
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", context,"com.selriza.android.safe.fileprovider");
        // On failure mTencent stays null, and only a log line and a toast report it.
        if(mTencent==null){
            Log.e("分享","Tencent instance create fail!");
            ToastUtil.showToast(context,"QQ分享失败",Toast.LENGTH_SHORT);
        }
    }

    public void releaseShareResource(){
        if(api!=null){
            api.unregisterApp();
        }
        if(mTencent!=null){
            mTencent.releaseResource();
        }
    }

    public void onClickShareQQ(Activity context, ShareInfo shareInfo){
        this.context=context;
        // Type 1 saves the decoded image as share.jpg through FileUtil and shares it from the
        // callback, so the share waits for the save. Other types share a link with a title,
        // summary and target URL. Both paths hide the Qzone item and need regToQQ first.
        if (shareInfo.getShareType()==1){
            final Bundle params = new Bundle();
            byte[] imgData = getShareImage(shareInfo.getImageUrl());
            // An empty image string ends the share with no message to the user.
            if (imgData == null) {
                return;
            }
            Bitmap bitmap = BitmapFactory.decodeByteArray(imgData, 0, imgData.length);
            FileUtil.saveBitmapToScard(context,bitmap, "share.jpg", new UploadFaceCallback() {
                @Override
                public void uploadFace() {
                    // The Bundle is filled only here, after the save, using the path FileUtil
                    // reports for the saved file.
                    Log.i("QQ分享","imageUrl ="+FileUtil.getPath());
                    params.putString(QQShare.SHARE_TO_QQ_IMAGE_LOCAL_URL,FileUtil.getPath());
                    params.putString(QQShare.SHARE_TO_QQ_APP_NAME, "安途帮");
                    params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE,QQShare.SHARE_TO_QQ_TYPE_IMAGE);
                    params.putInt(QQShare.SHARE_TO_QQ_EXT_INT,QQShare.SHARE_TO_QQ_FLAG_QZONE_ITEM_HIDE);
                    mTencent.shareToQQ(context, params, new ShareUiListener(context));
                }
            });
        }else {
            final Bundle qqShareParams = new Bundle();
            qqShareParams.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
            qqShareParams.putString(QQShare.SHARE_TO_QQ_TITLE, shareInfo.getTitle());
            qqShareParams.putString(QQShare.SHARE_TO_QQ_SUMMARY, shareInfo.getDesc());
            qqShareParams.putString(QQShare.SHARE_TO_QQ_TARGET_URL, shareInfo.getShareUrl());
            qqShareParams.putString(QQShare.SHARE_TO_QQ_APP_NAME, "安途帮");
            qqShareParams.putInt(QQShare.SHARE_TO_QQ_EXT_INT,QQShare.SHARE_TO_QQ_FLAG_QZONE_ITEM_HIDE);
            mTencent.shareToQQ(context, qqShareParams, new ShareUiListener(context));
        }
    }
    /**
     * Calls addShare on the page's appBridgeJs object only when the source is 1 and a web view is
     * stored; the value returned is only logged.
     */
    @SuppressLint("NewApi")
    public void toJsAddShare(){
        Log.i("job shareState", "toJsAddShare="+webView);
        if(webView!=null&&shareSoure==1) {
            webView.addEvaluateJavascript("javascript:window.appBridgeJs.addShare()", new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                    Log.i("分享返回---","shareState value--"+value);
                    //此处为 js 返回的结果
                }
            });
        }

    }

}
