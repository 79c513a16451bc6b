/*
 * Loads one native express ad from the ad SDK for a single buyer and hands the rendered view to
 * the NativeAdLoader controller. load() checks that the SDK classes are present, initialises the
 * SDK, reports an event and posts message 1 after timeoutMillis. The handler then calls
 * loadNativeAd(), which requests one ad, binds the interaction listener and starts rendering. A
 * render success stores the view, and dispatchResult lets the controller select this worker. Load
 * errors, empty results and render failures all become message 3, which asks the controller to
 * fall back to the forwards and reports a failure. adState, adView and expressAd are written by
 * SDK callbacks and read by the controller through the getters.
 */
package com.drabenix.ads.work.csj;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.drabenix.ads.dispatch.AdState;
import com.drabenix.ads.dispense.AdConfig;
import com.drabenix.ads.dispense.AdWorkerCallback;
import com.drabenix.ads.dispense.NativeAdLoader;
import com.drabenix.ads.dispense.AdSdkManager;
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

/**
 * Each instance serves one request: the controller, buyer and forwards are fixed at construction,
 * and every report carries requestId, requestTime and the buyer's app and space ids.
 */
public class CsjNativeAdWorker extends AdWorker implements AdWorkerCallback {
    /**
     * spaceId and appId are set only in load(), after the SDK check, so loadNativeAd depends on
     * load() having run first.
     */
    private String spaceId;
    private String appId;
    private Context context;
    private String requestId;
    private long requestTime;
    private long timeoutMillis;
    private AdSpacesBean.BuyerBean buyer;
    private List<AdSpacesBean.ForwardBean> forwards;
    private NativeAdLoader controller;
    /**
     * Set only in onRenderSuccess, so getView returns null until rendering succeeds.
     */
    private View adView;
    private TTNativeExpressAd expressAd;
    private TTAdNative csjAdNative;
    /**
     * Values of zero or below are replaced when loading starts: the width becomes the screen width
     * and the height becomes 0.
     */
    private float expressWidth;
    private float expressHeight;
    /**
     * Caches controller.selectWorker(this), so the controller is asked at most once per worker.
     */
    private WorkerResult workStatus = null;
    /**
     * Becomes ADLOAD on a load callback, ADFAIL on a load or render error, and ADSHOW when the ad
     * is shown.
     */
    private AdState adState = AdState.ADDEFAULT;

    // what 1: the delay has elapsed, start loading; what 3: loading or rendering failed
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 3:
                    // Both failure paths put the SDK's message text in obj; a null obj is
                    // replaced with empty text so the fallback and the failure report still run.
                    if (msg.obj == null) msg.obj = "";
                    // The fallback runs before the failure report, and like the report it does
                    // nothing when there is no controller.
                    fallbackToForwards();

                    if (controller != null) {
                        // The reported code depends on the stage: 280.500 unless the stage is 2,
                        // then 280.501. The loader event below always uses 280.500.
                        if(controller.getStage() != 2){
                            // arg1 carries the SDK error code. The empty-list path never sets it,
                            // so obtainMessage leaves it at 0 and "0" is reported.
                            EventReporter.getInstance(context).report(new AdEventRequest(AdConfig.appId, requestId, "280.500","5", AdConfig.getInstance().getVersion(), controller.getPositionId(), String.valueOf(requestTime), String.valueOf(System.currentTimeMillis()), (String)msg.obj, String.valueOf(msg.arg1),getPlatformCode(),buyer.getAppId(),buyer.getSpaceId()));
                        }else{
                            EventReporter.getInstance(context).report(new AdEventRequest(AdConfig.appId, requestId, "280.501","5", AdConfig.getInstance().getVersion(), controller.getPositionId(), String.valueOf(requestTime), String.valueOf(System.currentTimeMillis()), (String)msg.obj, String.valueOf(msg.arg1),getPlatformCode(),buyer.getAppId(),buyer.getSpaceId()));
                        }

                        NativeAdLoader.sendEvent("280.500", controller.getPositionId(), new EventItem("280.500", String.valueOf(System.currentTimeMillis()), getSource()));
                    }
                    break;
                case 1:
                    if (controller == null) return;
                    // Loading is skipped only when state and stage are both 2. For example, state
                    // 2 with stage 1 still loads.
                    if (controller.getState() != 2
                            || controller.getStage() != 2) {
                        loadNativeAd();
                    }
                    break;
            }
        }
    };

    public CsjNativeAdWorker(Context context, String requestId, long requestTime, long timeoutMillis, AdSpacesBean.BuyerBean buyerBean, List<AdSpacesBean.ForwardBean> forwards, NativeAdLoader controller, float expressWidth, float expressHeight) {
        this.context = context;
        this.requestId = requestId;
        this.requestTime = requestTime;
        this.timeoutMillis = timeoutMillis;
        this.buyer = buyerBean;
        this.controller = controller;
        this.forwards = forwards;
        this.expressWidth = expressWidth;
        this.expressHeight = expressHeight;
    }

    @Override
    public String getSource() {
        return "CSJ";
    }
    public String getPlatformCode() { return "1013"; }
    @Override
    public AdSpacesBean.BuyerBean getBuyer() {
        return buyer;
    }


    @Override
    public AdState getStatus() {
        return adState;
    }


    @Override
    public void load() {
        // Without a controller, nothing is loaded, reported or sent to the fallback.
        if (controller == null) return;

        boolean isSDKImported = ClassChecker.isClassExists("com.bytedance.sdk.openadsdk.TTAdNative");
        // The fallback is posted 10 ms later through the handler instead of being called directly,
        // so load() returns to its caller before the controller handles the failure.
        if (!isSDKImported) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    fallbackToForwards();
                }
            }, 10L);

            Log.e("AdHubs", "CSJ sdk not import , will do nothing");
            return;
        }

        appId = buyer.getAppId();
        spaceId = buyer.getSpaceId();
        // Must run before loadNativeAd, which takes its ad manager from
        // AdSdkManager.getAdManager().
        AdSdkManager.init(context, appId);

        EventReporter.getInstance(context).report(new AdEventRequest(AdConfig.appId, requestId, "250.200","5", AdConfig.getInstance().getVersion(), controller.getPositionId(), String.valueOf(requestTime),String.valueOf(System.currentTimeMillis()),"",getPlatformCode(),buyer.getAppId(),buyer.getSpaceId()));

        Log.d("AdHubs", getSource() + ":requestAd:" + appId + "====" + spaceId + "===" + timeoutMillis);
        // timeoutMillis is used as the delay before loading starts, not as a limit on loading. A
        // value of 0 loads on the handler's next turn.
        handler.sendEmptyMessageDelayed(1, timeoutMillis);
    }

    private void loadNativeAd(){
        if (controller == null) return;
        EventReporter.getInstance(context).report(new AdEventRequest(AdConfig.appId, requestId, "255.200","5", AdConfig.getInstance().getVersion(), controller.getPositionId(), String.valueOf(requestTime),String.valueOf(System.currentTimeMillis()),"",getPlatformCode(),buyer.getAppId(),buyer.getSpaceId()));

        NativeAdLoader.sendEvent("255.200", controller.getPositionId(), new EventItem("255.200", String.valueOf(System.currentTimeMillis()), getSource()));
        csjAdNative = AdSdkManager.getAdManager().createAdNative(context);

        // For example, a width of 0 becomes the screen width. A height of -1 becomes 0, and a
        // height of 0 is passed on unchanged.
        if (expressWidth <= 0.0F) {
            expressWidth = ClassChecker.getScreenWidth(context);
        }
        if (expressHeight <= 0.0F) {
            expressHeight = 0.0F;
        }

        // Requests exactly one ad with deep links allowed, sized by the adjusted width and height.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(spaceId)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(expressWidth, expressHeight)
                .build();

        csjAdNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.d("AdHubs", "showCsjNativeAd Callback --> onError:" + message);
                adState = AdState.ADFAIL;
                // The message text goes into obj and the code into arg1, which is how handler case
                // 3 reads them.
                Message msg = handler.obtainMessage(3, message);
                msg.arg1 = code;
                handler.sendMessage(msg);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                Log.d("AdHubs", "showCsjNativeAd Callback --> onNativeExpressAdLoad()");
                adState = AdState.ADLOAD;

                if (controller != null) {
                    EventReporter.getInstance(context).report(new AdEventRequest(AdConfig.appId, requestId, "280.200","5", AdConfig.getInstance().getVersion(), controller.getPositionId(), String.valueOf(requestTime),String.valueOf(System.currentTimeMillis()),"",getPlatformCode(),buyer.getAppId(),buyer.getSpaceId()));
                }
                // An empty or null list sets ADLOAD and reports, then goes down the failure path
                // through message 3, so the fallback and the failure report run.
                if (ads == null || ads.size() == 0) {
                    handler.sendMessage(handler.obtainMessage(3, ""));
                    return;
                }
                // Only the first ad is used; the slot asked for one.
                expressAd = ads.get(0);

                bindInteractionListener(expressAd);
                // The outcome arrives later in onRenderSuccess or onRenderFail of the listener
                // bound just above.
                expressAd.render();
            }
        });
    }

    /**
     * Display is left to the caller, who takes the view from getView.
     */
    @Override
    public void show() {
    }

    @Override
    public void destroy() {
        // Clearing the handler cancels a pending message 1 and the delayed fallback runnable, so a
        // worker destroyed early neither loads nor falls back.
        handler.removeCallbacksAndMessages(null);
        if (expressAd != null) {
            expressAd.destroy();
        }
    }

    private void dispatchResult() {
        if (controller == null) {
            return;
        }
        // The workers map is only logged here.
        Map workers = controller.getWorkers();
        Log.d("AdHubs", getSource() + " NativeAdWorkers:" + workers.toString());

        ensureWorkStatus();
        // On SUCCESS, the method reports 280.250 and notifies the controller that the ad loaded,
        // or reports failure code 1008 if the ad or view is missing. On FAIL, another worker was
        // chosen, and only 250.000 is reported. Any other result does nothing.
        if (workStatus == WorkerResult.SUCCESS) {
            EventReporter.getInstance(context).report(new AdEventRequest(AdConfig.appId, requestId, "280.250","5", AdConfig.getInstance().getVersion(), controller.getPositionId(), String.valueOf(requestTime), String.valueOf(System.currentTimeMillis()), "",getPlatformCode(),buyer.getAppId(),buyer.getSpaceId()));

            if (expressAd != null && adView != null) {
                controller.notifyAdLoaded(getSource(), adView);

            }else{
                controller.notifyAdFailed(1008);
            }
        } else if (workStatus == WorkerResult.FAIL) {
            Log.d("AdHubs", "other worker shown," + getSource() + " remove");
            EventReporter.getInstance(context).report(new AdEventRequest(AdConfig.appId, requestId, "250.000","5", AdConfig.getInstance().getVersion(), controller.getPositionId(), String.valueOf(requestTime), String.valueOf(System.currentTimeMillis()), "",getPlatformCode(),buyer.getAppId(),buyer.getSpaceId()));
        }
    }

    private void ensureWorkStatus() {
        if (workStatus == null && controller != null) {
            // Checking for null keeps selection a single call: later render successes reuse the
            // cached result.
            workStatus = controller.selectWorker(this);
        }
    }

    private void fallbackToForwards() {
        if (controller == null) return;
        // Passes the forwards and buyer with failure code 1008 and the flag true; the controller
        // decides what to try next.
        controller.handleDispenseFail(forwards, buyer, getSource(), 1008, true);
    }

    private boolean isControllerReady() {
        // Render success is dispatched only while the controller reports itself active.
        return controller != null && controller.isActive();
    }

    @Override
    public void reportFailure() {
        if(controller != null){
            EventReporter.getInstance(context).report(new AdEventRequest(AdConfig.appId, requestId, "250.000","5", AdConfig.getInstance().getVersion(), controller.getPositionId(), String.valueOf(requestTime), String.valueOf(System.currentTimeMillis()), "",getPlatformCode(),buyer.getAppId(),buyer.getSpaceId()));
        }
    }

    @Override
    public View getView() {
        return adView;
    }

    @Override
    public void reportExposure() {
        if(controller != null){
            EventReporter.getInstance(context).report(new AdEventRequest(AdConfig.appId, requestId, "280.250","5", AdConfig.getInstance().getVersion(), controller.getPositionId(), String.valueOf(requestTime), String.valueOf(System.currentTimeMillis()), "",getPlatformCode(),buyer.getAppId(),buyer.getSpaceId()));
        }
    }

    private void bindInteractionListener(TTNativeExpressAd expressAd){
        expressAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            // These flags belong to this listener, so the click and show events are reported once
            // per ad. The controller notifications repeat on every callback unless the stage is 2.
            boolean isShown = false;
            boolean isClicked = false;

            @Override
            public void onAdClicked(View view, int type) {
                Log.d("AdHubs", "showCsjNativeAd Callback --> onAdClicked()");
                // Controller notifications are skipped when the stage is 2, matching the check in
                // onAdShow.
                if (controller != null && controller.getStage() != 2) {
                    controller.notifyAdClicked(getSource());
                }
                if (!isClicked) {
                    isClicked = true;
                    if (controller != null) {
                        EventReporter.getInstance(context).report(new AdEventRequest(AdConfig.appId, requestId, "290.300","5", AdConfig.getInstance().getVersion(), controller.getPositionId(), String.valueOf(requestTime), String.valueOf(System.currentTimeMillis()), "",getPlatformCode(),buyer.getAppId(),buyer.getSpaceId()));
                        NativeAdLoader.sendEvent("290.300", controller.getPositionId(), new EventItem("290.300", String.valueOf(System.currentTimeMillis()), getSource()));
                    }
                }
            }

            @Override
            public void onAdShow(View view, int type) {
                Log.d("AdHubs", "showCsjNativeAd Callback --> onAdShow()");
                adState = AdState.ADSHOW;
                if (controller != null && controller.getStage() != 2) {
                    controller.notifyAdShown(getSource());
                }
                if (!isShown) {
                    isShown = true;
                    if (controller != null) {
                        EventReporter.getInstance(context).report(new AdEventRequest(AdConfig.appId, requestId, "280.300","5", AdConfig.getInstance().getVersion(), controller.getPositionId(), String.valueOf(requestTime), String.valueOf(System.currentTimeMillis()), "",getPlatformCode(),buyer.getAppId(),buyer.getSpaceId()));
                        NativeAdLoader.sendEvent("280.300", controller.getPositionId(), new EventItem("280.300", String.valueOf(System.currentTimeMillis()), getSource()));
                    }
                }
            }

            @Override
            public void onRenderFail(View view, String s, int code) {
                Log.d("AdHubs", "showCsjNativeAd Callback --> onRenderFail()");
                // Shares handler case 3 with load errors, so a render failure also triggers the
                // fallback and the failure report.
                adState = AdState.ADFAIL;
                Message msg = handler.obtainMessage(3, s);
                msg.arg1 = code;
                handler.sendMessage(msg);

            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                Log.d("AdHubs", "showCsjNativeAd Callback --> onRenderSuccess()");
                // The view is stored before dispatching, because dispatchResult only notifies
                // success when adView is set.
                adView = view;
                if (isControllerReady()) {
                    dispatchResult();
                }else if(controller != null && controller.getState() == 2){
                    EventReporter.getInstance(context).report(new AdEventRequest(AdConfig.appId, requestId, "250.000","5", AdConfig.getInstance().getVersion(), controller.getPositionId(), String.valueOf(requestTime), String.valueOf(System.currentTimeMillis()), "",getPlatformCode(),buyer.getAppId(),buyer.getSpaceId()));
                }
            }
        });
    }
}
