/*
 * Loads and displays one banner from the TTAdNative ad SDK for a BannerAdDispatcher, which chooses
 * among competing workers. load() checks that the SDK is present, initialises it and schedules the
 * real request on the handler after timeoutMs. requestBanner() asks for one express ad, binds
 * render and interaction listeners and calls render(). A successful render stores the view and, if
 * the dispatcher still allows loading, asks it whether this worker wins before placing the view in
 * the container. Every SDK error, empty result or render failure goes through handler message 3,
 * which hands the forwards to the dispatcher for fallback and reports the failure.
 */
package com.drabenix.ads.work.banner;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.drabenix.ads.dispatch.AdState;
import com.drabenix.ads.dispense.AdConfig;
import com.drabenix.ads.dispense.AdSdkManager;
import com.drabenix.ads.dispense.AdWorkerCallback;
import com.drabenix.ads.dispense.BannerAdDispatcher;
import com.drabenix.ads.dispense.WorkerResult;
import com.drabenix.ads.event.AdEventRequest;
import com.drabenix.ads.event.EventReporter;
import com.drabenix.ads.model.AdSpacesBean;
import com.drabenix.ads.model.EventItem;
import com.drabenix.ads.util.ClassChecker;
import com.drabenix.ads.work.AdWorker;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import java.util.List;
import java.util.Map;

public class CsjBannerWorker extends AdWorker implements AdWorkerCallback {

    /**
     * Dispatcher's verdict for this worker, fetched once by initWorkState and then reused; null
     * means it has not been asked yet.
     */
    private WorkerResult workState = null;
    /**
     * Moves from ADDEFAULT to ADLOAD when the SDK returns ads, then to ADSHOW on display or to
     * ADFAIL on an error, empty result or render failure.
     */
    private AdState adStatus = AdState.ADDEFAULT;

    private Context context;
    /**
     * Used by load as the delay before requestBanner runs, not as a limit on the request itself.
     */
    private long timeoutMs;
    private BannerAdDispatcher callback;
    private AdSpacesBean.BuyerBean buyer;
    private String appId;
    private String spaceId;
    private String requestId;

    private TTAdNative adNative;
    private TTNativeExpressAd expressAd;
    private View adView;
    private ViewGroup container;
    private long startTime;
    /**
     * Requested ad size; non-positive values are replaced in requestBanner before the ad slot is
     * built.
     */
    private float width;
    private float height;
    /**
     * Passed unchanged to the dispatcher in requestFallback.
     */
    private List<AdSpacesBean.ForwardBean> forwards;

    /**
     * Built with the no-argument constructor, so it runs on the Looper of the thread that
     * constructs this worker, and SDK callbacks post here so failure handling runs on that thread.
     * Message 1 starts the request; message 3 carries a failure with its text in obj and its code
     * in arg1.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    if (callback == null)
                        return;
                    // The request is skipped only when both the dispatcher state and its timeout
                    // state are 2; either one alone does not stop it.
                    if (callback.getState() != 2 || callback.getTimeoutState() != 2) {
                        requestBanner();//延时到达后发起广告请求
                    }
                    break;
                case 3:
                    // A failure message without text is reported with an empty text.
                    if (msg.obj == null)
                        msg.obj = "";
                    // Fallback is handed to the dispatcher before the failure is reported.
                    requestFallback();
                    if (callback != null) {
                        if (callback.getTimeoutState() != 2) {//还没有超时状态，上报该代码位出现一种失败情况
                            EventReporter.getInstance(context).report(new AdEventRequest(AdConfig.appId, requestId, "280.500", "4", AdConfig.getInstance().getVersion(), callback.getSpaceId(), String.valueOf(startTime), String.valueOf(System.currentTimeMillis()),
                                    (String) msg.obj, String.valueOf(msg.arg1), getAdCode(), buyer.getAppId(), buyer.getSpaceId()));
                        } else {//请求中出现广告失败情况,代表超时结束后又出现了失败
                            EventReporter.getInstance(context).report(new AdEventRequest(AdConfig.appId, requestId, "280.501", "4", AdConfig.getInstance().getVersion(), callback.getSpaceId(), String.valueOf(startTime), String.valueOf(System.currentTimeMillis()),
                                    (String) msg.obj, String.valueOf(msg.arg1), getAdCode(), buyer.getAppId(), buyer.getSpaceId()));
                        }
                        // The dispatcher-side event uses 280.500 in both branches; only the
                        // EventReporter code marks the after-timeout case as 280.501.
                        BannerAdDispatcher.reportEvent("280.500", callback.getSpaceId(), new EventItem("280.500", String.valueOf(System.currentTimeMillis()), getSource()));
                    }
                    break;
            }
        }
    };

    public CsjBannerWorker(Context context, String requestId, long startTime, long timeoutMs, AdSpacesBean.BuyerBean buyer, List<AdSpacesBean.ForwardBean> forwards, BannerAdDispatcher callback, float width, float height, ViewGroup container) {
        this.context = context;
        this.requestId = requestId;
        this.startTime = startTime;
        this.timeoutMs = timeoutMs;
        this.buyer = buyer;
        this.callback = callback;
        this.forwards = forwards;
        this.width = width;
        this.height = height;
        this.container = container;
    }


    @Override
    public void load() {
        if (callback == null)
            return;
        // When the SDK class is absent nothing is initialised, and fallback is posted 10 ms later
        // so it runs on the handler after load has returned.
        if (!ClassChecker.isClassExists("com.bytedance.sdk.openadsdk.TTAdNative")) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    requestFallback();
                }
            }, 10);
            Log.e("AdHubs", "CSJ sdk not import , will do nothing");
            return;
        }
        appId = buyer.getAppId();
        spaceId = buyer.getSpaceId();
        AdSdkManager.init(context, appId);

        EventReporter.getInstance(context).report(new AdEventRequest(AdConfig.appId, requestId, "250.200", "4", AdConfig.getInstance().getVersion(), callback.getSpaceId(), String.valueOf(startTime), String.valueOf(System.currentTimeMillis()), "", getAdCode(), buyer.getAppId(), buyer.getSpaceId()));

        Log.d("AdHubs", getSource() + ":requestAd:" + appId + "====" + spaceId + "===" + timeoutMs);
        // The real request waits timeoutMs; calling destroy before then cancels it by clearing the
        // handler.
        handler.sendEmptyMessageDelayed(1, timeoutMs);
    }

    private void requestBanner() {
        if (callback == null)
            return;
        EventReporter.getInstance(context).report(new AdEventRequest(AdConfig.appId, requestId, "255.200", "4", AdConfig.getInstance().getVersion(), callback.getSpaceId(), String.valueOf(startTime), String.valueOf(System.currentTimeMillis()), "", getAdCode(), buyer.getAppId(), buyer.getSpaceId()));
        BannerAdDispatcher.reportEvent("255.200", callback.getSpaceId(), new EventItem("255.200", String.valueOf(System.currentTimeMillis()), getSource()));

        // Width defaults to the screen width and height then follows a 64:10 ratio, e.g. width
        // 1080 gives 1080 / 6.4 = 168.75, rounded to 169.
        if (width <= 0) {
            width = ClassChecker.getScreenWidth(context);
        }
        if (height <= 0) {
            height = Math.round(width / (64f / 10));
        }

        // The context must be an Activity here, otherwise the cast throws ClassCastException.
        adNative = AdSdkManager.getAdManager().createAdNative((Activity) context);
        // Only one ad is requested, and only the first element of the returned list is used.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(spaceId)//广告ID是代码位ID
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(width, height)//期望模板广告view的size
                .build();

        adNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.d("AdHubs", "showCsjBannerAd Callback --> onError:" + message);
                adStatus = AdState.ADFAIL;
                Message msg = handler.obtainMessage(3, message);
                msg.arg1 = code;
                handler.sendMessage(msg);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                Log.d("AdHubs", "showCsjBannerAd Callback --> onNativeExpressAdLoad()");
                adStatus = AdState.ADLOAD;
                // The load event is reported before the list is checked, so an empty result still
                // sends 280.200 before its failure.
                if (callback != null) {
                    EventReporter.getInstance(context).report(new AdEventRequest(AdConfig.appId, requestId, "280.200", "4", AdConfig.getInstance().getVersion(), callback.getSpaceId(), String.valueOf(startTime), String.valueOf(System.currentTimeMillis()), "", getAdCode(), buyer.getAppId(), buyer.getSpaceId()));
                }
                // A null or empty list ends the attempt here and posts a failure message.
                if (ads == null || ads.size() == 0) {
                    adStatus = AdState.ADFAIL;
                    handler.sendMessage(handler.obtainMessage(3, ""));
                    return;
                }
                expressAd = ads.get(0);
                // Slide interval of 30 * 1000 = 30000 ms; render() then reports its outcome to the
                // listener bound just before.
                expressAd.setSlideIntervalTime(30 * 1000);
                bindListener(expressAd);
                expressAd.render();
            }
        });
    }

    @Override
    public void show() {
        Log.d("AdHubs", "showCsjBannerAd showAd()");
        if (container == null || adView == null) {
            if (callback != null)
                callback.notifyFailed(1008);
            return;
        }
        if (container.getChildCount() > 0) {
            container.removeAllViews();
        }
        container.addView(adView);
    }

    @Override
    public void destroy() {
        // Clearing all callbacks and messages cancels a pending delayed request, a pending
        // fallback Runnable and undelivered failure messages.
        handler.removeCallbacksAndMessages(null);
        if (expressAd != null) {
            expressAd.destroy();
        }
    }

    /**
     * Reached from onRenderSuccess when canShow holds. On SUCCESS the view goes into the container
     * and the dispatcher is notified; on FAIL another worker was chosen and only 250.000 is
     * reported; any other result does nothing.
     */
    private void showIfNeeded() {
        if (callback == null)
            return;
        // The workers map is read only for the log line.
        Map workers = callback.getWorkers();
        Log.d("AdHubs", getSource() + " BannerAdWorkers:" + workers.toString());
        initWorkState();
        if (workState == WorkerResult.SUCCESS) {
            EventReporter.getInstance(context).report(new AdEventRequest(AdConfig.appId, requestId, "280.250", "4", AdConfig.getInstance().getVersion(), callback.getSpaceId(), String.valueOf(startTime), String.valueOf(System.currentTimeMillis()), "", getAdCode(), buyer.getAppId(), buyer.getSpaceId()));
            if (container == null || adView == null) {
                callback.notifyFailed(1008);
                return;
            }
            if (container.getChildCount() > 0) {
                container.removeAllViews();
            }
            container.addView(adView);
            callback.notifyLoaded(getSource());
        } else if (workState == WorkerResult.FAIL) {
            Log.d("AdHubs", "other worker shown," + getSource() + " remove");
            EventReporter.getInstance(context).report(new AdEventRequest(AdConfig.appId, requestId, "250.000", "4", AdConfig.getInstance().getVersion(), callback.getSpaceId(), String.valueOf(startTime), String.valueOf(System.currentTimeMillis()), "", getAdCode(), buyer.getAppId(), buyer.getSpaceId()));
        }
    }

    private void initWorkState() {
        // Only the first call asks the dispatcher; later calls reuse that answer, so selectWorker
        // runs at most once per worker.
        if (workState == null && callback != null) {
            workState = callback.selectWorker(this);
        }
    }

    private void requestFallback() {
        if (callback == null)
            return;
        // Passes this worker's forwards, buyer and source to the dispatcher with code 1008 and
        // true.
        callback.handleFailure(forwards, buyer, getSource(), 1008, true);

    }

    private boolean canShow() {
        return callback != null && callback.canLoad();
    }


    @Override
    public AdSpacesBean.BuyerBean getBuyer() {
        return buyer;
    }

    @Override
    public AdState getStatus() {
        return adStatus;
    }

    @Override
    public void reportFailure() {
        if (callback != null) {
            EventReporter.getInstance(context).report(new AdEventRequest(AdConfig.appId, requestId, "250.000", "4", AdConfig.getInstance().getVersion(), callback.getSpaceId(), String.valueOf(startTime), String.valueOf(System.currentTimeMillis()), "", getAdCode(), buyer.getAppId(), buyer.getSpaceId()));
        }
    }

    @Override
    public void reportExposure() {
        if (callback != null) {
            EventReporter.getInstance(context).report(new AdEventRequest(AdConfig.appId, requestId, "280.250", "4", AdConfig.getInstance().getVersion(), callback.getSpaceId(), String.valueOf(startTime), String.valueOf(System.currentTimeMillis()), "", getAdCode(), buyer.getAppId(), buyer.getSpaceId()));
        }
    }

    private void bindListener(TTNativeExpressAd csjExpressAd) {
        csjExpressAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                Log.d("AdHubs", "showCsjBannerAd Callback --> onAdClicked()");
                // Dispatcher listeners hear of clicks only while its timeout state is not 2, but
                // the click events are reported either way.
                if (callback != null && callback.getTimeoutState() != 2)
                    callback.notifyClicked(getSource());

                if (callback != null) {
                    EventReporter.getInstance(context).report(new AdEventRequest(AdConfig.appId, requestId, "290.300", "4", AdConfig.getInstance().getVersion(), callback.getSpaceId(), String.valueOf(startTime), String.valueOf(System.currentTimeMillis()), "", getAdCode(), buyer.getAppId(), buyer.getSpaceId()));
                    BannerAdDispatcher.reportEvent("290.300", callback.getSpaceId(), new EventItem("290.300", String.valueOf(System.currentTimeMillis()), getSource()));
                }
            }

            @Override
            public void onAdShow(View view, int type) {
                Log.d("AdHubs", "showCsjBannerAd Callback --> onAdShow()");
                adStatus = AdState.ADSHOW;
                // Same rule as for clicks: notification depends on the timeout state, reporting
                // does not.
                if (callback != null && callback.getTimeoutState() != 2)
                    callback.notifyShown(getSource());

                if (callback != null) {
                    EventReporter.getInstance(context).report(new AdEventRequest(AdConfig.appId, requestId, "280.300", "4", AdConfig.getInstance().getVersion(), callback.getSpaceId(), String.valueOf(startTime), String.valueOf(System.currentTimeMillis()), "", getAdCode(), buyer.getAppId(), buyer.getSpaceId()));
                    BannerAdDispatcher.reportEvent("280.300", callback.getSpaceId(), new EventItem("280.300", String.valueOf(System.currentTimeMillis()), getSource()));
                }
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                Log.d("AdHubs", "showCsjBannerAd Callback --> onRenderFail()");
                adStatus = AdState.ADFAIL;
                Message message = handler.obtainMessage(3, msg);
                message.arg1 = code;
                handler.sendMessage(message);
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                Log.d("AdHubs", "showCsjBannerAd Callback --> onRenderSuccess() width== " + width + ", height== " + height);
                adView = view;
                if (canShow()) {
                    showIfNeeded();
                } else {
                    if (callback != null && callback.getState() == 2) {
                        EventReporter.getInstance(context).report(new AdEventRequest(AdConfig.appId, requestId, "250.000", "4", AdConfig.getInstance().getVersion(), callback.getSpaceId(), String.valueOf(startTime), String.valueOf(System.currentTimeMillis()), "", getAdCode(), buyer.getAppId(), buyer.getSpaceId()));
                    }
                }
            }
        });
    }

    @Override
    public String getSource() {
        return "CSJ";
    }

    /**
     * Code included in every AdEventRequest this worker sends.
     */
    public String getAdCode() {
        return "1013";
    }
}
