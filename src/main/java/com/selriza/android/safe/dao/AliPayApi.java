/*
 * Runs the blocking payV2 call of the Alipay SDK on its own thread and posts the result back
 * through the given Handler.
 */
package com.selriza.android.safe.dao;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.alipay.sdk.app.PayTask;

public class AliPayApi extends Thread{

     Handler mHandler;
     String orderInfo;
     Activity context;

    public AliPayApi(Activity ctx,Handler mHandler,String orderInfo){
        this.context=ctx;
        this.mHandler=mHandler;
        this.orderInfo=orderInfo;
    }
    @Override
    public void run() {
        PayTask alipay = new PayTask(context);
        Message msg=new Message();
        msg.what=1;
        // The result goes out as message what 1; passing true lets the SDK show its own loading
        // UI.
        msg.obj=alipay.payV2(orderInfo, true);
        mHandler.sendMessage(msg);
    }
}
