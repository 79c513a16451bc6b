/*
 * Runs one splash ad through the third-party SDK whose entry point is SpreadAd, and reports each
 * step back to a shared SplashAdManager. load() checks that the SDK is on the classpath and falls
 * back if it is not; otherwise it initialises the SDK, reports, attaches the splash view and
 * queues message 1. The handler turns message 1 into showSplashAd(), whose SpreadListener
 * callbacks update adStatus and report events. On a successful load the manager's selectWorker
 * decides whether this worker keeps the screen. A failure posts message 3, which detaches the view
 * and hands control back to the manager through handleFail.
 */
package com.drabenix.ads.work.splash;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.ViewGroup;

import com.drabenix.ads.R;
import com.drabenix.ads.event.AdEventRequest;
import com.drabenix.ads.event.EventReporter;
import com.drabenix.ads.dispense.AdConfig;
import com.drabenix.ads.dispense.SplashAdManager;
import com.drabenix.ads.dispense.WorkerResult;
import com.drabenix.ads.dispatch.AdState;
import com.drabenix.ads.util.ClassChecker;
import com.drabenix.ads.util.ViewUtils;
import com.drabenix.ads.model.AdSpacesBean;
import com.drabenix.ads.model.EventItem;
import com.drabenix.ads.work.AdWorker;
import com.falcon.adpoymer.interfaces.SpreadListener;
import com.falcon.adpoymer.manager.FalconAdEntrance;
import com.falcon.adpoymer.manager.SpreadAd;

import java.util.List;
import java.util.Map;

/**
 * Ly sdk 开屏广告
 */
public class LieYingSplashWorker extends AdWorker {
    private ViewGroup splashContainer;
    private Context context;
    private String requestId;
    private long requestTime;
    private AdSpacesBean.ForwardBean forwardBean;
    private ViewGroup container;
    private String appId;
    private String spaceId;
    private AdSpacesBean.BuyerBean buyer;
    private List<AdSpacesBean.ForwardBean> forwardBeans;
    /**
     * Starts at ADDEFAULT and is moved to ADLOAD, ADSHOW or ADFAIL only by the SDK callbacks;
     * getStatus exposes it to the manager.
     */
    private AdState adStatus = AdState.ADDEFAULT;
    /**
     * Incremented on every onAdReceived callback.
     */
    private int loadCount = 0;
    /**
     * Stays null until the first fetchWorkerResult, then caches the manager's verdict so
     * selectWorker is asked at most once per worker.
     */
    private WorkerResult workerResult = null;

    private SplashAdManager adLifeControl;

    public LieYingSplashWorker(Context context, String requestId, long requestTime, AdSpacesBean.ForwardBean forwardBean, ViewGroup container, AdSpacesBean.BuyerBean buyer, List<AdSpacesBean.ForwardBean> forwardBeans, SplashAdManager adLifeControl) {
        this.context = context;
        this.requestId = requestId;
        this.requestTime = requestTime;
        this.forwardBean = forwardBean;
        this.container = container;
        this.buyer = buyer;
        this.forwardBeans = forwardBeans;
        this.adLifeControl = adLifeControl;
        // The one view handed to the SDK for rendering; it is added to the caller's container in
        // load() and removed again whenever this worker loses or fails.
        splashContainer = new SplashContainer(context);
    }

    @Override
    public void load() {
        // Every later step dereferences the manager, so without it nothing is started and no
        // fallback is triggered either.
        if (adLifeControl == null) {
            return;
        }
        //1.加载之前,判断是否存在Ly sdk,如果不存在直接回退到其他广告平台
        if (!ClassChecker.isClassExists("com.falcon.adpoymer.manager.SpreadAd")) {
            // Falling back is deferred by 10 ms through the handler instead of being called
            // inline, so the manager's handleFail runs after load() has returned.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    fallBackToOthers();
                }
            },10);
            Log.e("AdHubs", "Ly sdk not import , will do nothing");
            return;
        }

        appId = buyer.getAppId();
        spaceId = buyer.getSpaceId();
        long sleepTime = forwardBean.getSleepTime();
        long timeout = sleepTime;
        // Once the manager reports it has finished, the delay becomes the larger of the two
        // settings, e.g. sleepTime 500 and hotRequestDelay 1500 give 1500 ms; otherwise sleepTime
        // is used as is.
        if (SplashAdManager.getInstance(context).isFinished()) {
            timeout = Math.max(sleepTime, forwardBean.getHotRequestDelay());
        }

        //2.初始化Ly的sdk
        FalconAdEntrance.getInstance().init((Application) context.getApplicationContext(), appId);
        //3.上报加载Ly的事件
        EventReporter.getInstance(context).report(new AdEventRequest(AdConfig.appId, requestId, "250.200", "2", AdConfig.getInstance().getVersion(), adLifeControl.getSpaceId(), String.valueOf(requestTime), String.valueOf(System.currentTimeMillis()), "", getChannelCode(),buyer.getAppId(),buyer.getSpaceId()));

        Log.d("AdHubs", getSource() + ":requestAd:" + appId + "====" + spaceId + "===" + timeout);

        //4.container添加到UI上
        if (container != null) {
            // Attached before the SDK request so the container is already on screen when SpreadAd
            // renders into it.
            container.addView(splashContainer);
        }
        //5.添加超时消息
        handler.sendEmptyMessageDelayed(1, timeout);
    }

    private void showSplashAd() {
        EventReporter.getInstance(context).report(new AdEventRequest(AdConfig.appId, requestId, "255.200", "2", AdConfig.getInstance().getVersion(), adLifeControl.getSpaceId(), String.valueOf(requestTime), String.valueOf(System.currentTimeMillis()), "", getChannelCode(),buyer.getAppId(),buyer.getSpaceId()));
        SplashAdManager.getInstance(context).reportEvent("255.200", adLifeControl.getSpaceId(), new EventItem("255.200", String.valueOf(System.currentTimeMillis()), getSource()));
        // Constructing SpreadAd is what issues the request; no reference is kept, and all further
        // progress arrives through the listener.
        new SpreadAd(context, spaceId, splashContainer, new SpreadListener() {
            @Override
            public void onAdReceived(String s) {
                Log.d("AdHubs", "showLySplash onAdReceived: s = " + s);
                adStatus = AdState.ADLOAD;
                loadCount++;
                // Only when the manager still accepts results is this worker put up for selection;
                // otherwise the view is dropped and, if the manager state is 2, a 250.000 event is
                // reported.
                if (canShowSplash()) {
                    handleWorkerResult();
                } else {
                    Log.d("AdHubs", "showLySplash other show,remove mLyContainer");
                    //不是直接展示，因此直接删除UI上的container
                    if (container != null) {
                        container.removeView(splashContainer);
                    }
                    if (adLifeControl.getState() == 2) {
                        EventReporter.getInstance(context).report(new AdEventRequest(AdConfig.appId, requestId, "250.000", "2", AdConfig.getInstance().getVersion(), adLifeControl.getSpaceId(), String.valueOf(requestTime), String.valueOf(System.currentTimeMillis()), "", getChannelCode(),buyer.getAppId(),buyer.getSpaceId()));
                    }
                }

                // Reported for every received ad, whether or not this worker went on to be
                // selected.
                EventReporter.getInstance(context).report(new AdEventRequest(AdConfig.appId, requestId, "280.200", "2", AdConfig.getInstance().getVersion(), adLifeControl.getSpaceId(), String.valueOf(requestTime), String.valueOf(System.currentTimeMillis()), "", getChannelCode(),buyer.getAppId(),buyer.getSpaceId()));
            }

            @Override
            public void onAdDisplay(String s) {
                Log.d("AdHubs", "showLySplash onAdDisplay:" + s + ",mAdLifeControl.getAdStatus() = " + adLifeControl.getState());
                adStatus = AdState.ADSHOW;
                // The manager is told about the display only while its stage is not 2, but the
                // 280.300 events are reported either way.
                if (adLifeControl != null && adLifeControl.getStage() != 2) {
                    adLifeControl.onAdShown(getSource(), 0);
                }
                EventReporter.getInstance(context).report(new AdEventRequest(AdConfig.appId, requestId, "280.300", "2", AdConfig.getInstance().getVersion(), adLifeControl.getSpaceId(), String.valueOf(requestTime), String.valueOf(System.currentTimeMillis()), "", getChannelCode(),buyer.getAppId(),buyer.getSpaceId()));
                SplashAdManager.getInstance(context).reportEvent("280.300", adLifeControl.getSpaceId(), new EventItem("280.300", String.valueOf(System.currentTimeMillis()), getSource()));
            }

            @Override
            public void onAdClick() {
                Log.d("AdHubs", "showLySplash onAdClick()");
                if (adLifeControl.getStage() != 2) {
                    adLifeControl.onAdClicked(getSource());
                }
                EventReporter.getInstance(context).report(new AdEventRequest(AdConfig.appId, requestId, "290.300", "2", AdConfig.getInstance().getVersion(), adLifeControl.getSpaceId(), String.valueOf(requestTime), String.valueOf(System.currentTimeMillis()), "", getChannelCode(),buyer.getAppId(),buyer.getSpaceId()));
                SplashAdManager.getInstance(context).reportEvent("290.300", adLifeControl.getSpaceId(), new EventItem("290.300", String.valueOf(System.currentTimeMillis()), getSource()));

            }

            @Override
            public void onAdFailed(String s) {
                Log.d("AdHubs", "showLySplash onAdFailed:" + s);
                adStatus = AdState.ADFAIL;
                // A null SDK message is replaced with an empty string so that case 3 of the
                // handler, which ignores a null obj, still detaches the view and falls back.
                Message msg = handler.obtainMessage(3, null == s ? "" : s);
                handler.sendMessage(msg);
            }

            @Override
            public void onAdClose(String s) {
                Log.d("AdHubs", "showLySplash onAdClose:" + s);
                if (adLifeControl.getStage() != 2) {
                    adLifeControl.onAdClosed(getSource());
                }
            }
        });
    }


    /**
     * 根据worker的选择结果上报并展示或移除
     */
    private void handleWorkerResult() {
        if (adLifeControl == null) {
            return;
        }
        // Fetched only for the log line; the selection itself happens in fetchWorkerResult.
        Map splashWorkers = adLifeControl.getWorkers();
        Log.d("AdHubs", getSource() + " splashWorkers:" + splashWorkers.toString());
        fetchWorkerResult();
        if (workerResult == WorkerResult.SUCCESS) {
            // success
            EventReporter.getInstance(context).report(new AdEventRequest(AdConfig.appId, requestId, "280.250", "2", AdConfig.getInstance().getVersion(), adLifeControl.getSpaceId(), String.valueOf(requestTime), String.valueOf(System.currentTimeMillis()), "", getChannelCode(),buyer.getAppId(),buyer.getSpaceId()));
            adLifeControl.onAdLoaded(getSource());
            // Adds an image to the caller's container on top of the winning ad; nothing is added
            // when the result is FAIL.
            ViewUtils.addImage(context, container, R.mipmap.drabenix_left, 3);
        } else if (workerResult == WorkerResult.FAIL) {
            Log.d("AdHubs", "other worker shown," + getSource() + " remove");
            if (container != null) {
                container.removeView(splashContainer);
            }
            EventReporter.getInstance(context).report(new AdEventRequest(AdConfig.appId, requestId, "250.000", "2", AdConfig.getInstance().getVersion(), adLifeControl.getSpaceId(), String.valueOf(requestTime), String.valueOf(System.currentTimeMillis()), "", getChannelCode(),buyer.getAppId(),buyer.getSpaceId()));
        }
    }

    /**
     * 判断worker能否显示
     */
    private void fetchWorkerResult() {
        if (workerResult == null) {
            if (adLifeControl != null) {
                // The manager receives this worker itself and answers SUCCESS or FAIL for it.
                workerResult = adLifeControl.selectWorker(this);
            }
        }
    }

    @Override
    public void show() {

    }

    private void fallBackToOthers() {
        // Lets the manager try the remaining forward entries for this buyer; the same call serves
        // both the missing-SDK path and SDK failures, always with code 1005.
        adLifeControl.handleFail(forwardBeans, buyer, getSource(), 1005, true);

    }

    @Override
    public String getSource() {
        // This tag identifies the worker in logs, in EventItem records and in every manager
        // callback.
        return "LIEYING";
    }

    @Override
    public AdSpacesBean.BuyerBean getBuyer() {
        return buyer;
    }

    @Override
    public AdState getStatus() {
        return adStatus;
    }

    private boolean canShowSplash() {
        return adLifeControl.isAvailable();
    }

    public String getChannelCode() {
        // Passed in every AdEventRequest this worker reports, alongside the buyer's appId and
        // spaceId.
        return "1008";
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1: //超时timeOut
                    if (adLifeControl == null) {
                        return;
                    }
                    // Skips the request only when both state and stage are 2; any other
                    // combination still triggers showSplashAd, even if another worker has already
                    // responded.
                    if (adLifeControl.getState() == 2 && adLifeControl.getStage() == 2) {
                        //超时，已经show了，不操作
                    } else {
                        //展示这个广告
                        showSplashAd();
                    }
                    break;
                case 3:
                    // A failure callback with a null message is dropped entirely: the view stays
                    // attached and no fallback happens. onAdFailed sends an empty message instead
                    // when the SDK gives none.
                    if (msg.obj == null) {
                        return;
                    }
                    if (container != null) {
                        container.removeView(splashContainer);
                    }
                    // The fallback is requested before the failure events, so the manager may
                    // already be moving on when 280.500 or 280.501 is reported.
                    fallBackToOthers();
                    if (adLifeControl != null) {
                        // The detail event code depends on the manager's stage (280.500 when not
                        // 2, 280.501 when 2), but the manager's own record below is always
                        // 280.500.
                        if (adLifeControl.getStage() != 2) {
                            EventReporter.getInstance(context).report(new AdEventRequest(AdConfig.appId, requestId, "280.500", "2", AdConfig.getInstance().getVersion(), adLifeControl.getSpaceId(), String.valueOf(requestTime), String.valueOf(System.currentTimeMillis()), (String) msg.obj, getChannelCode(),buyer.getAppId(),buyer.getSpaceId()));
                        } else {
                            EventReporter.getInstance(context).report(new AdEventRequest(AdConfig.appId, requestId, "280.501", "2", AdConfig.getInstance().getVersion(), adLifeControl.getSpaceId(), String.valueOf(requestTime), String.valueOf(System.currentTimeMillis()), (String) msg.obj, getChannelCode(),buyer.getAppId(),buyer.getSpaceId()));
                        }
                        //上报adhub的加载状态
                        SplashAdManager.getInstance(context).reportEvent("280.500", adLifeControl.getSpaceId(), new EventItem("280.500", String.valueOf(System.currentTimeMillis()), getSource()));

                    }
                    break;
            }
        }
    };
}
