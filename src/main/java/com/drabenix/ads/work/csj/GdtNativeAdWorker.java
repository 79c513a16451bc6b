/*
 * Requests one native express ad for a NativeAdLoader through the NativeExpressAD SDK, reports
 * each step as an event, and hands the first returned view to the loader. load() checks the loader
 * and the SDK class, initialises the SDK manager, reports a request event and posts message 1
 * after timeout milliseconds. The handler then calls loadGdtAd, whose listener records adStatus
 * and routes failures through message 3 to notifyFail and a failure event. A loaded view is
 * rendered at once, or after its video is cached, and render() lets the loader pick this worker
 * once (workerState) before the view is delivered.
 */
package com.drabenix.ads.work.csj;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.drabenix.ads.dispense.AdConfig;
import com.drabenix.ads.dispense.AdWorkerCallback;
import com.drabenix.ads.dispense.NativeAdLoader;
import com.drabenix.ads.dispense.WorkerResult;
import com.drabenix.ads.dispatch.AdState;
import com.drabenix.ads.event.AdEventRequest;
import com.drabenix.ads.event.EventReporter;
import com.drabenix.ads.model.AdSpacesBean;
import com.drabenix.ads.model.EventItem;
import com.drabenix.ads.util.ClassChecker;
import com.drabenix.ads.work.AdWorker;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeExpressMediaListener;
import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.util.AdError;

import java.util.List;
import java.util.Map;

/**
 * Works both as the ad worker driven by the loader and as the callback target the loader selects
 * against. All SDK listener callbacks and the handler share the fields below.
 */
public class GdtNativeAdWorker extends AdWorker implements AdWorkerCallback {

    private Context context;
    private String requestId;
    private AdSpacesBean.BuyerBean buyer;
    private long requestTime;
    /**
     * Used as the delay in milliseconds before the SDK request starts, not as a limit on how long
     * it may take.
     */
    private long timeout;
    private NativeAdLoader loader;

    private String appId;
    private String spaceId;

    private NativeExpressAD nativeExpressAD;
    private NativeExpressADView nativeExpressADView;

    private List<AdSpacesBean.ForwardBean> forwardList;

    /**
     * Set when an ad arrives, before rendering, so getView can return a view whose video is still
     * caching.
     */
    private View adView;

    private float width, height;
    private boolean isVideoAd;

    /**
     * Stays null until the loader's selectWorker decides this worker's result; after that it is
     * never asked again.
     */
    private WorkerResult workerState = null;
    /**
     * Updated from the listener callbacks and read by the loader through getStatus.
     */
    private AdState adStatus = AdState.ADDEFAULT;

    /**
     * Only stores its arguments; appId and spaceId stay unset until load reads them from buyer.
     */
    public GdtNativeAdWorker(Context context, String requestId, long requestTime, long timeout, AdSpacesBean.BuyerBean buyer,
                             List<AdSpacesBean.ForwardBean> forwardList, NativeAdLoader loader, float width, float height) {
        this.context = context;
        this.requestId = requestId;
        this.requestTime = requestTime;
        this.timeout = timeout;
        this.buyer = buyer;
        this.loader = loader;
        this.forwardList = forwardList;
        this.width = width;
        this.height = height;
    }

    @Override
    public void load() {
        // Without a loader there is nobody to notify, so load does nothing and reports no failure.
        if (loader == null) {
            return;
        }
        if (!ClassChecker.isClassExists("com.qq.e.ads.nativ.NativeExpressAD")) {
            // The failure is posted 10 ms later on the handler, so notifyFail runs after load has
            // returned rather than inside the caller's stack.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    notifyFail();
                }
            }, 10);
            Log.e( "AdHubs", "GDT sdk not import , will do nothing");
            return;
        }
        appId = buyer.getAppId();
        spaceId = buyer.getSpaceId();
        // The SDK manager is initialised with the buyer's app id before any request is built in
        // loadGdtAd.
        GDTADManager.getInstance().initWith(context, appId);
        Log.d("AdHubs", getSource() + ":requestAd:" + appId + "====" + spaceId + "===" + timeout);

        EventReporter.getInstance(context).report(new AdEventRequest(AdConfig.appId, requestId, "250.200", "5",
                AdConfig.getInstance().getVersion(), loader.getPositionId(), String.valueOf(requestTime), String.valueOf(System.currentTimeMillis()), "",
                getAdSdkVersion(), appId, spaceId));

        // The actual SDK request starts only when this message fires; with a timeout of 3000 it
        // begins three seconds after load. destroy removes it if called first.
        handler.sendEmptyMessageDelayed(1, timeout);

    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Message 1 is the delayed start posted by load.
                case 1:
                    if (loader == null) return;
                    // When the loader reports both state 2 and stage 2, the request is skipped
                    // entirely and no failure is sent.
                    if (loader.getState() == 2 && loader.getStage() == 2) break;
                    loadGdtAd();
                    break;
                // Message 3 carries a failure from a listener callback: obj holds the text and
                // arg1 the SDK error code.
                case 3:
                    // A failure message without text is reported with an empty text.
                    if (msg.obj == null) msg.obj = "";
                    notifyFail();
                    if (loader != null) {
                        // An arg1 of 0 is reported as a null code; onRenderFail never sets arg1,
                        // so its failures always go out with a null code.
                        String errorCode = msg.arg1 == 0 ? null : String.valueOf(msg.arg1);
                        // The event code depends on the loader's stage: "280.501" at stage 2,
                        // "280.500" otherwise. The sendEvent below always uses "280.500".
                        if (loader.getStage() != 2) {
                            EventReporter.getInstance(context).report(new AdEventRequest(AdConfig.appId, requestId, "280.500", "5",
                                    AdConfig.getInstance().getVersion(), loader.getPositionId(), String.valueOf(requestTime), String.valueOf(System.currentTimeMillis()),
                                    (String)msg.obj, errorCode, getAdSdkVersion(), buyer.getAppId(), buyer.getSpaceId()));
                        } else {
                            EventReporter.getInstance(context).report(new AdEventRequest(AdConfig.appId, requestId, "280.501", "5",
                                    AdConfig.getInstance().getVersion(), loader.getPositionId(), String.valueOf(requestTime), String.valueOf(System.currentTimeMillis()),
                                    (String)msg.obj, errorCode, getAdSdkVersion(), buyer.getAppId(), buyer.getSpaceId()));
                        }
                        NativeAdLoader.sendEvent("280.500", loader.getPositionId(), new EventItem("280.500", String.valueOf(System.currentTimeMillis()), getSource()));
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Reports the start event, normalises the size, creates the SDK ad with a listener holding
     * per-request flags, and sends one load request.
     */
    private void loadGdtAd() {
        if (loader == null) return;
        EventReporter.getInstance(context).report(new AdEventRequest(AdConfig.appId, requestId, "255.200", "5",
                AdConfig.getInstance().getVersion(), loader.getPositionId(), String.valueOf(requestTime), String.valueOf(System.currentTimeMillis()), "",
                getAdSdkVersion(), buyer.getAppId(), buyer.getSpaceId()));
        NativeAdLoader.sendEvent("255.200", loader.getPositionId(), new EventItem("255.200", String.valueOf(System.currentTimeMillis()), getSource()));

        // Non-positive sizes are replaced before the ADSize is built; e.g. width 0 and height
        // 250.7 give ADSize(-1, 250), since intValue truncates.
        if (width <= 0) {
            width = -1;
        }
        if (height <= 0) {
            height = -2;
        }

        // Reset for each request so that a view from a previous request does not leave the video
        // path selected.
        isVideoAd = false;
        nativeExpressAD = new NativeExpressAD(context, new ADSize(new Float(width).intValue(), new Float(height).intValue()), appId, spaceId,
                new NativeExpressAD.NativeExpressADListener() {
                    // Kept in the listener instance, so each call to loadGdtAd starts with fresh
                    // flags and its exposure and click events are reported at most once.
                    boolean exposureReported = false;
                    boolean clickReported = false;

                    @Override
                    public void onNoAD(AdError error) {
                        Log.d("AdHubs", "showGdtNativeAd onError:" + error.getErrorMsg());
                        // The status changes immediately, but the failure itself is handled later
                        // on the handler thread.
                        adStatus = AdState.ADFAIL;
                        Message message = handler.obtainMessage(3, error.getErrorMsg());
                        message.arg1 = error.getErrorCode();
                        handler.sendMessage(message);
                    }

                    @Override
                    public void onADLoaded(List<NativeExpressADView> nativeExpressADViewList) {
                        Log.d("AdHubs", "showGdtNativeAd onADLoad()");
                        adStatus = AdState.ADLOAD;

                        if (loader != null) {
                            // The load event is reported even when the list turns out to be empty
                            // and the worker then fails.
                            AdEventRequest eventRequest = new AdEventRequest(AdConfig.appId, requestId, "280.200", "5",
                                    AdConfig.getInstance().getVersion(), loader.getPositionId(), String.valueOf(requestTime),
                                    String.valueOf(System.currentTimeMillis()), "", getAdSdkVersion(), buyer.getAppId(), buyer.getSpaceId());
                            EventReporter.getInstance(context).report(eventRequest);
                        }

                        if (nativeExpressADViewList == null || nativeExpressADViewList.size() == 0) {
                            notifyFail();
                            return;
                        }
                        // A view from an earlier load is destroyed before being replaced, so only
                        // one SDK view is held at a time.
                        if (nativeExpressADView != null) {
                            nativeExpressADView.destroy();
                        }

                        // Only the first view is used; any further views in the list are ignored.
                        nativeExpressADView = nativeExpressADViewList.get(0);

                        // pattern type 2: video ad, rendered once the video is cached
                        if (nativeExpressADView.getBoundData().getAdPatternType() == 2) {
                            isVideoAd = true;
                            nativeExpressADView.setMediaListener(new NativeExpressMediaListener() {
                                @Override
                                public void onVideoInit(NativeExpressADView nativeExpressADView) {
                                    Log.d("AdHubs", "showGdtNativeAd onVideoInit()");
                                }

                                @Override
                                public void onVideoLoading(NativeExpressADView nativeExpressADView) {
                                    Log.d("AdHubs", "showGdtNativeAd onVideoLoading()");
                                }

                                @Override
                                public void onVideoCached(NativeExpressADView nativeExpressADView) {
                                    Log.d("AdHubs", "showGdtNativeAd onVideoCached()");
                                    render();
                                }

                                @Override
                                public void onVideoReady(NativeExpressADView nativeExpressADView, long l) {
                                    Log.d("AdHubs", "showGdtNativeAd onVideoReady()");
                                }

                                @Override
                                public void onVideoStart(NativeExpressADView nativeExpressADView) {
                                    Log.d("AdHubs", "showGdtNativeAd onVideoStart()");
                                }

                                @Override
                                public void onVideoPause(NativeExpressADView nativeExpressADView) {
                                    Log.d("AdHubs", "showGdtNativeAd onVideoPause()");
                                }

                                @Override
                                public void onVideoComplete(NativeExpressADView nativeExpressADView) {
                                    Log.d("AdHubs", "showGdtNativeAd onVideoComplete()");
                                }

                                @Override
                                public void onVideoError(NativeExpressADView nativeExpressADView, AdError adError) {
                                    Log.d("AdHubs", "showGdtNativeAd onVideoError()");
                                    // A video error counts as a failure only before the loader has
                                    // selected a result for this worker; afterwards it is only
                                    // logged.
                                    if (workerState == null) {
                                        adStatus = AdState.ADFAIL;
                                        Message message = handler.obtainMessage(3, adError.getErrorMsg());
                                        message.arg1 = adError.getErrorCode();
                                        handler.sendMessage(message);
                                    }
                                }

                                @Override
                                public void onVideoPageOpen(NativeExpressADView nativeExpressADView) {
                                    Log.d("AdHubs", "showGdtNativeAd onVideoPageOpen()");
                                }

                                @Override
                                public void onVideoPageClose(NativeExpressADView nativeExpressADView) {
                                    Log.d("AdHubs", "showGdtNativeAd onVideoPageClose()");
                                }
                            });

                            // For video ads render is deferred until onVideoCached; a video that
                            // never caches is neither rendered nor delivered unless onVideoError
                            // fires.
                            nativeExpressADView.preloadVideo();
                        }
                        // The view is published before the video check below, so both ad kinds
                        // expose it through getView.
                        adView = nativeExpressADView;
                        // Non-video ads are rendered and offered to the loader straight away.
                        if (!isVideoAd) {
                            render();
                        }

                    }

                    @Override
                    public void onRenderFail(NativeExpressADView nativeExpressADView) {
                        Log.d("AdHubs", "showGdtNativeAd onRenderFail()");
                        adStatus = AdState.ADFAIL;
                        // A render failure has no SDK code, so arg1 stays 0 and the handler
                        // reports a null error code.
                        Message message = handler.obtainMessage(3, "Render Fail");
                        handler.sendMessage(message);
                    }

                    @Override
                    public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
                        Log.d("AdHubs", "showGdtNativeAd onRenderSuccess()");

                    }

                    @Override
                    public void onADExposure(NativeExpressADView nativeExpressADView) {
                        Log.d("AdHubs", "showGdtNativeAd onADExposure()");
                        adStatus = AdState.ADSHOW;
                        // The loader is notified of every exposure unless its stage is 2, while
                        // the exposure event below is sent only once per request.
                        if (loader != null && loader.getStage() != 2) {
                            loader.notifyAdShown(getSource());
                        }
                        if (!exposureReported) {
                            exposureReported = true;
                            if (loader != null) {
                                EventReporter.getInstance(context).report(new AdEventRequest(AdConfig.appId, requestId, "280.300", "5",
                                        AdConfig.getInstance().getVersion(), loader.getPositionId(), String.valueOf(requestTime),
                                        String.valueOf(System.currentTimeMillis()), "", getAdSdkVersion(), buyer.getAppId(), buyer.getSpaceId()));
                                NativeAdLoader.sendEvent("280.300", loader.getPositionId(), new EventItem("280.300", String.valueOf(System.currentTimeMillis()), getSource()));
                            }
                        }
                    }

                    @Override
                    public void onADClicked(NativeExpressADView nativeExpressADView) {
                        Log.d("AdHubs", "showGdtNativeAd onADClicked()");
                        // Same split as exposure: loader notification on every click outside stage
                        // 2, click event only on the first click.
                        if (loader != null && loader.getStage() != 2) {
                            loader.notifyAdClicked(getSource());
                        }
                        if (!clickReported) {
                            clickReported = true;
                            if (loader != null) {
                                EventReporter.getInstance(context).report(new AdEventRequest(AdConfig.appId, requestId, "290.300", "5",
                                        AdConfig.getInstance().getVersion(), loader.getPositionId(), String.valueOf(requestTime),
                                        String.valueOf(System.currentTimeMillis()), "", getAdSdkVersion(), buyer.getAppId(), buyer.getSpaceId()));
                                NativeAdLoader.sendEvent("290.300", loader.getPositionId(), new EventItem("290.300", String.valueOf(System.currentTimeMillis()), getSource()));
                            }
                        }
                    }

                    @Override
                    public void onADClosed(NativeExpressADView nativeExpressADView) {
                        Log.d("AdHubs", "showGdtNativeAd onADClosed()");
                        // Closing only notifies the loader; adStatus is left unchanged.
                        if (loader != null && loader.getStage() != 2) {
                            loader.notifyAdClosed(getSource());
                        }
                    }

                    @Override
                    public void onADLeftApplication(NativeExpressADView nativeExpressADView) {
                        Log.d("AdHubs", "showGdtNativeAd onADLeftApplication()");
                    }

                    @Override
                    public void onADOpenOverlay(NativeExpressADView nativeExpressADView) {
                        Log.d("AdHubs", "showGdtNativeAd onADOpenOverlay()");
                    }

                    @Override
                    public void onADCloseOverlay(NativeExpressADView nativeExpressADView) {
                        Log.d("AdHubs", "showGdtNativeAd onADCloseOverlay()");

                    }
                });

        // The video option is attached to the ad before loadAD so it applies to this request.
        final VideoOption videoOption = new VideoOption.Builder()
                .setAutoPlayPolicy(0)
                .setAutoPlayMuted(true)
                .build();

        nativeExpressAD.setVideoOption(videoOption);
        nativeExpressAD.setVideoPlayPolicy(1);
        // Results arrive asynchronously on the listener above, on whatever thread the SDK uses;
        // failures are moved to the handler thread through message 3.
        nativeExpressAD.loadAD(1);
    }

    /**
     * Asks the loader once whether this worker wins; SUCCESS reports "280.250" and delivers the
     * view, FAIL reports "250.000" and delivers nothing, and any other result does nothing.
     */
    private void deliverAd() {
        if (loader == null) return;

        // The worker map is only logged here; it does not affect the decision.
        Map map = loader.getWorkers();
        Log.d("AdHubs", getSource() + " NativeAdWorker:" + map.toString());

        ensureWorkerState();
        if (workerState == WorkerResult.SUCCESS) {
            EventReporter.getInstance(context).report(new AdEventRequest(AdConfig.appId, requestId, "280.250", "5",
                    AdConfig.getInstance().getVersion(), loader.getPositionId(), String.valueOf(requestTime),
                    String.valueOf(System.currentTimeMillis()), "", getAdSdkVersion(), buyer.getAppId(), buyer.getSpaceId()));

            // A winning worker with no view still notifies the loader, as a failure with code
            // 1004.
            if (nativeExpressADView != null) {
                loader.notifyAdLoaded(getSource(), nativeExpressADView);
            } else {
                loader.notifyAdFailed(1004);
            }
        } else if (workerState == WorkerResult.FAIL) {
            Log.d("AdHubs", "other worker shown," + getSource() + " remove");
            EventReporter.getInstance(context).report(new AdEventRequest(AdConfig.appId, requestId, "250.000", "5", AdConfig.getInstance().getVersion(),
                    loader.getPositionId(), String.valueOf(requestTime), String.valueOf(System.currentTimeMillis()),"",
                    getAdSdkVersion(), buyer.getAppId(), buyer.getSpaceId()));
        }
    }

    /**
     * Caches the loader's decision so repeated renders, for example after a second onADLoaded,
     * reuse the first result instead of asking again.
     */
    private void ensureWorkerState() {
        if (workerState == null && loader != null) {
            workerState = loader.selectWorker(this);
        }
    }

    /**
     * Hands the failure to the loader together with forwardList and buyer; the loader decides what
     * happens next with those. Nothing happens without a loader.
     */
    private void notifyFail() {
        if (loader == null) return;
        loader.handleDispenseFail(forwardList, buyer, getSource(), 1004, true);
    }

    /**
     * Depends only on the loader being present and active, not on whether an ad view exists.
     */
    private boolean isAdReady() {
        return loader != null && loader.isActive();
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
    public View getView() {
        return adView;
    }

    @Override
    public void reportFailure() {
        if (loader != null) {
            EventReporter.getInstance(context).report(new AdEventRequest(AdConfig.appId, requestId, "250.000", "5", AdConfig.getInstance().getVersion(),
                    loader.getPositionId(), String.valueOf(requestTime), String.valueOf(System.currentTimeMillis()), "", getAdSdkVersion(),
                    buyer.getAppId(), buyer.getSpaceId()));
        }
    }

    @Override
    public void reportExposure() {
        if (loader != null) {
            EventReporter.getInstance(context).report(new AdEventRequest(AdConfig.appId, requestId, "280.250", "5",
                    AdConfig.getInstance().getVersion(), loader.getPositionId(), String.valueOf(requestTime),
                    String.valueOf(System.currentTimeMillis()), "", getAdSdkVersion(), buyer.getAppId(), buyer.getSpaceId()));
        }
    }

    /**
     * Only the current view is destroyed. A pending delayed start message is removed.
     */
    @Override
    public void destroy() {
        handler.removeMessages(1);
        if (nativeExpressADView != null) {
            // Views replaced earlier were already destroyed in onADLoaded, so this releases the
            // last one held.
            nativeExpressADView.destroy();
        }
    }

    /**
     * Starts rendering and, without waiting for onRenderSuccess, either delivers the ad when the
     * loader is active or, when the loader's state is 2, reports "250.000"; in any other case
     * nothing is reported.
     */
    private void render() {
        if (nativeExpressADView != null) {
            nativeExpressADView.render();
        }
        if (isAdReady()) {
            deliverAd();
        } else {
            if (loader != null && loader.getState() == 2) {
                EventReporter.getInstance(context).report(new AdEventRequest(AdConfig.appId, requestId, "250.000", "5",
                        AdConfig.getInstance().getVersion(), loader.getPositionId(), String.valueOf(requestTime),
                        String.valueOf(System.currentTimeMillis()), "", getAdSdkVersion(), buyer.getAppId(), buyer.getSpaceId()));
            }
        }
    }

    /**
     * Constant string attached to every event this worker reports.
     */
    public String getAdSdkVersion() {
        return "1012";
    }

    @Override
    public void show() {
        return;
    }

    @Override
    public String getSource() {
        return "GDT";
    }


}
