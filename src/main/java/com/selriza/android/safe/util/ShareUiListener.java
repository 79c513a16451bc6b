/*
 * Receives the QQ share SDK's result callbacks: a completed share is handed to the ShareUtil
 * singleton so the page can be told, while cancel, error and one warning code show a short toast
 * when a context was given.
 */
package com.selriza.android.safe.util;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import com.selriza.android.library.view.ToastUtil;

/**
 * QQ 分享回调监听
 */
public class ShareUiListener implements IUiListener{
    Context context;
    public ShareUiListener(Context context){
        this.context=context;
    }
    @Override
    public void onCancel() {
        Log.i("job shareState", "onCancel=");
        if(context!=null){
            ToastUtil.showToast(context,"取消分享",Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void onComplete(Object o) {
        Log.i("job shareState", "onComplete=");
        // Completion needs no context here, so the web view and source registered last in
        // ShareUtil decide whether the page is told.
        ShareUtil.getSingleShareUtil().toJsAddShare();
    }

    @Override
    public void onError(UiError uiError) {
        Log.i("job shareState", "onError="+uiError);
        if(context!=null) {
            ToastUtil.showToast(context,"取消分享",Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void onWarning(int code) {
        Log.i("job shareState", "onWarning="+code);
        if(context!=null) {
            if (code == -19)
                ToastUtil.showToast(context, "onWarning: 请授权手Q访问分享的文件的读取权限!", Toast.LENGTH_SHORT);
        }
    }
}
