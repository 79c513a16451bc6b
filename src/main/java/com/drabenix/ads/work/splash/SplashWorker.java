/*
 * Requests a splash ad from the DrabeNix SDK for a SplashAdManager, reports each lifecycle step as
 * an event and shows the ad in the parent view when the manager picks this worker. load() checks
 * that the SDK is present, initializes it with a privacy controller and queues handler message 1
 * after a delay; that message builds the SplashAd, and the SDK listener callbacks set adStatus and
 * tell the manager about loads, shows, clicks and closes. On load, reportAndShow asks the
 * manager's selectWorker once and caches the answer in workerResult. SDK errors travel through
 * handler message 3 to the manager's handleFail. show() does nothing until the SDK reports the ad
 * as loaded.
 */
package com.drabenix.ads.work.splash;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.ViewGroup;

import com.drabenix.ads.AdHubs;
import com.drabenix.ads.dispatch.AdState;
import com.drabenix.ads.dispense.AdConfig;
import com.drabenix.ads.dispense.AdWorkerCallback;
import com.drabenix.ads.dispense.SplashAdManager;
import com.drabenix.ads.dispense.WorkerResult;
import com.drabenix.ads.event.AdEventRequest;
import com.drabenix.ads.event.EventReporter;
import com.drabenix.ads.model.AdSpacesBean;
import com.drabenix.ads.model.EventItem;
import com.drabenix.ads.util.ClassChecker;
import com.drabenix.ads.work.AdWorker;
import com.hubcloud.adhubsdk.DrabeNix;
import com.hubcloud.adhubsdk.DrabeNixAdSdkController;
import com.hubcloud.adhubsdk.AdListener;
import com.hubcloud.adhubsdk.SplashAd;

import java.util.List;

/**
 * Splash worker backed by the DrabeNix SDK. load() schedules the SDK request on the handler, and the
 * SDK callbacks report events and hand results back to the SplashAdManager.
 */
public class SplashWorker extends AdWorker implements AdWorkerCallback {
    private Context context;
    private String requestTag;
    private long createTime;
    /**
     * Supplies the delays used in load(): getSleepTime() always, and getHotRequestDelay() when the
     * manager reports it has finished.
     */
    private AdSpacesBean.ForwardBean forward;
    private ViewGroup parentView;
    private AdSpacesBean.BuyerBean buyer;
    /**
     * Not read by this worker except to pass it unchanged to the manager's handleFail.
     */
    private List<AdSpacesBean.ForwardBean> forwards;
    private SplashAdManager spaceController;

    /**
     * Filled from buyer in load() and passed to the SDK init and the SplashAd constructor, so they
     * stay null if load() returns early.
     */
    private String appId;
    private String spaceId;

    /**
     * Stays null until handler message 1 runs loadSplashAd, which is why getExtra and showAdView
     * both check it.
     */
    private SplashAd splashAd;
    /**
     * Starts at ADDEFAULT and moves to ADLOAD, ADSHOW or ADFAIL only from the SDK listener
     * callbacks, in whatever order the SDK calls them.
     */
    private AdState adStatus = AdState.ADDEFAULT;

    /**
     * Null means the manager has not been asked yet; once set, resolveWorkerResult never asks
     * again, so selectWorker runs at most once per worker.
     */
    private WorkerResult workerResult = null;
    /**
     * The SDK renders into this container, and showAdView moves it into parentView only when the
     * ad is shown.
     */
    private ViewGroup splashContainer;

    @Override
    public String getSource() {
        return "DRABENIX";
    }

    /**
     * Fixed id sent as the source field of every event request and kept apart from getSource(),
     * which names the worker to the manager.
     */
    public String getSourceId() {
        return "6666";
    }

    @Override
    public AdState getStatus() {
        return adStatus;
    }

    @Override
    public AdSpacesBean.BuyerBean getBuyer() {
        return buyer;
    }

    public SplashWorker(
            Context context,
            String requestTag,
            long createTime,
            AdSpacesBean.ForwardBean forward,
            ViewGroup parentView,
            AdSpacesBean.BuyerBean buyer,
            List<AdSpacesBean.ForwardBean> forwards,
            SplashAdManager spaceController) {
        this.context = context;
        this.requestTag = requestTag;
        this.createTime = createTime;
        this.forward = forward;
        this.parentView = parentView;
        this.buyer = buyer;
        this.forwards = forwards;
        this.spaceController = spaceController;
        // Built here, before any request, because the same container is handed to the SplashAd in
        // loadSplashAd and attached to parentView later in showAdView.
        splashContainer = new SplashContainer(context);
    }

    @Override
    public void load() {
        // Every later step reports through the manager, so without one load() does nothing and
        // never reports failure.
        if (spaceController == null) {
            return;
        }
        // Without the DrabeNix SDK on the classpath, this reports failure code 3 to the manager. The
        // 10 ms post makes handleFail run after load() has returned, not inside the caller's
        // stack.
        if (!ClassChecker.isClassExists("com.hubcloud.adhubsdk.DrabeNix")) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    notifyDispatch(3);
                }
            }, 10);
            Log.e("AdHubs", "DrabeNix sdk not import , will do nothing");
            return;
        }

        appId = buyer.getAppId();
        spaceId = buyer.getSpaceId();
        long sleepTime = forward.getSleepTime();
        // A finished manager makes this a hot request that waits at least the hot delay, for
        // example sleep 200 and hot delay 500 gives 500 ms, while a manager that is not finished
        // waits the plain 200 ms.
        long time = SplashAdManager.getInstance(context).isFinished() ? Math.max(sleepTime, forward.getHotRequestDelay()) : sleepTime;
        // Each permission query first asks the AdHubs custom controller when one is set and
        // otherwise falls back to the SDK's default answer.
        DrabeNix.init(context, appId, new DrabeNixAdSdkController() {

            @Override
            public boolean isCanUseLocation() {
                if (AdHubs.getCustomController() != null) {
                    return AdHubs.getCustomController().isCanUseLocation();
                }
                return super.isCanUseLocation();
            }

            @Override
            public boolean isCanUsePhoneState() {
                if (AdHubs.getCustomController() != null) {
                    return AdHubs.getCustomController().isCanUsePhoneState();
                }
                return super.isCanUsePhoneState();
            }

            @Override
            public boolean isCanUseWifiState() {
                if (AdHubs.getCustomController() != null) {
                    return AdHubs.getCustomController().isCanUseWifiState();
                }
                return super.isCanUseWifiState();
            }

            @Override
            public boolean isCanUseGaid() {
                if (AdHubs.getCustomController() != null) {
                    return AdHubs.getCustomController().isCanUseGaid();
                }
                return super.isCanUseGaid();
            }

            @Override
            public boolean isCanUseOaid() {
                if (AdHubs.getCustomController() != null) {
                    return AdHubs.getCustomController().isCanUseOaid();
                }
                return super.isCanUseOaid();
            }
        });

        // Reported as soon as load() is accepted, before the delay, with createTime and the
        // current time so the two can be compared.
        EventReporter.getInstance(context).report(new AdEventRequest(
                AdConfig.appId,
                requestTag,
                "250.200",
                "2",
                AdConfig.getInstance().getVersion(),
                spaceController.getSpaceId(),
                String.valueOf(createTime),
                String.valueOf(System.currentTimeMillis()),
                "",
                getSourceId(),
                appId,
                spaceId));
        Log.d("AdHubs", getSource() + ":requestAd:" + appId + "====" + spaceId + "===" + time);
        // The request itself waits for the handler; case 1 may still skip it if the manager's
        // state and stage have both become 2 by then.
        handler.sendEmptyMessageDelayed(1, time);
    }

    /**
     * Reports the request start twice, once to EventReporter and once to the manager's
     * reportEvent, then builds the SplashAd with the container, listener and space id whose
     * callbacks drive the rest.
     */
    private void loadSplashAd() {
        EventReporter.getInstance(context).report(
                new AdEventRequest(
                        AdConfig.appId,
                        requestTag,
                        "255.200",
                        "2",
                        AdConfig.getInstance().getVersion(),
                        spaceController.getSpaceId(),
                        String.valueOf(createTime),
                        String.valueOf(System.currentTimeMillis()),
                        "",
                        getSourceId(),
                        buyer.getAppId(),
                        buyer.getSpaceId()));
        SplashAdManager.getInstance(context).reportEvent("255.200", spaceController.getSpaceId(), new EventItem("255.200", String.valueOf(System.currentTimeMillis()), getSource()));

        splashAd = new SplashAd(context, splashContainer, new AdListener() {
            @Override
            public void onAdLoaded() {
                Log.d("AdHubs", "showDrabeNixSplash onAdLoaded:" + System.currentTimeMillis());
                // The load is always reported at the end; it is shown only when the manager says
                // this worker is available, and when it is not and the manager's state is 2, the
                // 250.000 event is sent as well.
                adStatus = AdState.ADLOAD;
                if (isWorkerReady()) {
                    reportAndShow();
                } else {
                    if (spaceController.getState() == 2) {
                        EventReporter.getInstance(context).report(
                                new AdEventRequest(
                                        AdConfig.appId,
                                        requestTag,
                                        "250.000",
                                        "2",
                                        AdConfig.getInstance().getVersion(),
                                        spaceController.getSpaceId(),
                                        String.valueOf(createTime),
                                        String.valueOf(System.currentTimeMillis()),
                                        "",
                                        getSourceId(),
                                        buyer.getAppId(),
                                        buyer.getSpaceId()));
                    }
                }

                EventReporter.getInstance(context).report(new AdEventRequest(
                        AdConfig.appId,
                        requestTag,
                        "280.200",
                        "2",
                        AdConfig.getInstance().getVersion(),
                        spaceController.getSpaceId(),
                        String.valueOf(createTime),
                        String.valueOf(System.currentTimeMillis()),
                        "",
                        getSourceId(),
                        buyer.getAppId(),
                        buyer.getSpaceId()));
            }

            @Override
            public void onAdShown() {
                Log.d("AdHubs", "showDrabeNixSplash onAdShown()");
                // The manager hears about the show only when its stage is not 2, but both event
                // reports below happen either way.
                adStatus = AdState.ADSHOW;
                if (spaceController != null && spaceController.getStage() != 2) {
                    spaceController.onAdShown(getSource(), 0);
                }
                EventReporter.getInstance(context).report(new AdEventRequest(
                        AdConfig.appId,
                        requestTag,
                        "280.300",
                        "2",
                        AdConfig.getInstance().getVersion(),
                        spaceController.getSpaceId(),
                        String.valueOf(createTime),
                        String.valueOf(System.currentTimeMillis()),
                        "",
                        getSourceId(),
                        buyer.getAppId(),
                        buyer.getSpaceId()));
                SplashAdManager.getInstance(context).reportEvent("280.300", spaceController.getSpaceId(), new EventItem("280.300", String.valueOf(System.currentTimeMillis()), getSource()));

            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.d("AdHubs", "showDrabeNixSplash onAdFailedToLoad:" + errorCode);
                adStatus = AdState.ADFAIL;
                // The error code is boxed into msg.obj so the handler can hand it to handleFail on
                // the handler's looper rather than in the SDK callback.
                Message errorMessage = handler.obtainMessage(3, errorCode);
                handler.sendMessage(errorMessage);
            }

            @Override
            public void onAdClosed() {
                Log.d("AdHubs", "showDrabeNixSplash onAdClosed()");
                // Close and click only forward to the manager; no adStatus change is made for
                // either.
                spaceController.onAdClosed(getSource());
            }

            @Override
            public void onAdClicked() {
                Log.d("AdHubs", "showDrabeNixSplash onAdClicked()");
                spaceController.onAdClicked(getSource());
                EventReporter.getInstance(context).report(new AdEventRequest(
                        AdConfig.appId,
                        requestTag,
                        "290.300",
                        "2",
                        AdConfig.getInstance().getVersion(),
                        spaceController.getSpaceId(),
                        String.valueOf(createTime),
                        String.valueOf(System.currentTimeMillis()),
                        "",
                        getSourceId(),
                        buyer.getAppId(),
                        buyer.getSpaceId()));
                SplashAdManager.getInstance(context).reportEvent("290.300", spaceController.getSpaceId(), new EventItem("290.300", String.valueOf(System.currentTimeMillis()), getSource()));
            }
        }, spaceId);
        // The four values are passed straight to the SDK, presumably as left, top, right and
        // bottom padding.
        splashAd.setCloseButtonPadding(10, 20, 10, 10);
    }

    @Override
    public String getExtra() {
        // Price as reported by the SDK, or null before loadSplashAd has built the SplashAd.
        return splashAd == null ? null : splashAd.getPrice();
    }

    @Override
    public void show() {
        // Path for the manager to show this worker later, with the same loaded and parent guards
        // as the automatic path in reportAndShow.
        Log.d("AdHubs", getSource() + " out make show ad");
        showAdView();
    }

    /**
     * Runs from onAdLoaded when the manager is available; the cached selection result decides
     * whether this worker reports exposure and shows or reports that it lost.
     */
    private void reportAndShow() {
        if (spaceController == null) {
            return;
        }
        Log.d("AdHubs", "splashWorkers:" + spaceController.getWorkers().toString());
        resolveWorkerResult();
        if (workerResult == WorkerResult.SUCCESS) {
            EventReporter.getInstance(context).report(new AdEventRequest(
                    AdConfig.appId,
                    requestTag,
                    "280.250",
                    "2",
                    AdConfig.getInstance().getVersion(),
                    spaceController.getSpaceId(),
                    String.valueOf(createTime),
                    String.valueOf(System.currentTimeMillis()),
                    "",
                    getSourceId(),
                    buyer.getAppId(),
                    buyer.getSpaceId()));
            // The manager is told of the load before the view is attached, so its own bookkeeping
            // runs ahead of showAd().
            spaceController.onAdLoaded(getSource());
            showAdView();
        } else if (workerResult == WorkerResult.FAIL) {
            Log.d("AdHubs", "other worker shown," + getSource() + " remove");
            EventReporter.getInstance(context).report(
                    new AdEventRequest(
                            AdConfig.appId,
                            requestTag,
                            "250.000",
                            "2",
                            AdConfig.getInstance().getVersion(),
                            spaceController.getSpaceId(),
                            String.valueOf(createTime),
                            String.valueOf(System.currentTimeMillis()),
                            "",
                            getSourceId(),
                            buyer.getAppId(),
                            buyer.getSpaceId()));
        }
    }

    private void showAdView() {
        // Showing requires a built and loaded ad and a parent; removeAllViews then clears the
        // parent so the splash container is its only child.
        if (splashAd == null || !splashAd.isLoaded() || parentView == null) return;
        parentView.removeAllViews();
        parentView.addView(splashContainer);
        splashAd.showAd();
    }

    private void resolveWorkerResult() {
        // The early return keeps the first answer even if the manager would now choose
        // differently.
        if (workerResult != null || spaceController == null) {
            return;
        }
        workerResult = spaceController.selectWorker(this);
    }

    /**
     * Sends the same 280.250 event as the success branch of reportAndShow, for callers that show
     * the ad without going through it.
     */
    @Override
    public void reportExposure() {
        if (spaceController == null) {
            return;
        }
        EventReporter.getInstance(context).report(new AdEventRequest(
                AdConfig.appId,
                requestTag,
                "280.250",
                "2",
                AdConfig.getInstance().getVersion(),
                spaceController.getSpaceId(),
                String.valueOf(createTime),
                String.valueOf(System.currentTimeMillis()),
                "",
                getSourceId(),
                buyer.getAppId(),
                buyer.getSpaceId()));
    }

    /**
     * Sends the 250.000 event used elsewhere when this worker is not shown.
     */
    @Override
    public void reportFailure() {
        EventReporter.getInstance(context).report(new AdEventRequest(
                AdConfig.appId,
                requestTag,
                "250.000",
                "2",
                AdConfig.getInstance().getVersion(),
                spaceController.getSpaceId(),
                String.valueOf(createTime),
                String.valueOf(System.currentTimeMillis()),
                "",
                getSourceId(),
                buyer.getAppId(),
                buyer.getSpaceId()));

    }

    /**
     * Every failure, both a missing SDK (code 3) and an SDK error code, reaches the manager
     * through this one call with the last argument true.
     */
    private void notifyDispatch(int code) {
        spaceController.handleFail(forwards, buyer, getSource(), code, true);
    }

    // what == 1: delayed start of the SDK request, what == 3: load failed with the error code in obj
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        // A no-argument Handler binds to the looper of the thread that constructs this worker, so
        // both the delayed request and failure handling run there.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 3:
                    // A message 3 without a code is dropped, so handleFail is not called and
                    // nothing is reported.
                    if (msg.obj == null) {
                        return;
                    }
                    Integer errorCode = (Integer) msg.obj;
                    // The manager is notified before the event reports; the null check only guards
                    // the reports that follow.
                    notifyDispatch(errorCode);
                    if (spaceController == null) {
                        return;
                    }
                    // Stage 2 selects the 280.501 event instead of 280.500, and both pass the
                    // error code as the two error fields, for example code 40001 fills both with
                    // "40001".
                    if (spaceController.getStage() != 2) {
                        EventReporter.getInstance(context).report(new AdEventRequest(
                                AdConfig.appId,
                                requestTag,
                                "280.500",
                                "2",
                                AdConfig.getInstance().getVersion(),
                                spaceController.getSpaceId(),
                                String.valueOf(createTime),
                                String.valueOf(System.currentTimeMillis()),
                                String.valueOf(errorCode),
                                String.valueOf(errorCode),
                                getSourceId(),
                                buyer.getAppId(),
                                buyer.getSpaceId()));
                    } else {
                        EventReporter.getInstance(context).report(new AdEventRequest(
                                AdConfig.appId,
                                requestTag,
                                "280.501",
                                "2",
                                AdConfig.getInstance().getVersion(),
                                spaceController.getSpaceId(),
                                String.valueOf(createTime),
                                String.valueOf(System.currentTimeMillis()),
                                String.valueOf(errorCode),
                                String.valueOf(errorCode),
                                getSourceId(),
                                buyer.getAppId(),
                                buyer.getSpaceId()));
                    }
                    // Unlike the EventReporter call above, the manager always records 280.500,
                    // whatever its stage.
                    SplashAdManager.getInstance(context).reportEvent("280.500", spaceController.getSpaceId(), new EventItem("280.500", String.valueOf(System.currentTimeMillis()), getSource()));
                    break;
                case 1: {
                    if (spaceController == null) {
                        return;
                    }
                    // When the manager's state and stage are both 2, the delayed request is
                    // dropped, so loadSplashAd never runs, splashAd stays null and nothing is
                    // reported.
                    if (spaceController.getState() == 2 && spaceController.getStage() == 2) {
                        return;
                    }
                    loadSplashAd();
                    break;
                }
            }
        }
    };

    /**
     * Availability is decided entirely by the manager's isAvailable(), with no null check, so it
     * relies on onAdLoaded running only after load() passed its manager check.
     */
    private boolean isWorkerReady() {
        return spaceController.isAvailable();
    }
}
