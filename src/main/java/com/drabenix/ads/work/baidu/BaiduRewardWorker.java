/*
 * Loads and plays a Baidu rewarded video on behalf of a RewardedVideoManager dispatcher, and
 * reports each stage as an event. load() checks that the SDK class exists, registers the app id
 * and reports the request. It then waits timeoutMillis before posting message 1, and the handler
 * responds by calling loadAd(), which creates the RewardVideoAd with a listener and starts the
 * download. The listener updates adState and passes show, click, close and reward on to the
 * dispatcher. Both failure callbacks go through handler message 3, which hands the buyer's
 * forwards back to the dispatcher. After a successful download the dispatcher decides once whether
 * this worker wins, and attach() shows the ad if it is ready.
 */
package com.drabenix.ads.work.baidu;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.drabenix.ads.dispense.AdConfig;
import com.drabenix.ads.dispense.AdWorkerCallback;
import com.drabenix.ads.dispense.RewardedVideoManager;
import com.drabenix.ads.dispense.WorkerResult;
import com.drabenix.ads.dispatch.AdState;
import com.drabenix.ads.event.AdEventRequest;
import com.drabenix.ads.event.EventReporter;
import com.drabenix.ads.model.AdSpacesBean;
import com.drabenix.ads.model.EventItem;
import com.drabenix.ads.util.ClassChecker;
import com.drabenix.ads.work.AdWorker;
import com.baidu.mobads.AdView;
import com.baidu.mobads.rewardvideo.RewardVideoAd;

import java.util.List;
import java.util.Map;

public class BaiduRewardWorker extends AdWorker implements AdWorkerCallback {
    private Context context;
    private RewardVideoAd rewardVideoAd;
    private String appId;
    private String spaceId;
    private String requestId;
    private long requestTime;
    /**
     * Used only as the delay before message 1 starts the SDK request in loadAd; it does not cut
     * off a download already in progress.
     */
    private long timeoutMillis;
    private RewardedVideoManager dispatcher;
    private AdSpacesBean.BuyerBean buyer;
    private List<AdSpacesBean.ForwardBean> forwards;
    /**
     * Stays null until registerWorker asks the dispatcher, so chooseWorker is called at most once
     * per worker instance.
     */
    private WorkerResult workerResult = null;
    /**
     * Starts as ADDEFAULT and is changed only by the listener callbacks (ADLOAD, ADSHOW, ADFAIL);
     * getStatus returns it as it stands.
     */
    private AdState adState = AdState.ADDEFAULT;

    /**
     * Only stores its arguments; nothing is requested until load() is called.
     */
    public BaiduRewardWorker(Context context, String requestId, long requestTime, long timeoutMillis, AdSpacesBean.BuyerBean buyer, List<AdSpacesBean.ForwardBean> forwards, RewardedVideoManager adWorkCallback) {
        this.context = context;
        this.requestId = requestId;
        this.requestTime = requestTime;
        this.timeoutMillis = timeoutMillis;
        this.buyer = buyer;
        dispatcher = adWorkCallback;
        this.forwards = forwards;
    }

    @Override
    public void load() {
        // Without a dispatcher there is nowhere to deliver results or forwards, so the whole load
        // is skipped.
        if (dispatcher == null) return;
        // The SDK class is checked by name before any Baidu type is used, so an app built without
        // the SDK goes to the forwards instead of reaching the Baidu calls below.
        boolean isAvailable = ClassChecker.isClassExists("com.baidu.mobads.rewardvideo.RewardVideoAd");

        if(!isAvailable) {
            // The forwarding is posted 10 ms later rather than called directly, so the dispatcher
            // sees this failure only after load() has returned.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dispatchForwards();
                }
            }, 10);
            Log.e("AdHubs", "BAIDU sdk not import , will do nothing");
            return;
        }

        appId = buyer.getAppId();
        spaceId = buyer.getSpaceId();
        // The app id has to be set on the SDK before loadAd builds the RewardVideoAd for spaceId.
        AdView.setAppSid(context, appId);
        EventReporter.getInstance(context).report(new AdEventRequest(AdConfig.appId, requestId, "250.200",
                "1", AdConfig.getInstance().getVersion(), dispatcher.getPlacementId(), String.valueOf(requestTime),
                String.valueOf(System.currentTimeMillis()), "", getPlatformCode(), buyer.getAppId(), buyer.getSpaceId()));
        Log.d("AdHubs", getSource() + ":requestAd:" + appId + "====" + spaceId+"==="+timeoutMillis);
        // The real request waits timeoutMillis. For example, with 3000 the handler receives
        // message 1 three seconds later and calls loadAd unless the dispatcher's state and load
        // state are both 2 by then.
        handler.sendEmptyMessageDelayed(1, timeoutMillis);
    }

    /**
     * The request event goes to two places, the per-worker EventReporter and the manager's static
     * reportEvent, before the SDK object is created.
     */
    private void loadAd() {
        if (dispatcher == null) return;
        EventReporter.getInstance(context).report(new AdEventRequest(AdConfig.appId, requestId, "255.200",
                "1", AdConfig.getInstance().getVersion(), dispatcher.getPlacementId(), String.valueOf(requestTime),
                String.valueOf(System.currentTimeMillis()), "", getPlatformCode(), buyer.getAppId(), buyer.getSpaceId()));
        RewardedVideoManager.reportEvent("255.200", dispatcher.getPlacementId(), new EventItem("255.200",
                String.valueOf(System.currentTimeMillis()), getSource()));

        rewardVideoAd = new RewardVideoAd(context, spaceId, new RewardVideoAd.RewardVideoAdListener() {
            // These flags belong to this one listener, so the show and click events are reported
            // at most once per ad object. The dispatcher calls above them are not deduplicated.
            boolean  shownReported = false;
            boolean clickReported = false;
            @Override
            public void onAdShow() {
                Log.d("AdHubs", "showBdRewardedVideo onAdShow");
                adState = AdState.ADSHOW;
                // The dispatcher is notified only while its load state is not 2. The click and
                // close callbacks use the same guard.
                if (null != dispatcher && dispatcher.getLoadState() != 2) {
                    dispatcher.onAdShown(getSource());
                }
                if (!shownReported) {
                    shownReported = true;
                    if (null != dispatcher) {
                        EventReporter.getInstance(context).report(new AdEventRequest(AdConfig.appId, requestId, "280.300",
                                "1", AdConfig.getInstance().getVersion(), dispatcher.getPlacementId(), String.valueOf(requestTime),
                                String.valueOf(System.currentTimeMillis()), "", getPlatformCode(), buyer.getAppId(), buyer.getSpaceId()));
                        RewardedVideoManager.reportEvent("280.300", dispatcher.getPlacementId(), new EventItem("280.300",
                                String.valueOf(System.currentTimeMillis()), getSource()));
                    }
                }
            }

            @Override
            public void onAdClick() {
                Log.d("AdHubs", "showBdRewardedVideo onAdClick");
                if (null != dispatcher && dispatcher.getLoadState() != 2) {
                    dispatcher.onAdClicked(getSource());
                }
                if (!clickReported) {
                    clickReported = true;
                    if (null != dispatcher) {
                        EventReporter.getInstance(context).report(new AdEventRequest(AdConfig.appId, requestId, "290.300",
                                "1", AdConfig.getInstance().getVersion(), dispatcher.getPlacementId(), String.valueOf(requestTime),
                                String.valueOf(System.currentTimeMillis()), "", getPlatformCode(), buyer.getAppId(), buyer.getSpaceId()));
                        RewardedVideoManager.reportEvent("290.300", dispatcher.getPlacementId(), new EventItem("290.300",
                                String.valueOf(System.currentTimeMillis()), getSource()));
                    }
                }
            }

            @Override
            public void onAdClose(float v) {
                Log.d("AdHubs", "showBdRewardedVideo onAdClose");
                if (null != dispatcher && dispatcher.getLoadState() != 2) {
                    dispatcher.onAdClosed(getSource());
                }
            }

            @Override
            public void onAdFailed(String s) {
                Log.d("AdHubs", "showBdRewardedVideo onAdFailed: " + s);
                adState = AdState.ADFAIL;
                // A failure is turned into message 3 so it is handled on the handler's looper. A
                // null SDK message is replaced by an empty string because the handler ignores
                // messages whose obj is null.
                Message msg = handler.obtainMessage(3, null == s ? "" : s);
                handler.sendMessage(msg);
            }

            @Override
            public void onVideoDownloadSuccess() {
                Log.d("AdHubs", "showBdRewardedVideo onVideoDownloadSuccess");
                adState = AdState.ADLOAD;
                if (null != dispatcher) {
                    EventReporter.getInstance(context).report(new AdEventRequest(AdConfig.appId, requestId, "280.200",
                            "1", AdConfig.getInstance().getVersion(), dispatcher.getPlacementId(), String.valueOf(requestTime),
                            String.valueOf(System.currentTimeMillis()), "", getPlatformCode(), buyer.getAppId(), buyer.getSpaceId()));
                }
                // If the dispatcher can still dispatch more, this worker competes through
                // reportWorkerResult. Otherwise onAdLoaded is never called from here, and only
                // when the dispatcher's state is 2 is the 250.000 event reported.
                if (hasNextWorker()) {
                    reportWorkerResult();
                } else if (null != dispatcher && dispatcher.getState() == 2) {
                    EventReporter.getInstance(context).report(new AdEventRequest(AdConfig.appId, requestId, "250.000",
                            "1", AdConfig.getInstance().getVersion(), dispatcher.getPlacementId(), String.valueOf(requestTime),
                            String.valueOf(System.currentTimeMillis()), "", getPlatformCode(), buyer.getAppId(), buyer.getSpaceId()));
                }

            }

            @Override
            public void onVideoDownloadFailed() {
                Log.d("AdHubs", "showBdRewardedVideo onVideoDownloadFailed");
                adState = AdState.ADFAIL;
                // A fixed reason string is passed so the handler's null check never drops this
                // failure.
                Message msg = handler.obtainMessage(3, "onVideoDownloadFailed");
                handler.sendMessage(msg);
            }

            @Override
            public void playCompletion() {
                Log.d("AdHubs", "showBdRewardedVideo playCompletion");
                if (null != dispatcher) {
                    EventReporter.getInstance(context).report(new AdEventRequest(AdConfig.appId, requestId, "280.350",
                            "1", AdConfig.getInstance().getVersion(), dispatcher.getPlacementId(), String.valueOf(requestTime),
                            String.valueOf(System.currentTimeMillis()), "", getPlatformCode(), buyer.getAppId(), buyer.getSpaceId()));
                    // The reward is granted only on playCompletion, after the completion event has
                    // been reported. Closing the ad early does not trigger it.
                    dispatcher.onRewarded();
                }
            }
        }, true);


        rewardVideoAd.load();
    }

    @Override
    public void show() {


    }

    @Override
    public void attach(Activity activity) {
        // The ad is shown only if it exists and the SDK reports it ready. Otherwise, for example
        // when attach runs before the download finishes, the dispatcher receives failure code
        // 1015.
        if (rewardVideoAd != null && rewardVideoAd.isReady()) {
            rewardVideoAd.show();
        } else {
            if (null == dispatcher) return;
            dispatcher.onAdFailed(1015);
        }
    }

    // what 1: the request delay has passed, start loading; what 3: loading failed, obj holds the reason
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 1:
                    if (null == dispatcher) return;
                    // When both the dispatcher's state and its load state are 2, the delayed load
                    // does nothing, so no SDK request is made for this buyer.
                    if (dispatcher.getState() == 2 && dispatcher.getLoadState() == 2) {
                    } else {
                        loadAd();
                    }
                    break;
                case 3:
                    // A null reason drops the message entirely: nothing is forwarded and nothing
                    // is reported. Both failure callbacks pass a reason; onAdFailed passes the
                    // SDK's text, or an empty string when the SDK gives none.
                    if (null == msg.obj) return;
                    // The forwards are always handed back before anything is reported. The
                    // worker-level event code depends on the load state, 280.500 when it is not 2
                    // and 280.501 when it is, while the manager-level event is always 280.500.
                    dispatchForwards();
                    if (null != dispatcher) {
                        if (dispatcher.getLoadState() != 2) {
                            EventReporter.getInstance(context).report(new AdEventRequest(AdConfig.appId, requestId, "280.500",
                                    "1", AdConfig.getInstance().getVersion(), dispatcher.getPlacementId(), String.valueOf(requestTime),
                                    String.valueOf(System.currentTimeMillis()), (String) msg.obj, getPlatformCode(), buyer.getAppId(), buyer.getSpaceId()));
                        } else {
                            EventReporter.getInstance(context).report(new AdEventRequest(AdConfig.appId, requestId, "280.501",
                                    "1", AdConfig.getInstance().getVersion(), dispatcher.getPlacementId(), String.valueOf(requestTime),
                                    String.valueOf(System.currentTimeMillis()), (String) msg.obj, getPlatformCode(), buyer.getAppId(), buyer.getSpaceId()));

                        }
                        RewardedVideoManager.reportEvent("280.500", dispatcher.getPlacementId(), new EventItem(
                                "280.500", String.valueOf(System.currentTimeMillis()), getSource()));
                    }
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * The dispatcher's decision is fetched once through registerWorker. SUCCESS reports 280.250
     * and tells the dispatcher the ad is loaded, FAIL only reports 250.000, and any other result,
     * including null, does nothing further.
     */
    private void reportWorkerResult() {
        if (dispatcher == null) return;
        Map workers = dispatcher.getWorkers();
        Log.d("AdHubs", getSource() + " RewardVideoWorkers:" + workers.toString());
        registerWorker();
        if (workerResult == WorkerResult.SUCCESS) {
            EventReporter.getInstance(context).report(new AdEventRequest(AdConfig.appId, requestId, "280.250",
                    "1", AdConfig.getInstance().getVersion(), dispatcher.getPlacementId(), String.valueOf(requestTime),
                    String.valueOf(System.currentTimeMillis()), "", getPlatformCode(), buyer.getAppId(), buyer.getSpaceId()));
            if (null != dispatcher) {
                dispatcher.onAdLoaded(getSource());
            }
        } else if (workerResult == WorkerResult.FAIL) {
            Log.d("AdHubs", "other worker shown," + getSource() + " remove");
            EventReporter.getInstance(context).report(new AdEventRequest(AdConfig.appId, requestId, "250.000",
                    "1", AdConfig.getInstance().getVersion(), dispatcher.getPlacementId(), String.valueOf(requestTime),
                    String.valueOf(System.currentTimeMillis()), "", getPlatformCode(), buyer.getAppId(), buyer.getSpaceId()));
        }
    }

    private void registerWorker() {
        // Because the first answer is kept, a repeated download success reuses the earlier
        // decision instead of asking the dispatcher again.
        if (workerResult == null) {
            if (null != dispatcher) {
                workerResult = dispatcher.chooseWorker(this);
            }
        }
    }

    private void dispatchForwards() {
        if (null == dispatcher) return;
        // The dispatcher receives the forward list with this buyer, the source name, code 1015 and
        // the flag true. It is the same call whether the SDK is missing or a load failed.
        dispatcher.handleBuyerFailure(forwards, buyer, getSource(), 1015, true);
    }

    /**
     * This returns false when there is no dispatcher, so onVideoDownloadSuccess then takes its
     * non-competing branch.
     */
    private boolean hasNextWorker() {
        return dispatcher != null && dispatcher.canDispatchMore();
    }

    @Override
    public AdSpacesBean.BuyerBean getBuyer() {
        return buyer;
    }

    @Override
    public AdState getStatus() {
        return adState;
    }

    @Override
    public String getSource() {
        return "BAIDU";
    }

    /**
     * This code is sent as a field in every AdEventRequest this worker builds.
     */
    public String getPlatformCode() {
        return "1018";
    }

    @Override
    public void reportFailure() {
        if (null != dispatcher) {
            EventReporter.getInstance(context).report(new AdEventRequest(AdConfig.appId, requestId, "250.000",
                    "1", AdConfig.getInstance().getVersion(), dispatcher.getPlacementId(), String.valueOf(requestTime),
                    String.valueOf(System.currentTimeMillis()), "", getPlatformCode(), buyer.getAppId(), buyer.getSpaceId()));
        }
    }

    @Override
    public void reportExposure() {
        // This sends the same 280.250 event that reportWorkerResult sends on SUCCESS, so a caller
        // that uses both records the event twice.
        if (null != dispatcher) {
            EventReporter.getInstance(context).report(new AdEventRequest(AdConfig.appId, requestId, "280.250",
                    "1", AdConfig.getInstance().getVersion(), dispatcher.getPlacementId(), String.valueOf(requestTime),
                    String.valueOf(System.currentTimeMillis()), "", getPlatformCode(), buyer.getAppId(), buyer.getSpaceId()));

        }
    }

}
