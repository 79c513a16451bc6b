/*
 * Loads and shows one full-screen video ad through the openadsdk SDK for an AdDispenser, and
 * reports each stage as an event. load() checks that the SDK class exists, initialises the SDK
 * with the buyer's app id, reports a request and posts message 1 after the timeout; the handler
 * then calls loadFullScreenVideo() unless the dispenser blocks it. SDK callbacks set adState and
 * report back. Failures go through handler message 3 to forwarding and failure events, a loaded ad
 * fixes workerResult through ensureWorker(), and the cache callback calls reportWorkerResult().
 * attach() displays the held ad in an activity, and show() does nothing.
 */
package com.drabenix.ads.work.fullscreen;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.drabenix.ads.dispatch.AdState;
import com.drabenix.ads.dispense.AdConfig;
import com.drabenix.ads.dispense.AdDispenser;
import com.drabenix.ads.dispense.AdSdkManager;
import com.drabenix.ads.dispense.AdWorkerCallback;
import com.drabenix.ads.dispense.WorkerResult;
import com.drabenix.ads.event.AdEventRequest;
import com.drabenix.ads.event.EventReporter;
import com.drabenix.ads.model.AdSpacesBean;
import com.drabenix.ads.model.EventItem;
import com.drabenix.ads.util.ClassChecker;
import com.drabenix.ads.work.AdWorker;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;

import java.util.List;
import java.util.Map;

/**
 * CSJ全屏视频广告
 */
public class FullScreenVideoWorker extends AdWorker implements AdWorkerCallback {
    /**
     * Both are copied from buyer in load() only after the SDK class check passes, so they stay
     * null on the early-return path; spaceId becomes the code id of the AdSlot.
     */
    private String spaceId, appId;
    private AdSpacesBean.BuyerBean buyer;//buyer参数
    private AdDispenser adManager;//广告管理
    private TTAdNative ttAdNative;
    private TTFullScreenVideoAd fullScreenVideoAd;
    /**
     * Stays null until ensureWorker() asks the dispenser, then is never reassigned, so that first
     * choice decides whether reportWorkerResult() sends 280.250 with notifyLoaded or sends
     * 250.000.
     */
    private WorkerResult workerResult = null;//是否胜出
    /**
     * Moves to ADFAIL in onError, ADLOAD in onFullScreenVideoAdLoad and ADSHOW in onAdShow;
     * getStatus() returns it as is.
     */
    private AdState adState = AdState.ADDEFAULT;
    /**
     * Delay in milliseconds between load() and the actual SDK request; with 0, message 1 is queued
     * at once but still runs later on the handler.
     */
    private long timeout = 0;
    private List<AdSpacesBean.ForwardBean> forwards;//转发参数
    private String requestId;
    /**
     * Sent as a string with every event, next to the current time of the event.
     */
    private long startTime;//广告位请求时间
    private Context context;
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the worker, so
     * handleMessage and the runnable posted in load() run on that thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only messages 1 and 3 are sent in this class; any other value falls through to
            // default and is ignored.
            switch (msg.what) {
                case 1: //延时后请求广告
                    if (adManager == null){
                        return;
                    }
                    // The request is skipped when getState() and getTimeoutState() both return 2
                    // at the moment the delay ends; with any other combination the SDK is asked
                    // for an ad.
                    if (!(adManager.getState() == 2 && adManager.getTimeoutState() == 2)) {
                        loadFullScreenVideo();
                    }
                    break;
                // obj holds the error text and arg1 the SDK error code from onError; the null-ad
                // path uses obtainMessage(3, ""), which leaves arg1 at 0.
                case 3://请求失败
                    // A failure with no message text is dropped entirely: no forwarding and no
                    // event report. onError and a null ad send an empty text instead.
                    if (msg.obj == null) return;
                    // Forwarding runs before the event report, and dispatchForwards() does its own
                    // null check on the dispenser.
                    dispatchForwards();
                    if (adManager != null) {
                        // The reported code depends only on the timeout state: 280.501 when
                        // getTimeoutState() returns 2, otherwise 280.500; both carry the message
                        // text and error code.
                        if (adManager.getTimeoutState() != 2) {
                            EventReporter.getInstance(context)
                                    .report(new AdEventRequest(AdConfig.appId,
                                            requestId,
                                            "280.500", "6", AdConfig.getInstance().getVersion(),
                                            adManager.getSpaceId(),
                                            String.valueOf(startTime),
                                            String.valueOf(System.currentTimeMillis()),
                                            (String) msg.obj,
                                            String.valueOf(msg.arg1),
                                            getPlatformCode(), buyer.getAppId(), buyer.getSpaceId()));
                        } else {
                            EventReporter.getInstance(context)
                                    .report(new AdEventRequest(AdConfig.appId,
                                            requestId,
                                            "280.501", "6", AdConfig.getInstance().getVersion(),
                                            adManager.getSpaceId(),
                                            String.valueOf(startTime),
                                            String.valueOf(System.currentTimeMillis()),
                                            (String) msg.obj,
                                            String.valueOf(msg.arg1),
                                            getPlatformCode(), buyer.getAppId(), buyer.getSpaceId()));
                        }
                        // The locally saved event always uses 280.500, even when 280.501 was
                        // reported.
                        AdDispenser.saveEvent("280.500",
                                adManager.getSpaceId(),
                                new EventItem("280.500",
                                        String.valueOf(System.currentTimeMillis()), getSource()));
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 构造方法
     */
    public FullScreenVideoWorker(Context context,
                                 String requestId,
                                 long startTime,
                                 long timeout,
                                 AdSpacesBean.BuyerBean buyer,
                                 List<AdSpacesBean.ForwardBean> forwards,
                                 AdDispenser adManager) {
        // The constructor only stores its arguments; no SDK call or event happens until load().
        this.context = context;
        this.requestId = requestId;
        this.startTime = startTime;
        this.timeout = timeout;
        this.buyer = buyer;
        this.adManager = adManager;
        this.forwards = forwards;
    }

    @Override
    public void load() {
        // Without a dispenser, nothing is reported or forwarded, and no message is posted.
        if (adManager == null){
            return;
        }
        // When the SDK class is absent, forwarding is posted 10 ms later on the handler, so it
        // runs after load() has returned; no request event is reported on this path.
        if (!ClassChecker.isClassExists("com.bytedance.sdk.openadsdk.TTAdNative")) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dispatchForwards();
                }
            },10);
            Log.e("AdHubs", "CSJ sdk not import , will do nothing");
            return;
        }
        appId = buyer.getAppId();
        spaceId = buyer.getSpaceId();
        // The SDK must be initialised here before loadFullScreenVideo() calls
        // AdSdkManager.getAdManager(); after it, the 250.200 request event is reported with an
        // empty message field.
        AdSdkManager.init(context, appId);//初始化
        //发送请求
        EventReporter.getInstance(context)
                .report(new AdEventRequest(AdConfig.appId,
                        requestId,
                        "250.200", "6", AdConfig.getInstance().getVersion(),
                        adManager.getSpaceId(),
                        String.valueOf(startTime) ,
                        String.valueOf(System.currentTimeMillis()),
                        "",
                        getPlatformCode(), buyer.getAppId(), buyer.getSpaceId()));
        Log.d("AdHubs", getSource() + ":requestAd:" + appId + "====" + spaceId + "===" + timeout);
        // The real request is deferred to handler message 1, which checks the dispenser state
        // again after timeout milliseconds.
        handler.sendEmptyMessageDelayed(1, timeout);
    }

    /**
     * Reached only from handler message 1, which only load() posts. It reports and saves 255.200
     * first, then builds a TTAdNative and starts the asynchronous load, whose listener drives
     * everything that follows.
     */
    private void loadFullScreenVideo() {
        if (adManager == null){
            return;
        }
        EventReporter.getInstance(context)
                .report(new AdEventRequest(AdConfig.appId,
                        requestId,
                        "255.200", "6", AdConfig.getInstance().getVersion(),
                        adManager.getSpaceId(),
                        String.valueOf(startTime) ,
                        String.valueOf(System.currentTimeMillis()),
                        "",
                        getPlatformCode(), buyer.getAppId(), buyer.getSpaceId()));
        AdDispenser.saveEvent("255.200",
                adManager.getSpaceId(),
                new EventItem("255.200",
                        String.valueOf(System.currentTimeMillis()), getSource()));
        ttAdNative = AdSdkManager.getAdManager().createAdNative(context);//初始化广告工厂
        // Only the code id comes from the buyer; the express size of 500 by 500, deep link support
        // and orientation value are fixed for every request.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(spaceId)
                .setExpressViewAcceptedSize(500, 500)
                .setSupportDeepLink(true)
                .setOrientation(1)
                .build();
        ttAdNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int i, String s) {
                Log.d("AdHubs", "showCsjFullScreenVideo Callback --> onError:" + s);
                adState = AdState.ADFAIL;
                // A null SDK message is replaced by an empty string because handler message 3
                // returns early on a null obj, which would skip both forwarding and the failure
                // event.
                Message msg = handler.obtainMessage(3, null == s ? "" : s);
                msg.arg1 = i;
                handler.sendMessage(msg);
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ttFullScreenVideoAd) {
                Log.d("AdHubs", "showCsjFullScreenVideo Callback --> onFullScreenVideoAdLoad");
                // adState is set before the null check, so a null ad still leaves the status at
                // ADLOAD while it takes the failure path.
                adState = AdState.ADLOAD;
                if (adManager != null) {
                    EventReporter.getInstance(context)
                            .report(new AdEventRequest(AdConfig.appId,
                                    requestId,
                                    "280.200", "6", AdConfig.getInstance().getVersion(),
                                    adManager.getSpaceId(),
                                    String.valueOf(startTime) ,
                                    String.valueOf(System.currentTimeMillis()),
                                    "",
                                    getPlatformCode(), buyer.getAppId(), buyer.getSpaceId()));
                }
                // A null ad still gets the 280.200 report above, but no choice is made and no
                // listeners are attached. It goes down the failure path through message 3.
                if(ttFullScreenVideoAd == null){
                    handler.sendMessage(handler.obtainMessage(3, ""));
                    return;
                }
                // The dispenser's choice is fixed here, before the ad is stored, so a later
                // reportWorkerResult() reuses it instead of asking again.
                ensureWorker();//先进行worker抉择
                fullScreenVideoAd = ttFullScreenVideoAd;
                // The two flags belong to this listener instance, so 280.300 and 290.300 are
                // reported at most once per loaded ad, while notifyShown and notifyClicked run on
                // every callback.
                fullScreenVideoAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                    boolean shownReported = false;
                    boolean clickReported = false;

                    @Override
                    public void onAdShow() {
                        Log.d("AdHubs", "showCsjFullScreenVideo Callback --> onAdShow");
                        adState = AdState.ADSHOW;
                        // Dispenser notification is suppressed when getTimeoutState() returns 2,
                        // but the once-only show event below is still reported and saved.
                        if (adManager != null &&
                                adManager.getTimeoutState() != 2) {
                            adManager.notifyShown(getSource());
                        }
                        if (!shownReported) {
                            shownReported = true;
                            if (adManager != null) {
                                EventReporter.getInstance(context)
                                        .report(new AdEventRequest(AdConfig.appId,
                                                requestId,
                                                "280.300", "6", AdConfig.getInstance().getVersion(),
                                                adManager.getSpaceId(),
                                                String.valueOf(startTime) ,
                                                String.valueOf(System.currentTimeMillis()),
                                                "",
                                                getPlatformCode(), buyer.getAppId(), buyer.getSpaceId()));
                                AdDispenser.saveEvent("280.300",
                                            adManager.getSpaceId(),
                                            new EventItem("280.300",
                                                    String.valueOf(System.currentTimeMillis()), getSource()));
                            }
                        }
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        Log.d("AdHubs", "showCsjFullScreenVideo Callback --> onAdVideoBarClick");
                        // Same rule as onAdShow: repeated clicks notify the dispenser each time
                        // unless the timeout state is 2, but the click event is sent once.
                        if (adManager != null &&
                                adManager.getTimeoutState() != 2) {
                            adManager.notifyClicked(getSource());
                        }
                        if (!clickReported) {
                            clickReported = true;
                            if (adManager != null) {
                                EventReporter.getInstance(context)
                                        .report(new AdEventRequest(AdConfig.appId,
                                                requestId,
                                                "290.300", "6", AdConfig.getInstance().getVersion(),
                                                adManager.getSpaceId(),
                                                String.valueOf(startTime) ,
                                                String.valueOf(System.currentTimeMillis()),
                                                "",
                                                getPlatformCode(), buyer.getAppId(), buyer.getSpaceId()));
                                AdDispenser.saveEvent("290.300",
                                            adManager.getSpaceId(),
                                            new EventItem("290.300",
                                                    String.valueOf(System.currentTimeMillis()), getSource()));
                            }
                        }
                    }

                    @Override
                    public void onAdClose() {
                        Log.d("AdHubs", "showCsjFullScreenVideo Callback --> onAdClose");
                        // No event is reported on close; only the dispenser is told, and only when
                        // its timeout state is not 2.
                        if (adManager != null &&
                                adManager.getTimeoutState() != 2) {
                            // notifyClosed, like notifyShown and notifyClicked, receives the source
                            // name CSJ.
                            adManager.notifyClosed(getSource());
                        }
                    }

                    @Override
                    public void onVideoComplete() {
                        // Completion and skipping only log and leave adState at ADSHOW or whatever
                        // it was.
                        Log.d("AdHubs", "showCsjFullScreenVideo Callback --> onVideoComplete");
                    }

                    @Override
                    public void onSkippedVideo() {
                        Log.d("AdHubs", "showCsjFullScreenVideo Callback --> onSkippedVideo");
                    }
                });
                //download listener
                ttFullScreenVideoAd.setDownloadListener(new TTAppDownloadListener() {
                    // Every download callback only logs; no state or event changes.
                    @Override
                    public void onIdle() {
                        Log.d("AdHubs", "showCsjFullScreenVideo Callback -->Download onIdle");
                    }

                    @Override
                    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                        Log.d("AdHubs", "showCsjFullScreenVideo Callback -->Download onDownloadActive");
                    }

                    @Override
                    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                        Log.d("AdHubs", "showCsjFullScreenVideo Callback -->Download onDownloadPaused");
                    }

                    @Override
                    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                        Log.d("AdHubs", "showCsjFullScreenVideo Callback -->Download onDownloadFailed");
                    }

                    @Override
                    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                        Log.d("AdHubs", "showCsjFullScreenVideo Callback -->Download onDownloadFinished");
                    }

                    @Override
                    public void onInstalled(String fileName, String appName) {
                        Log.d("AdHubs", "showCsjFullScreenVideo Callback -->Download onInstalled");
                    }
                });
            }

            @Override
            public void onFullScreenVideoCached() {
                Log.d("AdHubs", "showCsjFullScreenVideo Callback --> onFullScreenVideoCached");
                // isCached() is true only with a dispenser whose canRequest() returns true; then
                // the worker result is reported. Otherwise 250.000 is sent, but only when the
                // dispenser exists and getState() returns 2.
                if (isCached()) {
                    reportWorkerResult();
                } else {
                    if (adManager == null || adManager.getState() != 2) {
                        return;
                    }
                    EventReporter.getInstance(context)
                            .report(new AdEventRequest(AdConfig.appId,
                                    requestId,
                                    "250.000", "6", AdConfig.getInstance().getVersion(),
                                    adManager.getSpaceId(),
                                    String.valueOf(startTime) ,
                                    String.valueOf(System.currentTimeMillis()),
                                    "",
                                    getPlatformCode(), buyer.getAppId(), buyer.getSpaceId()));
                }
            }
        });
    }


    /**
     * 展示视频
     *
     * @param activity 必须要传
     */
    @Override
    public void attach(Activity activity) {
        // Both a loaded ad and an activity are needed; otherwise the dispenser gets
        // notifyFailed(1008), the same code dispatchForwards() passes to onBuyerFail.
        if (fullScreenVideoAd == null || activity == null){
            if (adManager != null){
                adManager.notifyFailed(1008);
            }
            return;
        }
        //在获取到广告后展示
        fullScreenVideoAd.showFullScreenVideoAd(activity, TTAdConstant.RitScenes.GAME_GIFT_BONUS,
                null);

    }

    /**
     * Intentionally empty; the ad is displayed only through attach(Activity).
     */
    @Override
    public void show() {

    }

    /**
     * 汇报切量结果
     */
    private void reportWorkerResult() {
        // Without a dispenser, nothing is chosen or reported.
        if (adManager == null){
            return;
        }
        // The worker map is used only for the log line below.
        Map adWorkerCallbackMap = adManager.getWorkers();
        Log.d("AdHubs", getSource() + " FullScreenVideoWorkers:" + adWorkerCallbackMap.toString());
        // This does nothing when onFullScreenVideoAdLoad has already made the choice.
        ensureWorker();
        // Any result other than SUCCESS or FAIL, including null, reports nothing and notifies
        // nobody.
        if (workerResult == WorkerResult.SUCCESS) {//胜出
            EventReporter.getInstance(context)
                    .report(new AdEventRequest(AdConfig.appId,
                            requestId,
                            "280.250", "6", AdConfig.getInstance().getVersion(),
                            adManager.getSpaceId(),
                            String.valueOf(startTime),
                            String.valueOf(System.currentTimeMillis()),
                            "",
                            getPlatformCode(), buyer.getAppId(), buyer.getSpaceId()));
            if (adManager != null) {
                adManager.notifyLoaded(getSource());
            }
        } else if (workerResult == WorkerResult.FAIL) {//未胜出
            Log.d("AdHubs", "other worker shown," + getSource() + " remove");
            EventReporter.getInstance(context)
                    .report(new AdEventRequest(AdConfig.appId,
                            requestId,
                            "250.000", "6", AdConfig.getInstance().getVersion(),
                            adManager.getSpaceId(),
                            String.valueOf(startTime),
                            String.valueOf(System.currentTimeMillis()),
                            "",
                            getPlatformCode(), buyer.getAppId(), buyer.getSpaceId()));
        }

    }

    /**
     * 确保抉择worker
     */
    private void ensureWorker() {
        // The null check on workerResult makes chooseWorker run at most once per worker, whichever
        // caller reaches it first.
        if (workerResult == null && adManager != null) {
            workerResult = adManager.chooseWorker(this);
        }
    }

    /**
     * 转发列表
     */
    private void dispatchForwards() {
        if (adManager == null){
            return;
        }
        // The forward list, buyer, source name, code 1008 and true are handed to the dispenser,
        // which decides what to do with the forwards.
        adManager.onBuyerFail(forwards, buyer, getSource(), 1008, true);
    }


    /**
     * 是否有可用广告
     */
    private boolean isCached() {
        // This depends only on the dispenser's canRequest(); the SDK's own cache state is not
        // consulted.
        return adManager != null && adManager.canRequest();
    }

    /**
     * 获取buyer
     */
    @Override
    public AdSpacesBean.BuyerBean getBuyer() {
        // Returns the buyer given to the constructor, whose app and space ids are sent with every
        // event.
        return buyer;
    }

    /**
     * 获取状态
     */
    @Override
    public AdState getStatus() {
        // Reflects only the SDK callbacks listed at the adState field; no reset happens after
        // close.
        return adState;
    }

    /**
     * 获取渠道
     */
    @Override
    public String getSource() {
        // The fixed source name is used in events, saved items, dispenser notifications and log
        // lines.
        return "CSJ";
    }

    /**
     * 获取渠道ID
     */
    public String getPlatformCode() {
        // The fixed platform code is sent in every AdEventRequest built in this class.
        return "1013";
    }

    /**
     * 汇报请求失败
     */
    @Override
    public void reportFailure() {
        // Sends the same 250.000 event as the non-winning branch of reportWorkerResult(), with an
        // empty message; nothing is sent without a dispenser.
        if (adManager != null) {
            EventReporter.getInstance(context)
                    .report(new AdEventRequest(AdConfig.appId,
                            requestId,
                            "250.000", "6", AdConfig.getInstance().getVersion(),
                            adManager.getSpaceId(),
                            String.valueOf(startTime) ,
                            String.valueOf(System.currentTimeMillis()),
                            "",
                            getPlatformCode(), buyer.getAppId(), buyer.getSpaceId()));
        }
    }

    /**
     * 汇报曝光
     */
    @Override
    public void reportExposure() {
        // Sends the same 280.250 event as the winning branch of reportWorkerResult(), but without
        // calling notifyLoaded.
        if (adManager != null) {
            EventReporter.getInstance(context)
                    .report(new AdEventRequest(AdConfig.appId,
                            requestId,
                            "280.250", "6", AdConfig.getInstance().getVersion(),
                            adManager.getSpaceId(),
                            String.valueOf(startTime) ,
                            String.valueOf(System.currentTimeMillis()),
                            "",
                            getPlatformCode(), buyer.getAppId(), buyer.getSpaceId()));
        }
    }
}
