/*
 * Loads an InMobi native ad for one splash slot and shows it as a full-screen splash with a skip
 * control and a countdown, under a SplashAdManager. load() checks that the SDK is present and the
 * space id is numeric, initializes the SDK and posts message 1 after a sleep delay. The handler
 * then calls loadInMobi, whose listener moves adState through load, failure and impression. On a
 * successful load the worker asks the manager once whether it was selected, and only on SUCCESS
 * renders into the caller's container and starts the skip countdown, which ends by telling the
 * manager the ad closed. Load and space-id failures go through message 3, which removes the splash
 * view, asks the manager to fall back to the other forwards and reports the error.
 */
package com.drabenix.ads.work.splash;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.drabenix.ads.R;
import com.drabenix.ads.dispatch.AdState;
import com.drabenix.ads.dispense.AdConfig;
import com.drabenix.ads.dispense.SplashAdManager;
import com.drabenix.ads.dispense.WorkerResult;
import com.drabenix.ads.event.AdEventRequest;
import com.drabenix.ads.event.EventReporter;
import com.drabenix.ads.model.AdSpacesBean;
import com.drabenix.ads.model.EventItem;
import com.drabenix.ads.util.ClassChecker;
import com.drabenix.ads.util.ViewUtils;
import com.drabenix.ads.widget.CircleProgressView;
import com.drabenix.ads.work.AdWorker;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiNative;
import com.inmobi.ads.listeners.NativeAdEventListener;
import com.inmobi.sdk.InMobiSdk;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class InMobiSplashAd extends AdWorker {

    /**
     * Created anew by each loadInMobi call and read by renderNativeAd, so rendering must come
     * after a successful load.
     */
    private InMobiNative nativeAd;
    private Context context;

    private ViewGroup container;
    private ViewGroup splashContainer;

    private String appId;
    /**
     * Null until load parses the buyer's space id string; the InMobi constructor needs it as a
     * number.
     */
    private Long spaceId;

    /**
     * Either the caller's view or a default CircleProgressView; never null after construction, so
     * the null check in startSkipCountdown always passes.
     */
    private View skipView = null;

    private String requestId;

    private List<AdSpacesBean.RenderViewBean> renderViews;
    private List<AdSpacesBean.ForwardBean> forwards;
    private long requestTime;
    private AdSpacesBean.ForwardBean forward;
    private CountDownTimer countDownTimer;
    private AdSpacesBean.BuyerBean buyer;
    /**
     * Starts at ADDEFAULT and is overwritten by load and the listener callbacks; getStatus returns
     * it to the manager.
     */
    private AdState adState = AdState.ADDEFAULT;

    /**
     * Stays false until renderNativeAd runs, so clicks reported before the ad is on screen are not
     * passed to the manager.
     */
    private boolean clickable = false;
    private boolean spaceIdInvalid = false;

    private boolean useDefaultSkipView = false;

    private SplashAdManager manager;
    /**
     * Times in milliseconds, overridden by parseSkipView only with positive values; the total
     * defaults to 5000 and the unavailable time to 0.
     */
    private long skipUnavailableTime;
    private long delayDisplaySkipButton;
    private long skipViewTotalTime = 5000;

    /**
     * Caches the manager's selection, so acquireWorker asks the manager at most once per instance.
     */
    private WorkerResult workerResult = null;

    /**
     * Set once the ad view is in the container; until then the countdown does not toggle the skip
     * view's enabled state.
     */
    private boolean skipViewShown = false;

    public InMobiSplashAd(Context context, String requestId, long requestTime, AdSpacesBean.ForwardBean forward, View skipView, ViewGroup container, AdSpacesBean.BuyerBean buyer
            , List<AdSpacesBean.ForwardBean> forwards, List<AdSpacesBean.RenderViewBean> renderViews, SplashAdManager manager) {
        this.context = context;
        this.requestId = requestId;
        this.requestTime = requestTime;
        this.forward = forward;
        this.container = container;
        this.buyer = buyer;
        this.forwards = forwards;
        this.manager = manager;
        this.splashContainer = new SplashContainer(context);
        this.renderViews = renderViews;
        // A missing skip view is replaced by a default circle, and the flag makes addSkipView
        // place it in the splash container itself.
        if (skipView == null) {
            this.skipView = new CircleProgressView(context);
            useDefaultSkipView = true;
        } else {
            this.skipView = skipView;
        }

    }

    @Override
    public void load() {
        if (manager == null) return;
        // Without the InMobi SDK on the classpath this worker hands over to the fallback at once
        // and never reaches the SDK calls below.
        if (!ClassChecker.isClassExists("com.inmobi.ads.InMobiNative")) {
            // Posting with a 10 ms delay makes the fallback run after load has returned, not
            // inside the manager's load call.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    requestFallback();
                }
            }, 10);
            Log.e("AdHubs", "Inmobi sdk not import , will do nothing");
            return;
        }
        appId = buyer.getAppId();

        try {
            // A non-numeric id such as "abc" throws here; the failure message carries no arg1, so
            // message 3 reports a null error code.
            spaceId = Long.valueOf(buyer.getSpaceId());
        } catch (Exception e) {
            adState = AdState.ADFAIL;
            Message message = handler.obtainMessage(3, "Inmobi spaceId pattern problem!");
            handler.sendMessage(message);
            spaceIdInvalid = true;
        }
        if (spaceIdInvalid) return;
        // Only a non-empty render list can change the skip timings; otherwise the defaults stay.
        if (renderViews != null && renderViews.size() > 0) {
            parseSkipView();
        }
        // When the manager has already finished a splash, the delay is at least the hot request
        // delay: sleep 0 and hot delay 500 gives 500 ms.
        long sleepTime = forward.getSleepTime();
        if (SplashAdManager.getInstance(context).isFinished())
            sleepTime = Math.max(sleepTime, forward.getHotRequestDelay());
        // The SDK is initialized here, before message 1 can trigger the request in loadInMobi.
        InMobiSdk.init(context, appId);
        EventReporter.getInstance(context).report(new AdEventRequest(
                AdConfig.appId, requestId, "250.200", "2"
                , AdConfig.getInstance().getVersion(), manager.getSpaceId(), String.valueOf(requestTime), String.valueOf(System.currentTimeMillis()), ""
                , getSourceCode(), buyer.getAppId(), buyer.getSpaceId()));
        Log.d("AdHubs", getSource() + ":requestAd:" + appId + "====" + spaceId + "===" + sleepTime);
        // The request itself is deferred; message 1 may still skip it if the manager's state has
        // moved on by then.
        handler.sendEmptyMessageDelayed(1, sleepTime);
    }

    /**
     * Reports the request start both to EventReporter and to the manager, then builds and loads
     * the native ad with a listener that drives the rest of the flow.
     */
    private void loadInMobi() {
        EventReporter.getInstance(context).report(new AdEventRequest(
                AdConfig.appId, requestId, "255.200", "2"
                , AdConfig.getInstance().getVersion(), manager.getSpaceId(), String.valueOf(requestTime), String.valueOf(System.currentTimeMillis()), ""
                , getSourceCode(), buyer.getAppId(), buyer.getSpaceId()));
        SplashAdManager.getInstance(context).reportEvent("255.200", manager.getSpaceId(), new EventItem("255.200", String.valueOf(System.currentTimeMillis()), getSource()));
        nativeAd = new InMobiNative(context, spaceId, new NativeAdEventListener() {
            public void onAdLoadSucceeded(@NonNull InMobiNative inMobiNative) {

                Log.d("AdHubs", "showInSplash onAdLoadSucceeded:");
                adState = AdState.ADLOAD;
                // Selection and rendering only happen while the manager is still available; a late
                // load in state 2 is only recorded.
                if (isReadyToShow()) {
                    onWorkerResult();
                } else if (manager.getState() == 2) {
                    EventReporter.getInstance(context).report(new AdEventRequest(
                            AdConfig.appId, requestId, "250.000", "2"
                            , AdConfig.getInstance().getVersion(), manager.getSpaceId(), String.valueOf(requestTime), String.valueOf(System.currentTimeMillis()), ""
                            , getSourceCode(), buyer.getAppId(), buyer.getSpaceId()));
                }
                // This load report is sent whatever branch ran above.
                EventReporter.getInstance(context).report(new AdEventRequest(
                        AdConfig.appId, requestId, "280.200", "2"
                        , AdConfig.getInstance().getVersion(), manager.getSpaceId(), String.valueOf(requestTime), String.valueOf(System.currentTimeMillis()), ""
                        , getSourceCode(), buyer.getAppId(), buyer.getSpaceId()));

            }

            public void onAdLoadFailed(@NonNull InMobiNative inMobiNative, @NonNull InMobiAdRequestStatus inMobiAdRequestStatus) {

                Log.d("AdHubs", "showInSplash onAdFailed:" + inMobiAdRequestStatus.getMessage());
                adState = AdState.ADFAIL;
                Message message = handler.obtainMessage(3, inMobiAdRequestStatus.getMessage());
                // The status code's ordinal travels in arg1; message 3 treats 0 as no code, so an
                // ordinal of 0 is reported as a null error code.
                message.arg1 = inMobiAdRequestStatus.getStatusCode().ordinal();
                handler.sendMessage(message);
            }

            public void onAdImpressed(@NonNull InMobiNative imn) {
                Log.d("AdHubs", "showInSplash onAdImpressed");
                adState = AdState.ADSHOW;
                // In stage 2 impressions are still reported but the manager is not told the ad was
                // shown.
                if (manager != null && manager.getStage() != 2)
                    manager.onAdShown(getSource(), 0);
                EventReporter.getInstance(context).report(new AdEventRequest(
                        AdConfig.appId, requestId, "280.300", "2"
                        , AdConfig.getInstance().getVersion(), manager.getSpaceId(), String.valueOf(requestTime), String.valueOf(System.currentTimeMillis()), ""
                        , getSourceCode(), buyer.getAppId(), buyer.getSpaceId()));
                SplashAdManager.getInstance(context).reportEvent("280.300", manager.getSpaceId(), new EventItem("280.300", String.valueOf(System.currentTimeMillis()), getSource()));

            }

            public void onAdClicked(@NonNull InMobiNative imn) {
                Log.d("AdHubs", "showInSplash onAdClicked:");
                //do clicked ads
                if (clickable && manager.getStage() != 2) {
                    // Requires clickable, which renderNativeAd sets, and a stage other than 2; the
                    // click report below is sent either way.
                    manager.onAdClicked(getSource());
                }
                EventReporter.getInstance(context).report(new AdEventRequest(
                        AdConfig.appId, requestId, "290.300", "2"
                        , AdConfig.getInstance().getVersion(), manager.getSpaceId(), String.valueOf(requestTime), String.valueOf(System.currentTimeMillis()), ""
                        , getSourceCode(), buyer.getAppId(), buyer.getSpaceId()));
                SplashAdManager.getInstance(context).reportEvent("290.300", manager.getSpaceId(), new EventItem("290.300", String.valueOf(System.currentTimeMillis()), getSource()));
            }

            public void onUserWillLeaveApplication(InMobiNative imn) {
                Log.d("AdHubs", "showInSplash onUserWillLeaveApplication");
            }
        });
        // Downloads are enabled before load so the native ad can use the SDK's downloader.
        nativeAd.setDownloaderEnabled(true);
        nativeAd.load();
    }

    /**
     * Runs after a successful load while the manager is available; only a SUCCESS selection
     * renders the ad, FAIL only reports, and any other result does nothing.
     */
    private void onWorkerResult() {
        if (manager == null) return;
        Map<String, AdWorker> workerResults = manager.getWorkers();
        Log.d("AdHubs", getSource() + " splashWorkers:" + workerResults.toString());
        acquireWorker();
        if (WorkerResult.SUCCESS == workerResult) {
            EventReporter.getInstance(context).report(new AdEventRequest(
                    AdConfig.appId, requestId, "280.250", "2"
                    , AdConfig.getInstance().getVersion(), manager.getSpaceId(), String.valueOf(requestTime), String.valueOf(System.currentTimeMillis()), ""
                    , getSourceCode(), buyer.getAppId(), buyer.getSpaceId()));
            manager.onAdLoaded(getSource());
            renderNativeAd();
        } else if (WorkerResult.FAIL == workerResult) {
            Log.d("AdHubs", "other worker shown," + getSource() + " remove");
            EventReporter.getInstance(context).report(new AdEventRequest(
                    AdConfig.appId, requestId, "250.000", "2"
                    , AdConfig.getInstance().getVersion(), manager.getSpaceId(), String.valueOf(requestTime), String.valueOf(System.currentTimeMillis()), ""
                    , getSourceCode(), buyer.getAppId(), buyer.getSpaceId()));
        }
    }


    private void renderNativeAd() {
        // Keeps the skip view hidden until the ad view is in place; it becomes visible at the end
        // of this method.
        if (!skipViewShown) {
            skipView.setVisibility(View.GONE);
        }

        // Clearing first means a second render replaces the ad view instead of stacking it.
        splashContainer.removeAllViews();

        //Primary view sized to the container's width
        View primaryViewOfWidth = nativeAd.getPrimaryViewOfWidth(context, splashContainer, splashContainer, splashContainer.getWidth());
        splashContainer.addView(primaryViewOfWidth);

        // The countdown starts inside addSkipView. A display delay therefore shifts the whole
        // countdown, not only the button. The skip view goes in after the ad, so it lies on top.
        if (delayDisplaySkipButton > 0) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    addSkipView();
                }
            }, delayDisplaySkipButton);
        } else {
            addSkipView();
        }
        // Stretches the ad vertically to fill the splash container once layout is known; the
        // listener removes itself so this runs once.
        if (primaryViewOfWidth instanceof ViewGroup) {
            final ViewGroup primaryGroup = (ViewGroup) primaryViewOfWidth;
            primaryGroup.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    primaryGroup.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    // Uses the layout-param height and skips a value of 0 to avoid dividing by
                    // zero. Example: container 1920 px and height 960 give a scale of 2.0, growing
                    // downward from the top pivot.
                    int primaryViewMeasureHeight = primaryGroup.getLayoutParams().height;
                    int splashContainerHeight = splashContainer.getHeight();
                    if (primaryViewMeasureHeight != 0) {
                        primaryGroup.setPivotY(0);
                        primaryGroup.setScaleY((float) splashContainerHeight / primaryViewMeasureHeight);
                    }

                }
            });
        }

        // The caller's container is emptied so the splash container is its only child.
        container.removeAllViews();
        container.addView(splashContainer);

        // From here the countdown may toggle the skip view's enabled state and clicks reach the
        // manager.
        skipViewShown = true;
        clickable = true;
        skipView.setVisibility(View.VISIBLE);
        ViewUtils.addImage(context, container, R.mipmap.drabenix_right, 5);
    }


    /**
     * Starts the countdown, then adds only the default circle to the splash container at the top
     * right with 20 dp margins; a caller-supplied skip view is not added here.
     */
    private void addSkipView() {
        startSkipCountdown();

        if (useDefaultSkipView && skipView instanceof CircleProgressView) {
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
            );
            layoutParams.gravity = Gravity.TOP | Gravity.RIGHT;
            layoutParams.topMargin = ClassChecker.dp2px(context, 20.0F);
            layoutParams.rightMargin = ClassChecker.dp2px(context, 20.0F);
            splashContainer.addView(skipView, layoutParams);
        }
    }

    /**
     * Each call cancels any earlier timer, so only one countdown runs, then attaches the skip
     * click handler.
     */
    private void startSkipCountdown() {
        if (skipView != null) {
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            // Runs 100 ms longer than the total and ticks every 50 ms; onFinish closes the ad
            // through the manager.
            countDownTimer = new CountDownTimer(skipViewTotalTime + 100, 50) {
                @Override
                public void onTick(long timeRemaining) {
                    if (skipViewShown) {
                        // The skip view is disabled for the whole countdown only when the
                        // unavailable time equals the total; any other value keeps it enabled.
                        if (skipUnavailableTime == skipViewTotalTime) {
                            skipView.setEnabled(false);
                        } else {
                            skipView.setEnabled(true);
                        }
                    }
                    //进度取反
                    int progress = (int) ((skipViewTotalTime - timeRemaining) * 100 / skipViewTotalTime);
                    // With a total of 5000 and 3000 ms left the progress is (5000 - 3000) * 100 /
                    // 5000 = 40. Only the default circle shows it; a custom skip view instead gets
                    // the remaining time through manager.onAdTick outside stage 2.
                    if (skipView instanceof CircleProgressView) {
                        ((CircleProgressView) skipView).setProgress(progress);
                    } else {
                        if (manager != null && manager.getStage() != 2) {
                            manager.onAdTick(timeRemaining);
                        }
                    }
                }

                @Override
                public void onFinish() {
                    manager.onAdClosed(getSource());
                }
            };
            countDownTimer.start();
            // A skip click reports the event, cancels the timer so onFinish cannot close the ad a
            // second time, and closes the ad.
            skipView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventReporter.getInstance(context).report(new AdEventRequest(
                            AdConfig.appId, requestId, "280.400", "2"
                            , AdConfig.getInstance().getVersion(), manager.getSpaceId(), String.valueOf(requestTime), String.valueOf(System.currentTimeMillis()), ""
                            , getSourceCode(), buyer.getAppId(), buyer.getSpaceId()));
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                    }
                    if (manager != null) {
                        manager.onAdClosed(getSource());
                    }

                }
            });

        }


    }

    /**
     * Asks the manager only while no result is cached.
     */
    private void acquireWorker() {
        if (workerResult == null && manager != null) {
            workerResult = manager.selectWorker(this);
        }
    }

    /**
     * Created while the object is built, so it posts to the looper of the constructing thread.
     * Message 1 starts the request; message 3 handles a failure.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    if (manager == null) return;
                    // The request is skipped only when both state and stage are 2.
                    if (manager.getState() != 2 || manager.getStage() != 2) {
                        loadInMobi();
                    }
                    break;
                case 3:
                    // A failure message without text is reported with an empty text.
                    if (msg.obj == null) msg.obj = "";
                    // The splash view leaves the caller's container before the fallback runs.
                    if (container != null) {
                        container.removeView(splashContainer);
                    }
                    //fallback ad source
                    requestFallback();
                    if (manager != null) {
                        // arg1 of 0, the default when no status was set, becomes a null error
                        // code.
                        String errorCode = msg.arg1 == 0 ? null : String.valueOf(msg.arg1);
                        // Stage 2 failures use a separate report code; the manager event below is
                        // the same in both stages.
                        if (manager.getStage() != 2) {
                            EventReporter.getInstance(context).report(new AdEventRequest(
                                    AdConfig.appId, requestId, "280.500", "2"
                                    , AdConfig.getInstance().getVersion(), manager.getSpaceId(), String.valueOf(requestTime), String.valueOf(System.currentTimeMillis()), (String) msg.obj
                                    , errorCode, getSourceCode(), buyer.getAppId(), buyer.getSpaceId()));
                        } else {
                            EventReporter.getInstance(context).report(new AdEventRequest(
                                    AdConfig.appId, requestId, "280.501", "2"
                                    , AdConfig.getInstance().getVersion(), manager.getSpaceId(), String.valueOf(requestTime), String.valueOf(System.currentTimeMillis()), (String) msg.obj
                                    , errorCode, getSourceCode(), buyer.getAppId(), buyer.getSpaceId()));
                        }
                        SplashAdManager.getInstance(context).reportEvent("280.500", manager.getSpaceId(), new EventItem("280.500", String.valueOf(System.currentTimeMillis()), getSource()));
                    }
                    break;
            }
        }
    };


    /**
     * Passes the remaining forwards and this buyer to the manager, which picks the next source.
     */
    private void requestFallback() {
        manager.handleFail(forwards, buyer, getSource(), 1010, true);
    }

    /**
     * Does nothing; display is driven by the load callback through onWorkerResult and
     * renderNativeAd.
     */
    @Override
    public void show() {

    }

    /**
     * Delegates to the manager; the load callback checks it before asking for selection.
     */
    private boolean isReadyToShow() {
        return manager.isAvailable();
    }

    /**
     * Sent as the source code in every event report from this worker.
     */
    public String getSourceCode() {
        return "1011";
    }

    /**
     * Used as the source label in manager callbacks, manager events and log lines.
     */
    @Override
    public String getSource() {
        return "INMOBI";
    }

    @Override
    public AdSpacesBean.BuyerBean getBuyer() {
        return buyer;
    }

    @Override
    public AdState getStatus() {
        return adState;
    }

    /**
     * Only the first SKIPVIEW entry is used. Non-positive total and unavailable times keep their
     * defaults, so a total of 0 leaves 5000; the display delay is taken as is, and renderNativeAd
     * delays only when it is positive.
     */
    private void parseSkipView() {
        List<AdSpacesBean.RenderViewBean> tmp = new ArrayList<>();
        for (int i = 0; i < renderViews.size(); i++) {
            AdSpacesBean.RenderViewBean renderViewBean = renderViews.get(i);
            if ("SKIPVIEW".equals(renderViewBean.getType())) {
                tmp.add(renderViewBean);
            }
        }
        if (tmp.size() > 0) {
            AdSpacesBean.RenderViewBean renderViewBean = tmp.get(0);
            if (renderViewBean != null) {
                long skipUnavailableTime = renderViewBean.getSkipUnavailableTime();
                delayDisplaySkipButton = renderViewBean.getDelayDisplaySkipButton();
                long skipViewTotalTime = renderViewBean.getSkipViewTotalTime();
                if (skipViewTotalTime > 0) {
                    this.skipViewTotalTime = skipViewTotalTime;
                }
                if (skipUnavailableTime > 0) {
                    this.skipUnavailableTime = skipUnavailableTime;
                }
            }

        }

    }
}
