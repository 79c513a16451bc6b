/*
 * Wraps the GDT unified interstitial SDK as one worker competing for an ad space managed by an
 * AdDispenser. load() checks that the SDK is present, initialises it, reports a start event and
 * posts message 1 after timeoutMillis. The handler then calls loadInterstitialAd() unless the
 * dispenser's state and timeout state are both 2. SDK listener callbacks update the shared state
 * field, register this worker once through chooseWorker, and forward show, click and close to the
 * dispenser. Failures travel as message 3 to the handler, which calls onBuyerFail and logs the
 * failure event. attach() finally shows the loaded ad.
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
import com.drabenix.ads.dispense.AdWorkerCallback;
import com.drabenix.ads.dispense.WorkerResult;
import com.drabenix.ads.event.AdEventRequest;
import com.drabenix.ads.event.EventReporter;
import com.drabenix.ads.model.AdSpacesBean;
import com.drabenix.ads.model.EventItem;
import com.drabenix.ads.util.ClassChecker;
import com.drabenix.ads.work.AdWorker;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.util.AdError;

import java.util.List;
import java.util.Map;

/**
 * 优量汇 插屏广告
 */
public class GdtInterstitialWorker extends AdWorker implements AdWorkerCallback {

    private Context context;
    /**
     * Start time of the whole request; every reported event sends it as a string next to the
     * current time, so the two can be compared.
     */
    private long startTime;
    /**
     * Delay in milliseconds before message 1 fires and the SDK request begins; a value of 0 sends
     * the message at once.
     */
    private long timeoutMillis;
    private String requestId;
    private AdSpacesBean.BuyerBean buyer;

    private String appId;
    private String spaceId;

    /**
     * Dispenser that owns this worker; most methods return early or skip reporting when it is
     * null.
     */
    private AdDispenser scheduler;
    /**
     * Outcome of chooseWorker; it stays null until registerWorker() gets a non-null answer, and is
     * then never replaced.
     */
    private WorkerResult result = null;
    /**
     * Lifecycle seen by getStatus(): ADLOAD on receive, ADFAIL on no ad, ADSHOW on exposure.
     */
    private AdState state = AdState.ADDEFAULT;
    private UnifiedInterstitialAD interstitialAd;
    private List<AdSpacesBean.ForwardBean> forwardList;

    /**
     * The no-argument Handler binds to the Looper of the thread that creates this worker, so
     * construction must happen on a thread with a Looper, such as the main thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Fired by load() after timeoutMillis and starts the real SDK request.
                case 1:
                    if (scheduler == null) return;
                    // When the dispenser reports both state 2 and timeout state 2, the request is
                    // dropped and nothing further is reported for this worker.
                    if (scheduler.getState() == 2 &&
                            scheduler.getTimeoutState() == 2) {
                        return;
                    } else {
                        loadInterstitialAd();
                    }
                    break;
                // Failure path, fed by onNoAD with the SDK message in obj and the error code in
                // arg1.
                case 3:
                    // A failure message without text is reported with an empty text, so the
                    // scheduler and the event log still hear about it.
                    if (msg.obj == null) msg.obj = "";
                    // The dispenser is told first, always with code 1004 and the forward list,
                    // before the event is logged.
                    notifyScheduler();//请求失败回调调度器
                    if (scheduler != null) {
                        // The event code tells a plain failure (280.500) from one that arrived
                        // after the timeout state reached 2 (280.501); both carry the SDK message
                        // and code.
                        if (scheduler.getTimeoutState() != 2) {
                            //请求广告失败
                            EventReporter.getInstance(context).report(
                                    new AdEventRequest(AdConfig.appId, requestId, "280.500", "6", AdConfig.getInstance().getVersion(),
                                            scheduler.getSpaceId(), String.valueOf(startTime), String.valueOf(System.currentTimeMillis()),
                                            (String) msg.obj, String.valueOf(msg.arg1), getAdTypeCode(),
                                            buyer.getAppId(), buyer.getSpaceId()));
                        } else {
                            //超时请求广告失败
                            EventReporter.getInstance(context).report(
                                    new AdEventRequest(AdConfig.appId, requestId, "280.501", "6", AdConfig.getInstance().getVersion(),
                                            scheduler.getSpaceId(), String.valueOf(startTime), String.valueOf(System.currentTimeMillis()),
                                            (String) msg.obj, String.valueOf(msg.arg1), getAdTypeCode(),
                                            buyer.getAppId(), buyer.getSpaceId()));
                        }
                        AdDispenser.saveEvent("280.500", scheduler.getSpaceId(), new EventItem("280.500", String.valueOf(System.currentTimeMillis()), getSource()));
                    }
                    break;
            }
        }
    };

    /**
     * Only stores its arguments; nothing is requested until load() runs.
     */
    public GdtInterstitialWorker(Context context, String requestId, long startTime, long timeoutMillis, AdSpacesBean.BuyerBean buyer, List<AdSpacesBean.ForwardBean> forwardBeansList, AdDispenser scheduler) {
        this.context = context;
        this.requestId = requestId;
        this.startTime = startTime;
        this.timeoutMillis = timeoutMillis;
        this.buyer = buyer;
        this.scheduler = scheduler;
        this.forwardList = forwardBeansList;
    }

    @Override
    public void load() {
        // Without a dispenser there is nobody to report to, so the worker stays idle.
        if (scheduler == null) return;
        // If the SDK class is not on the classpath, the worker steps aside: after 10 ms the
        // dispenser gets onBuyerFail, and the SDK is never touched.
        if (!ClassChecker.isClassExists("com.qq.e.ads.interstitial2.UnifiedInterstitialAD")) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    notifyScheduler();//未集成SDK,回调调度器
                }
            }, 10L);
            Log.e("AdHubs", "GDT sdk not import , will do nothing");
            return;
        }
        // appId and spaceId are read from the buyer only here, so loadInterstitialAd() depends on
        // load() having passed this point.
        appId = buyer.getAppId();
        spaceId = buyer.getSpaceId();

        GDTADManager.getInstance().initWith(context, appId);

        Log.d("AdHubs", getSource() + ":requestAd:" + appId + "====" + spaceId + "===" + timeoutMillis);
        //开始请求广告"250.200"
        EventReporter.getInstance(context).report(
                new AdEventRequest(AdConfig.appId, requestId, "250.200", "6", AdConfig.getInstance().getVersion(),
                        scheduler.getSpaceId(), String.valueOf(startTime), String.valueOf(System.currentTimeMillis()), "",
                        getAdTypeCode(), appId, spaceId));

        // The SDK request is not made now but when message 1 is handled; for example,
        // timeoutMillis 3000 starts it three seconds later.
        handler.sendEmptyMessageDelayed(1, timeoutMillis);
    }

    /**
     * Reports 255.200, both remotely and to the dispenser's saved events, then builds the SDK ad
     * with a listener that drives all further reporting.
     */
    private void loadInterstitialAd() {
        if (scheduler == null) return;
        //开始发送请求"255.200"
        EventReporter.getInstance(context).report(
                new AdEventRequest(AdConfig.appId, requestId, "255.200", "6", AdConfig.getInstance().getVersion(),
                        scheduler.getSpaceId(), String.valueOf(startTime), String.valueOf(System.currentTimeMillis()),
                        "", getAdTypeCode(), buyer.getAppId(), buyer.getSpaceId()));

        AdDispenser.saveEvent("255.200", scheduler.getSpaceId(), new EventItem("255.200", String.valueOf(System.currentTimeMillis()), getSource()));

        // context must be an Activity here, or this cast throws.
        final Activity activity = (Activity) context;
        interstitialAd = new UnifiedInterstitialAD(activity, appId, spaceId, new UnifiedInterstitialADListener() {
            // Per-listener flags so exposure and click events are reported and saved at most once
            // per ad, even if the SDK calls back repeatedly.
            boolean exposureReported = false;
            boolean clickReported = false;

            @Override
            public void onADReceive() {
                Log.d("AdHubs", "showGdtFullScreenVideo onADReceive()");
                state = AdState.ADLOAD;
                if (scheduler != null) {
                    // 加载广告成功"280.200"
                    EventReporter.getInstance(context).report(
                            new AdEventRequest(AdConfig.appId, requestId, "280.200", "6", AdConfig.getInstance().getVersion(),
                                    scheduler.getSpaceId(), String.valueOf(startTime), String.valueOf(System.currentTimeMillis()),
                                    "", getAdTypeCode(), buyer.getAppId(), buyer.getSpaceId()));
                }
                // Receiving the ad is enough to claim a slot with the dispenser; a later call from
                // handleWorkerResult() finds result already set and does nothing.
                registerWorker();

            }

            @Override
            public void onVideoCached() {
                Log.d("AdHubs", "showGdtFullScreenVideo onVideoCached()");
                // Only when the dispenser still accepts requests is the choice acted on;
                // otherwise, if its state is 2, the cached video is counted as unused with
                // 250.000.
                if (isSchedulerReady()) {
                    handleWorkerResult();
                } else {
                    if (scheduler != null && scheduler.getState() == 2) {
                        EventReporter.getInstance(context).report(
                                new AdEventRequest(AdConfig.appId, requestId, "250.000", "6", AdConfig.getInstance().getVersion(),
                                        scheduler.getSpaceId(), String.valueOf(startTime), String.valueOf(System.currentTimeMillis()),
                                        "", getAdTypeCode(), buyer.getAppId(), buyer.getSpaceId()));
                    }
                }
            }

            @Override
            public void onNoAD(AdError adError) {
                Log.d("AdHubs", "showGdtFullScreenVideo onError:" + adError.getErrorMsg());
                // onNoAD only sets ADFAIL and hands the rest to message 3, so the dispenser and
                // the reports are handled on the handler's thread.
                state = AdState.ADFAIL;
                // 加载广告失败
                Message obtain = handler.obtainMessage(3, adError.getErrorMsg());
                obtain.arg1 = adError.getErrorCode();
                handler.sendMessage(obtain);
            }

            @Override
            public void onADOpened() {
                Log.d("AdHubs", "showGdtFullScreenVideo onADOpened()");
            }

            @Override
            public void onADExposure() {
                Log.d("AdHubs", "showGdtFullScreenVideo onADExposure()");
                state = AdState.ADSHOW;
                // Dispenser callbacks for show, click and close are suppressed once the timeout
                // state is 2, while the one-time event reports below still run.
                if (scheduler != null && scheduler.getTimeoutState() != 2) {
                    scheduler.notifyShown(getSource());//告诉调度器广告展现
                }
                if (!exposureReported) {
                    exposureReported = true;
                    if (scheduler != null) {
                        // 广告展示曝光"280.300"
                        EventReporter.getInstance(context).report(
                                new AdEventRequest(AdConfig.appId, requestId, "280.300", "6", AdConfig.getInstance().getVersion(),
                                        scheduler.getSpaceId(), String.valueOf(startTime), String.valueOf(System.currentTimeMillis()),
                                        "", getAdTypeCode(), buyer.getAppId(), buyer.getSpaceId()));
                        AdDispenser.saveEvent("280.300", scheduler.getSpaceId(), new EventItem("280.300", String.valueOf(System.currentTimeMillis()), getSource()));
                    }
                }
            }

            @Override
            public void onADClicked() {
                Log.d("AdHubs", "showGdtFullScreenVideo onADClicked()");
                if (scheduler != null && scheduler.getTimeoutState() != 2) {
                    scheduler.notifyClicked(getSource());//告诉调度器广告点击
                }
                if (!clickReported) {
                    clickReported = true;
                    if (scheduler != null) {
                        // 广告点击"290.300"
                        EventReporter.getInstance(context).report(
                                new AdEventRequest(AdConfig.appId, requestId, "290.300", "6", AdConfig.getInstance().getVersion(),
                                        scheduler.getSpaceId(), String.valueOf(startTime), String.valueOf(System.currentTimeMillis()),
                                        "", getAdTypeCode(), buyer.getAppId(), buyer.getSpaceId()));
                        AdDispenser.saveEvent("290.300", scheduler.getSpaceId(), new EventItem("290.300", String.valueOf(System.currentTimeMillis()), getSource()));
                    }
                }
            }

            @Override
            public void onADLeftApplication() {
                Log.d("AdHubs", "showGdtFullScreenVideo onADLeftApplication()");
            }

            @Override
            public void onADClosed() {
                Log.d("AdHubs", "showGdtFullScreenVideo onADClosed()");
                if (scheduler != null && scheduler.getTimeoutState() != 2) {
                    scheduler.notifyClosed(getSource());//告诉调度器广告关闭
                }
            }
        });
        // The video starts muted, and 15 and 30 set the minimum and maximum video durations passed
        // to the SDK.
        VideoOption videoOption = new VideoOption.Builder()
                .setAutoPlayMuted(true)
                .build();
        interstitialAd.setVideoOption(videoOption);
        interstitialAd.setMinVideoDuration(15);
        interstitialAd.setMaxVideoDuration(30);
        interstitialAd.loadFullScreenAD();
    }

    /**
     * Shows the ad on the given activity; if no SDK ad was ever built or the activity is null, the
     * dispenser receives failure 1004 instead.
     */
    @Override
    public void attach(Activity activity) {
        if (interstitialAd != null && activity != null) {
            interstitialAd.showFullScreenAD(activity);
        } else {
            if (scheduler != null) {
                // 广告未就绪,回调失败码1004
                scheduler.notifyFailed(1004);
            }
        }
    }

    /**
     * Acts on the dispenser's choice: SUCCESS reports 280.250 and notifyLoaded, FAIL means another
     * worker won and reports 250.000, and a null result does nothing.
     */
    private void handleWorkerResult() {
        if (scheduler == null) return;
        Map results = scheduler.getWorkers();
        Log.d("AdHubs", getSource() + " FullScreenVideoWorkers:" + results.toString());

        // Usually already registered by onADReceive, so this call normally leaves result
        // unchanged.
        registerWorker();
        if (result == WorkerResult.SUCCESS) {
            EventReporter.getInstance(context).report(
                    new AdEventRequest(AdConfig.appId, requestId, "280.250", "6", AdConfig.getInstance().getVersion(),
                            scheduler.getSpaceId(), String.valueOf(startTime), String.valueOf(System.currentTimeMillis()), "",
                            getAdTypeCode(), buyer.getAppId(), buyer.getSpaceId()));
            if (scheduler != null) {
                scheduler.notifyLoaded(getSource());//告诉调度器广告加载成功
            }
        } else if (result == WorkerResult.FAIL) {
            Log.d("AdHubs", "other worker shown," + getSource() + " remove");
            EventReporter.getInstance(context).report(
                    new AdEventRequest(AdConfig.appId, requestId, "250.000", "6", AdConfig.getInstance().getVersion(),
                            scheduler.getSpaceId(), String.valueOf(startTime), String.valueOf(System.currentTimeMillis()),
                            "", getAdTypeCode(), buyer.getAppId(), buyer.getSpaceId()));
        }
    }

    /**
     * Asks the dispenser at most once; with a null dispenser result stays null, so a later call
     * asks again.
     */
    private void registerWorker() {
        if (result != null) return;  // 只向调度器登记一次
        result = scheduler != null ? scheduler.chooseWorker(this) : null;
    }

    /**
     * Always passes code 1004 and true, whether the SDK is missing or the ad failed to load.
     */
    private void notifyScheduler() {
        if (scheduler == null) return;
        scheduler.onBuyerFail(forwardList, buyer, getSource(), 1004, true);
    }

    /**
     * True only when a dispenser exists and its canRequest() allows this worker's result to be
     * used.
     */
    private boolean isSchedulerReady() {
        return scheduler != null && scheduler.canRequest();
    }

    @Override
    public AdSpacesBean.BuyerBean getBuyer() {
        return this.buyer;
    }

    @Override
    public AdState getStatus() {
        return this.state;
    }

    /**
     * Does nothing; the ad is displayed through attach(Activity).
     */
    @Override
    public void show() {
        // do nothing
    }

    /**
     * Lets the dispenser log this worker as not used (250.000) from outside the listener.
     */
    @Override
    public void reportFailure() {
        if (scheduler != null) {
            EventReporter.getInstance(context).report(
                    new AdEventRequest(AdConfig.appId, requestId, "250.000", "6", AdConfig.getInstance().getVersion(),
                            scheduler.getSpaceId(), String.valueOf(startTime), String.valueOf(System.currentTimeMillis()),
                            "", getAdTypeCode(), buyer.getAppId(), buyer.getSpaceId()));
        }
    }

    /**
     * Reports 280.250, the same code handleWorkerResult() sends on SUCCESS.
     */
    @Override
    public void reportExposure() {
        if (scheduler != null) {
            EventReporter.getInstance(context).report(
                    new AdEventRequest(AdConfig.appId, requestId, "280.250", "6", AdConfig.getInstance().getVersion(),
                            scheduler.getSpaceId(), String.valueOf(startTime), String.valueOf(System.currentTimeMillis()),
                            "", getAdTypeCode(), buyer.getAppId(), buyer.getSpaceId()));
        }
    }

    @Override
    public String getSource() {
        return "GDT"; //发送广告源
    }

    /**
     * Ad type code sent in every event this worker reports.
     */
    public String getAdTypeCode() {
        return "1012";
    }

}
