/*
 * Runs a single GDT rewarded-video request for one buyer and relays its outcome to a
 * RewardedVideoManager. load() initializes the SDK with the buyer's app id, records an event and
 * posts message 1, so the real request in loadRewardVideo() starts only after timeoutMillis. The
 * SDK listener updates adState, sends events and forwards callbacks to the manager. Errors go to
 * the handler as message 3, which reports a buyer failure. The manager's chooseWorker verdict is
 * fetched once into workerResult and later decides whether onAdLoaded is called once the video is
 * cached.
 */
package com.drabenix.ads.work.baidu;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;

import com.drabenix.ads.dispatch.AdState;
import com.drabenix.ads.dispense.AdConfig;
import com.drabenix.ads.dispense.AdWorkerCallback;
import com.drabenix.ads.dispense.RewardedVideoManager;
import com.drabenix.ads.dispense.WorkerResult;
import com.drabenix.ads.event.AdEventRequest;
import com.drabenix.ads.event.EventReporter;
import com.drabenix.ads.model.AdSpacesBean;
import com.drabenix.ads.model.EventItem;
import com.drabenix.ads.util.ClassChecker;
import com.drabenix.ads.work.AdWorker;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.util.AdError;

import java.util.List;
import java.util.Map;

/**
 * Runs one GDT rewarded-video request for a buyer on behalf of a RewardedVideoManager. load()
 * schedules the request, SDK callbacks become events and manager calls, and failures pass through
 * the handler. A null manager turns every entry point into a no-op.
 */
public class GdtRewardVideoWorker extends AdWorker implements AdWorkerCallback {
    /**
     * Used for SDK initialization, for building the ad object and for every EventReporter lookup.
     */
    private Context context;
    private String requestId;
    private AdSpacesBean.BuyerBean buyer;
    private RewardedVideoManager manager;
    /**
     * Only used when passed back to manager.handleBuyerFailure on a failure.
     */
    private List<AdSpacesBean.ForwardBean> forwards;
    /**
     * Used as the delay before the request begins (message 1), not as a limit on how long loading
     * may take.
     */
    private long timeoutMillis;
    /**
     * Stays null until loadRewardVideo runs, and show() reports code 1004 while it is null.
     */
    private RewardVideoAD rewardVideoAD;
    /**
     * Sent as a decimal string with every event, next to the current time, so both ends of the
     * request are recorded.
     */
    private long startTime;
    /**
     * Null until bindWorkerResult runs, and set at most once after that.
     */
    private WorkerResult workerResult = null;
    /**
     * Moves from ADDEFAULT to ADLOAD in onADLoad, to ADSHOW in onADExpose and to ADFAIL in
     * onError. It is exposed through getStatus.
     */
    private AdState adState = AdState.ADDEFAULT;
    /**
     * Both ids are set only in load(). loadRewardVideo passes them to RewardVideoAD, so it depends
     * on load() having run first.
     */
    private String appId;
    private String spaceId;
    @Override
    public String getSource(){
        return "GDT";
    }
    @Override
    public void attach(Activity activity) {
        show();
    }
    public String getAdTypeCode() {
        return "1012";
    }

    public GdtRewardVideoWorker(Context context, String requestId, long startTime, long timeoutMillis, AdSpacesBean.BuyerBean buyer, List<AdSpacesBean.ForwardBean> forwards, RewardedVideoManager manager) {
        this.context = context;
        this.requestId = requestId;
        this.startTime = startTime;
        this.timeoutMillis = timeoutMillis;
        this.buyer = buyer;
        this.manager = manager;
        this.forwards = forwards;
    }
    @Override
    public void load() {
        if (manager == null) return;
        // Checks by name that the SDK class is on the classpath before any SDK type is touched.
        if (!ClassChecker.isClassExists("com.qq.e.ads.rewardvideo.RewardVideoAD")) {
            // The failure is posted rather than reported inline, so the manager hears of it from
            // the handler's thread after load() has returned.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    reportTimeout();
                }
            }, 10);
            Log.e("AdHubs", "GDT sdk not import , will do nothing");
            return;
        }
        this.appId = buyer.getAppId();
        this.spaceId = buyer.getSpaceId();
        // The SDK is initialized before anything else, and the RewardVideoAD created later is
        // built with the same appId.
        GDTADManager.getInstance().initWith(context, appId);
        Log.d("AdHubs", getSource() + ":requestAd:" + appId + "====" + spaceId + "===" + timeoutMillis);
        EventReporter.getInstance(context).report(new AdEventRequest(AdConfig.appId,
                requestId, "250.200", "1",
                AdConfig.getInstance().getVersion(), manager.getPlacementId(),
                String.valueOf(startTime), String.valueOf(System.currentTimeMillis()), "",
                getAdTypeCode(), appId, spaceId));
        // Defers the request. With timeoutMillis 3000, message 1 arrives about three seconds later
        // and calls loadRewardVideo, unless the manager then has both state and load state at 2.
        handler.sendEmptyMessageDelayed(1, timeoutMillis);
    }
    @Override
    public void show() {
        // There are three outcomes: play the ad, report expiry (1011), or report a missing ad
        // (1004).
        if (rewardVideoAD != null) {
            boolean notShown = !rewardVideoAD.hasShown();
            long currentTime = SystemClock.elapsedRealtime();
            long expireTime = rewardVideoAD.getExpireTimestamp();
            // The ad counts as expired one second before its expire timestamp, compared with
            // elapsedRealtime. With an expire value of 50500 and a current value of 50000, 50000 <
            // 49500 is false, so onAdFailed(1011) is called.
            boolean notExpired = currentTime < (expireTime - 1000);//有效期内
            if (notShown && notExpired) {
                rewardVideoAD.showAD();
            } else {
                // An ad that has already been shown but has not expired makes no manager call
                // here.
                if (manager != null) {
                    if (!notExpired) {//1.广告过期
                        manager.onAdFailed(1011);
                    }
                }
            }
        }else{
            // This is reached when show() runs before the ad object exists, for example when the
            // SDK class was missing or the request never started.
            if(manager != null){
                manager.onAdFailed(1004);
            }

        }
    }
    /**
     * Records the start event through both reporting paths, builds the SDK ad with this worker's
     * listener, then starts loading it. All results come back through the listener methods below.
     */
    private void loadRewardVideo() {
        if (manager == null) return;

        EventReporter.getInstance(context).report(new AdEventRequest(AdConfig.appId,
                requestId, "255.200", "1",
                AdConfig.getInstance().getVersion(), manager.getPlacementId(),
                String.valueOf(startTime), String.valueOf(System.currentTimeMillis()), "",
                getAdTypeCode(), buyer.getAppId(), buyer.getSpaceId()));
        // The same code also goes to the manager's static event list as an EventItem tagged with
        // this worker's source.
        RewardedVideoManager.reportEvent("255.200", manager.getPlacementId(), new EventItem("255.200", String.valueOf(System.currentTimeMillis()), getSource()));

        rewardVideoAD = new RewardVideoAD(context, appId, spaceId, new RewardVideoADListener() {
            // These flags are per ad instance. Exposure and click events are reported once per
            // RewardVideoAD, but the manager callbacks are forwarded every time.
            boolean exposeReported = false;
            boolean clickReported = false;
            @Override
            public void onADLoad() {
                Log.d("AdHubs", "showGdtRewardVideo onADLoad()");
                // Loaded here means the ad data arrived. The video may still not be cached, which
                // onVideoCached signals.
                adState = AdState.ADLOAD;
                if (manager != null) {
                    EventReporter.getInstance(context).report(new AdEventRequest(AdConfig.appId,
                            requestId, "280.200", "1",
                            AdConfig.getInstance().getVersion(), manager.getPlacementId(),
                            String.valueOf(startTime), String.valueOf(System.currentTimeMillis()), "",
                            getAdTypeCode(), buyer.getAppId(), buyer.getSpaceId()));
                }
                // The manager's choice is fixed now, before caching finishes. The call in
                // showWhenCached then reuses this stored result instead of asking again.
                bindWorkerResult();
            }
            @Override
            public void onVideoCached() {
                Log.d("AdHubs", "showGdtRewardVideo onVideoCached()");
                // Once the video is cached, this worker registers and announces itself only while
                // the manager can still dispatch. Otherwise it just records 250.000, and only when
                // the manager's state is 2.
                if(isWorkerCached()){
                    showWhenCached();
                }else if(manager != null && manager.getState() == 2) {
                    EventReporter.getInstance(context).report(new AdEventRequest(AdConfig.appId,
                            requestId, "250.000", "1",
                            AdConfig.getInstance().getVersion(), manager.getPlacementId(),
                            String.valueOf(startTime), String.valueOf(System.currentTimeMillis()), "",
                            getAdTypeCode(), buyer.getAppId(), buyer.getSpaceId()));

                }
            }
            @Override
            public void onADShow() {
                Log.d("AdHubs", "showGdtRewardVideo onADShow()");

            }
            @Override
            public void onADExpose() {
                Log.d("AdHubs", "showGdtRewardVideo onADExposure()");
                adState = AdState.ADSHOW;
                // When the manager's load state is 2, the manager callback is skipped, but the
                // exposure event below is still sent the first time.
                if(manager != null && manager.getLoadState() != 2) {
                    manager.onAdShown(getSource());
                }
                if(!exposeReported) {
                    exposeReported = true;
                    if (manager != null) {
                        EventReporter.getInstance(context).report(new AdEventRequest(AdConfig.appId,
                                requestId, "280.300", "1",
                                AdConfig.getInstance().getVersion(), manager.getPlacementId(),
                                String.valueOf(startTime), String.valueOf(System.currentTimeMillis()), "",
                                getAdTypeCode(), buyer.getAppId(), buyer.getSpaceId()));
                        RewardedVideoManager.reportEvent("280.300", manager.getPlacementId(), new EventItem("280.300", String.valueOf(System.currentTimeMillis()), getSource()));
                    }
                }
            }
            @Override
            public void onReward() {
                Log.d("AdHubs", "showGdtRewardVideo onReward()");
                // There is no once-only flag here, so every reward callback sends 280.350 and
                // calls onRewarded.
                if(manager != null) {
                    EventReporter.getInstance(context).report(new AdEventRequest(AdConfig.appId,
                            requestId, "280.350", "1",
                            AdConfig.getInstance().getVersion(), manager.getPlacementId(),
                            String.valueOf(startTime), String.valueOf(System.currentTimeMillis()), "",
                            getAdTypeCode(), buyer.getAppId(), buyer.getSpaceId()));
                    manager.onRewarded();
                }
            }
            @Override
            public void onADClick() {
                Log.d("AdHubs", "showGdtRewardVideo onADClick()");
                if(manager != null && manager.getLoadState() != 2) {
                    manager .onAdClicked(getSource());
                }
                if(!clickReported) {
                    clickReported = true;
                    if (manager != null) {
                        EventReporter.getInstance(context).report(new AdEventRequest(AdConfig.appId,
                                requestId, "290.300", "1",
                                AdConfig.getInstance().getVersion(), manager.getPlacementId(),
                                String.valueOf(startTime), String.valueOf(System.currentTimeMillis()), "",
                                getAdTypeCode(), buyer.getAppId(), buyer.getSpaceId()));
                        RewardedVideoManager.reportEvent("290.300", manager.getPlacementId(), new EventItem("290.300", String.valueOf(System.currentTimeMillis()), getSource()));
                    }
                }
            }
            @Override
            public void onVideoComplete() {
                Log.d("AdHubs", "showGdtRewardVideo onVideoComplete()");
            }

            @Override
            /**
             * 视频播放页关闭事件
             */
            public void onADClose() {
                Log.d("AdHubs", "showGdtRewardVideo onADClose()");
                // As with exposure and click, the manager is told about the close only when its
                // load state is not 2.
                if(manager != null && manager.getLoadState() != 2) {
                    manager.onAdClosed(getSource());
                }
            }

            @Override
            public void onError(AdError error) {
                Log.d("AdHubs", "showGdtRewardVideo onError:" + error.getErrorMsg());
                // Sets the failure state at once, but the rest of the failure handling runs later
                // on the handler's thread.
                adState = AdState.ADFAIL;
                // The SDK message travels in obj and the numeric code in arg1. Case 3 of the
                // handler reads both when it builds the failure event.
                Message msg = handler.obtainMessage(3, error.getErrorMsg());
                msg.arg1 = error.getErrorCode();
                handler.sendMessage(msg);
            }
        }, false);
        // Starts the SDK fetch. onADLoad, onVideoCached or onError follow asynchronously.
        rewardVideoAD.loadAD();
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:// delayed start of the actual request
                    if (manager == null) return;
                    // Skips the request only when the manager reports 2 for both its state and its
                    // load state.
                    if (manager.getState() == 2 && manager.getLoadState() == 2) return;
                    loadRewardVideo();
                    break;
                // Message 3 comes only from onError.
                case 3://ADFAIL
                    // A failure without an error message is reported with an empty message, so the
                    // buyer failure and the event still go out.
                    if(msg.obj == null) msg.obj = "";
                    // The manager always gets code 1004 here. The SDK error code only reaches the
                    // event below.
                    reportTimeout();
                    if(manager != null) {
                        // The detailed event code depends on the load state: 280.501 when it is 2,
                        // otherwise 280.500. The static reportEvent below always uses 280.500.
                        if (manager.getLoadState() == 2) {
                            EventReporter.getInstance(context).report(new AdEventRequest(AdConfig.appId,
                                    requestId, "280.501", "1", AdConfig.getInstance().getVersion(), manager.getPlacementId(),
                                    String.valueOf(startTime), String.valueOf(System.currentTimeMillis()), (String) msg.obj,
                                    String.valueOf(msg.arg1), getAdTypeCode(), buyer.getAppId(), buyer.getSpaceId()));
                        } else {
                            EventReporter.getInstance(context).report(new AdEventRequest(AdConfig.appId,
                                    requestId, "280.500", "1", AdConfig.getInstance().getVersion(), manager.getPlacementId(),
                                    String.valueOf(startTime), String.valueOf(System.currentTimeMillis()), (String) msg.obj,
                                    String.valueOf(msg.arg1), getAdTypeCode(), buyer.getAppId(), buyer.getSpaceId()));
                        }
                        RewardedVideoManager.reportEvent("280.500", manager.getPlacementId(), new EventItem("280.500", String.valueOf(System.currentTimeMillis()), getSource()));
                    }
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * The video counts as usable only while the manager says it can still dispatch more workers.
     */
    private boolean isWorkerCached(){
        return manager != null && manager.canDispatchMore();
    }
    /**
     * Binds the manager's verdict if onADLoad has not already done so. SUCCESS sends 280.250 and
     * calls onAdLoaded. FAIL sends only 250.000. Any other result sends nothing.
     */
    private void showWhenCached(){
        if (manager == null) return;
        Map callbackMap = manager.getWorkers();
        // Logs the manager's worker map for tracing only. Nothing here reads from it.
        Log.d("AdHubs",getSource() + " RewardVideoWorkers:" + callbackMap.toString());
        bindWorkerResult();
        if (workerResult == WorkerResult.SUCCESS) {
            EventReporter.getInstance(context).report(new AdEventRequest(AdConfig.appId,
                    requestId, "280.250", "1",
                    AdConfig.getInstance().getVersion(), manager.getPlacementId(),
                    String.valueOf(startTime), String.valueOf(System.currentTimeMillis()), "",
                    getAdTypeCode(), buyer.getAppId(), buyer.getSpaceId()));
            if(manager != null) {
                manager.onAdLoaded(getSource());
            }
        }else if(workerResult == WorkerResult.FAIL){
            Log.d("AdHubs", "other worker shown," + getSource() + " remove");
            EventReporter.getInstance(context).report(new AdEventRequest(AdConfig.appId,
                    requestId, "250.000", "1",
                    AdConfig.getInstance().getVersion(), manager.getPlacementId(),
                    String.valueOf(startTime), String.valueOf(System.currentTimeMillis()), "",
                    getAdTypeCode(), buyer.getAppId(), buyer.getSpaceId()));
        }
    }
    /**
     * The manager is asked once per worker. A null result, or a null manager, leaves the field
     * open for a later call.
     */
    private void bindWorkerResult(){
        if(workerResult == null && manager != null){
            workerResult = manager.chooseWorker(this);
        }
    }

    /**
     * Called both for a missing SDK and for every SDK error, so the manager cannot tell these
     * causes apart through this call.
     */
    private void reportTimeout(){
        if (manager == null) return;
        // The manager always gets code 1004 and true, whatever the cause of the failure.
        manager.handleBuyerFailure(forwards, buyer, getSource(), 1004, true);
    }
    @Override
    public AdSpacesBean.BuyerBean getBuyer() {
        return buyer;
    }
    /**
     * Reflects the latest listener callback, so a worker that loaded and then failed reads ADFAIL.
     */
    @Override
    public AdState getStatus() {
        return adState;
    }
    /**
     * Sends the same 250.000 event as the FAIL branch of showWhenCached, without touching the
     * manager's callbacks.
     */
    @Override
    public void reportFailure() {
        if(manager != null) {
            EventReporter.getInstance(context).report(new AdEventRequest(AdConfig.appId,
                    requestId, "250.000", "1", AdConfig.getInstance().getVersion(), manager.getPlacementId(),
                    String.valueOf(startTime), String.valueOf(System.currentTimeMillis()), "",
                    getAdTypeCode(), buyer.getAppId(), buyer.getSpaceId()));
        }
    }

    @Override
    public void reportExposure() {
        if(manager != null) {
            EventReporter.getInstance(context).report(new AdEventRequest(AdConfig.appId,
                    requestId, "280.250", "1", AdConfig.getInstance().getVersion(), manager.getPlacementId(),
                    String.valueOf(startTime), String.valueOf(System.currentTimeMillis()), "",
                    getAdTypeCode(), buyer.getAppId(), buyer.getSpaceId()));
        }
    }
}
