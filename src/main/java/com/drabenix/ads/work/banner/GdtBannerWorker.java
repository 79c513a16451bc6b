/*
 * Requests a banner ad from the GDT (com.qq.e) SDK for a BannerAdDispatcher and places the
 * resulting view in a caller-supplied container. load() checks that the SDK is present and
 * initialises it, reports an event, then schedules REQUEST_SDK_SHOW on the handler after
 * timeoutMillis. The handler then calls loadBanner(), which builds a UnifiedBannerView whose
 * listener drives everything else. onADReceive leads to showBanner(), where the dispatcher's
 * selectWorker decides whether this worker attaches its view. onNoAD posts REQUEST_SDK_SHOW_END,
 * which hands the request to the dispatcher's fallback and reports the error. The state shared
 * across these steps is workerState, adState, viewAttached and bannerView, and every step also
 * sends its own event report.
 */
package com.drabenix.ads.work.banner;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.ViewGroup;

import com.drabenix.ads.dispatch.AdState;
import com.drabenix.ads.dispense.AdConfig;
import com.drabenix.ads.dispense.AdWorkerCallback;
import com.drabenix.ads.dispense.BannerAdDispatcher;
import com.drabenix.ads.dispense.WorkerResult;
import com.drabenix.ads.event.AdEventRequest;
import com.drabenix.ads.event.EventReporter;
import com.drabenix.ads.model.AdSpacesBean;
import com.drabenix.ads.model.EventItem;
import com.drabenix.ads.util.ClassChecker;
import com.drabenix.ads.work.AdWorker;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.util.AdError;

import java.util.List;
import java.util.Map;

/**
 * The dispatcher holds this worker and reaches it through the AdWorker and AdWorkerCallback
 * overrides below, while the SDK reaches it through the banner listener built in loadBanner().
 */
public class GdtBannerWorker extends AdWorker implements AdWorkerCallback {
    private Context context;
    private String requestId;
    private long requestTime;
    private long timeoutMillis;
    private AdSpacesBean.BuyerBean buyer;
    private BannerAdDispatcher adDispatcher;
    private List<AdSpacesBean.ForwardBean> forwards;
    private UnifiedBannerView bannerView;
    /**
     * Stays null until registerWorker() asks the dispatcher, so selectWorker is called at most
     * once per worker and any later showBanner() reuses the first answer.
     */
    private WorkerResult workerState = null;
    /**
     * Starts as ADDEFAULT and is moved to ADFAIL, ADLOAD or ADSHOW only by the banner listener
     * callbacks; getStatus() returns it.
     */
    private AdState adState = AdState.ADDEFAULT;
    /**
     * A value of zero or below means "not given": buildLayoutParams() replaces it on first use and
     * writes the result back, so later calls keep the computed size.
     */
    private float width, height;
    /**
     * Set to false on each loadBanner() and to true when the view is added to the container;
     * onNoAD destroys the view only while it is still false.
     */
    private boolean viewAttached;
    private ViewGroup container;

    /**
     * The constructor only stores its arguments; no SDK call or message is made until load() runs.
     */
    public GdtBannerWorker(Context context, String requestId, long requestTime, long timeoutMillis, AdSpacesBean.BuyerBean buyerBean, List<AdSpacesBean.ForwardBean> forwards, BannerAdDispatcher dispatcher,
                           float width, float height, ViewGroup container) {
        this.context = context;
        this.requestId = requestId;
        this.requestTime = requestTime;
        this.timeoutMillis = timeoutMillis;
        this.buyer = buyerBean;
        this.adDispatcher = dispatcher;
        this.forwards = forwards;
        this.width = width;
        this.height = height;
        this.container = container;
    }

    /**
     * Copied from the buyer in load(); loadBanner() passes them to UnifiedBannerView, so load()
     * must run before the REQUEST_SDK_SHOW message is handled.
     */
    private String appId, spaceId;

    @Override
    public void load() {
        // Without a dispatcher nothing happens at all, not even the fallback.
        if (adDispatcher == null) {
            return;
        }
        // When the SDK class cannot be found, the fallback is posted 10 ms later rather than
        // called directly, so it runs as a later message on the handler's thread, after load() has
        // returned.
        if (!ClassChecker.isClassExists("com.qq.e.ads.banner2.UnifiedBannerView")) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    requestFallback();
                }
            }, 10L);
            Log.e("AdHubs", "GDT sdk not import , will do nothing");
            return;
        }

        appId = this.buyer.getAppId();
        spaceId = this.buyer.getSpaceId();

        // The SDK is initialised with the buyer's app id before any banner view is created.
        GDTADManager.getInstance().initWith(context, appId);
        Log.d("AdHubs", getSource() + ":requestAd:" + appId + "====" + spaceId + "===" + timeoutMillis);
        // 上报EventCode 250200
        EventReporter.getInstance(context).report(new AdEventRequest(AdConfig.appId, this.requestId, "250.200", "4",
                AdConfig.getInstance().getVersion(), adDispatcher.getSpaceId(), String.valueOf(requestTime), String.valueOf(System.currentTimeMillis()), "",
                getAdType(), appId, spaceId
        ));
        // The actual request is deferred by timeoutMillis; for example, with 500 the banner view
        // is built about half a second after load(), and with 0 it is built on the next pass of
        // the message loop.
        handler.sendEmptyMessageDelayed(REQUEST_SDK_SHOW, timeoutMillis);

    }

    /**
     * What codes sent to the handler below: REQUEST_SDK_SHOW starts the banner load,
     * REQUEST_SDK_SHOW_END carries a load failure.
     */
    private static final int REQUEST_SDK_SHOW = 0x1;
    private static final int REQUEST_SDK_SHOW_END = 0x3;
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case REQUEST_SDK_SHOW:
                    if (adDispatcher == null) {
                        return;
                    }
                    // Loading is skipped only when both the dispatcher state and its timeout state
                    // equal 2; if only one of them is 2, the banner is still requested.
                    if (adDispatcher.getState() == 2 && adDispatcher.getTimeoutState() == 2) {
                        return;
                    }
                    loadBanner();
                    break;
                case REQUEST_SDK_SHOW_END:
                    // onNoAD posts its error message as obj. A null message is replaced with empty
                    // text, so the fallback and the report still run.
                    if (msg.obj == null) {
                        msg.obj = "";
                    }
                    // The fallback runs before the report; requestFallback() checks for a null
                    // dispatcher itself.
                    requestFallback();
                    if (adDispatcher != null) {
                        // The timeout state picks between code 280.500 and 280.501. Both reports
                        // carry the error text from obj and the SDK error code from arg1.
                        if ((adDispatcher.getTimeoutState() != 2)) {
                            // 上报EventCode 280500
                            EventReporter.getInstance(context).report(new AdEventRequest(AdConfig.appId, requestId, "280.500", "4",
                                    AdConfig.getInstance().getVersion(), adDispatcher.getSpaceId(), String.valueOf(requestTime), String.valueOf(System.currentTimeMillis()), (String) msg.obj, String.valueOf(msg.arg1),
                                    getAdType(), buyer.getAppId(), buyer.getSpaceId()
                            ));
                        } else {
                            // 上报EventCode 280501
                            EventReporter.getInstance(context).report(new AdEventRequest(AdConfig.appId, requestId, "280.501", "4",
                                    AdConfig.getInstance().getVersion(), adDispatcher.getSpaceId(), String.valueOf(requestTime), String.valueOf(System.currentTimeMillis()), (String) msg.obj, String.valueOf(msg.arg1),
                                    getAdType(), buyer.getAppId(), buyer.getSpaceId()
                            ));
                        }
                        // The dispatcher's own event list records "280.500" whichever of the two
                        // codes was reported above.
                        BannerAdDispatcher.reportEvent("280.500", adDispatcher.getSpaceId(), new EventItem("280.500", String.valueOf(System.currentTimeMillis()), getSource()));

                    }
                    break;
            }
        }
    };

    private void loadBanner() {
        if (adDispatcher == null) {
            return;
        }
        // 上报EventCode 255200
        EventReporter.getInstance(context).report(new AdEventRequest(AdConfig.appId, requestId, "255.200", "4",
                AdConfig.getInstance().getVersion(), adDispatcher.getSpaceId(), String.valueOf(requestTime), String.valueOf(System.currentTimeMillis()), "",
                getAdType(), buyer.getAppId(), buyer.getSpaceId()
        ));
        BannerAdDispatcher.reportEvent("255.200", adDispatcher.getSpaceId(), new EventItem("255.200", String.valueOf(System.currentTimeMillis()), getSource()));
        // Reset for each new load, so a failure of this load can still destroy the view created
        // just below.
        viewAttached = false;
        // The cast requires the worker to have been built with an Activity context; any other
        // Context throws ClassCastException here.
        bannerView = new UnifiedBannerView((Activity) context, appId, spaceId, new UnifiedBannerADListener() {
            @Override
            public void onNoAD(AdError adError) {
                Log.d("AdHubs", "showGdtBannerAd onError:" + adError.getErrorMsg());
                adState = AdState.ADFAIL;
                // The error text goes in obj and the numeric code in arg1, which is the form the
                // REQUEST_SDK_SHOW_END branch reads.
                Message message = handler.obtainMessage(REQUEST_SDK_SHOW_END, adError.getErrorMsg());
                message.arg1 = adError.getErrorCode();
                handler.sendMessage(message);
                // A view that is already in the container is left alone; only a view that was
                // never attached is destroyed.
                if (!viewAttached) {
                    destroy();
                }
            }

            @Override
            public void onADReceive() {
                Log.d("AdHubs", "showGdtBannerAd onADReceive()");
                adState = AdState.ADLOAD;
                if (adDispatcher != null) {
                    // 上报EventCode 280200
                    EventReporter.getInstance(context).report(new AdEventRequest(AdConfig.appId, requestId, "280.200", "4",
                            AdConfig.getInstance().getVersion(), adDispatcher.getSpaceId(), String.valueOf(requestTime), String.valueOf(System.currentTimeMillis()), "",
                            getAdType(), buyer.getAppId(), buyer.getSpaceId()
                    ));
                }

                // When the dispatcher allows loading, the view goes through showBanner();
                // otherwise the ad is dropped, and 250.000 is reported only if the dispatcher
                // state is 2.
                if (isReady()) {
                    showBanner();
                } else if (adDispatcher != null) {
                    // 上报EventCode 250000
                    if (adDispatcher.getState() == 2) {
                        EventReporter.getInstance(context).report(new AdEventRequest(AdConfig.appId, requestId, "250.000", "4",
                                AdConfig.getInstance().getVersion(), adDispatcher.getSpaceId(), String.valueOf(requestTime), String.valueOf(System.currentTimeMillis()), "",
                                getAdType(), buyer.getAppId(), buyer.getSpaceId()
                        ));
                    }
                }
            }

            @Override
            public void onADExposure() {
                Log.d("AdHubs", "showGdtBannerAd onADExposure()");
                adState = AdState.ADSHOW;
                // The dispatcher is notified only while its timeout state is not 2, but the
                // 280.300 report below is sent in either case.
                if (adDispatcher != null && adDispatcher.getTimeoutState() != 2) {
                    adDispatcher.notifyShown(getSource());
                }

                if (adDispatcher != null) {
                    // 上报EventCode 280300
                    EventReporter.getInstance(context).report(new AdEventRequest(AdConfig.appId, requestId, "280.300", "4",
                            AdConfig.getInstance().getVersion(), adDispatcher.getSpaceId(), String.valueOf(requestTime), String.valueOf(System.currentTimeMillis()), "",
                            getAdType(), buyer.getAppId(), buyer.getSpaceId()
                    ));
                    BannerAdDispatcher.reportEvent("280.300", adDispatcher.getSpaceId(), new EventItem("280.300", String.valueOf(System.currentTimeMillis()), getSource()));
                }

            }

            @Override
            public void onADClosed() {
                Log.d("AdHubs", "showGdtBannerAd onADClosed()");
                // Closing only forwards a notice to the dispatcher, under the same timeout-state
                // check used for exposure; it sends no report.
                if (adDispatcher != null && adDispatcher.getTimeoutState() != 2) {
                    adDispatcher.notifyClosed(getSource());
                }
            }

            @Override
            public void onADClicked() {
                Log.d("AdHubs", "showGdtBannerAd onADClicked()");
                if (adDispatcher != null && adDispatcher.getTimeoutState() != 2) {
                    adDispatcher.notifyClicked(getSource());
                }

                if (adDispatcher != null) {
                    // 上报EventCode 290300
                    EventReporter.getInstance(context).report(new AdEventRequest(AdConfig.appId, requestId, "290.300", "4",
                            AdConfig.getInstance().getVersion(), adDispatcher.getSpaceId(), String.valueOf(requestTime), String.valueOf(System.currentTimeMillis()), "",
                            getAdType(), buyer.getAppId(), buyer.getSpaceId()
                    ));
                    BannerAdDispatcher.reportEvent("290.300", adDispatcher.getSpaceId(), new EventItem("290.300", String.valueOf(System.currentTimeMillis()), getSource()));
                }
            }

            @Override
            public void onADLeftApplication() {
                Log.d("AdHubs", "showGdtBannerAd onADLeftApplication()");

            }

            @Override
            public void onADOpenOverlay() {
                Log.d("AdHubs", "showGdtBannerAd onADOpenOverlay()");

            }

            @Override
            public void onADCloseOverlay() {
                Log.d("AdHubs", "showGdtBannerAd onADCloseOverlay()");

            }
        });
        // loadAD only starts the request; the result comes back later through one of the listener
        // callbacks above.
        bannerView.loadAD();
    }

    @Override
    public void show() {
        Log.d("AdHubs", "showGdtBannerAd showAd()");
        // Unlike showBanner(), this path attaches the view without asking the dispatcher's
        // selectWorker and without calling notifyLoaded; if there is no view or no container, it
        // reports failure 1004.
        if (bannerView != null && container != null) {
            // Any existing children are removed, so the banner becomes the container's only child.
            if (container.getChildCount() > 0) {
                container.removeAllViews();
            }
            viewAttached = true;
            container.addView(bannerView, buildLayoutParams());
        } else if (adDispatcher != null) {
            adDispatcher.notifyFailed(1004);
        }

    }


    /**
     * banner广告显示，广告加载成功后由onADReceive调用
     */
    private void showBanner() {
        if (adDispatcher == null) {
            return;
        }
        // The map of workers is only written to the log here.
        Map map = adDispatcher.getWorkers();
        Log.d("AdHubs", getSource() + " BannerAdWorker:" + map.toString());
        // After this call workerState holds the dispatcher's choice. SUCCESS attaches the view and
        // calls notifyLoaded, FAIL only reports 250.000, and any other value, including null, does
        // nothing.
        registerWorker();
        if (workerState == WorkerResult.SUCCESS) {
            // 上报EventCode 280250
            EventReporter.getInstance(context).report(new AdEventRequest(AdConfig.appId, requestId, "280.250", "4",
                    AdConfig.getInstance().getVersion(), adDispatcher.getSpaceId(), String.valueOf(requestTime), String.valueOf(System.currentTimeMillis()), "",
                    getAdType(), buyer.getAppId(), buyer.getSpaceId()
            ));

            // Even after winning selection, a missing view or container turns the result into
            // notifyFailed(1004) instead of notifyLoaded.
            if (bannerView != null && container != null) {
                if (container.getChildCount() > 0) {
                    container.removeAllViews();
                }
                viewAttached = true;
                container.addView(bannerView, buildLayoutParams());
                adDispatcher.notifyLoaded(getSource());
            } else {
                adDispatcher.notifyFailed(1004);
            }
        } else if (workerState == WorkerResult.FAIL) {
            Log.d("AdHubs", "other worker shown," + getSource() + " remove");
            // 上报EventCode 250000
            EventReporter.getInstance(context).report(new AdEventRequest(AdConfig.appId, requestId, "250.000", "4",
                    AdConfig.getInstance().getVersion(), adDispatcher.getSpaceId(), String.valueOf(requestTime), String.valueOf(System.currentTimeMillis()), "",
                    getAdType(), buyer.getAppId(), buyer.getSpaceId()
            ));
        }
    }

    private void registerWorker() {
        // Both the null check and the dispatcher check keep selectWorker to a single call.
        if (workerState == null && adDispatcher != null) {
            workerState = adDispatcher.selectWorker(this);
        }
    }

    private void requestFallback() {
        if (adDispatcher == null) {
            return;
        }
        // Hands the forward list and this buyer back to the dispatcher with failure code 1004 and
        // a true flag, for the SDK-missing case and for every onNoAD.
        adDispatcher.handleFailure(forwards, this.buyer, getSource(), 1004, true);

    }

    private boolean isReady() {
        // Readiness depends on the dispatcher alone; a null dispatcher counts as not ready.
        return adDispatcher != null && adDispatcher.canLoad();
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
    public void reportFailure() {
        // 上报EventCode 250000
        if (adDispatcher != null) {
            // Sends the same 250.000 code that this worker uses on its own when a loaded ad is not
            // shown.
            EventReporter.getInstance(context).report(new AdEventRequest(AdConfig.appId, requestId, "250.000", "4",
                    AdConfig.getInstance().getVersion(), adDispatcher.getSpaceId(), String.valueOf(requestTime), String.valueOf(System.currentTimeMillis()), "",
                    getAdType(), buyer.getAppId(), buyer.getSpaceId()
            ));
        }
    }

    @Override
    public void reportExposure() {
        // 上报EventCode 280250
        if (adDispatcher != null) {
            // Sends the same 280.250 code that showBanner() sends when this worker is selected.
            EventReporter.getInstance(context).report(new AdEventRequest(AdConfig.appId, requestId, "280.250", "4",
                    AdConfig.getInstance().getVersion(), adDispatcher.getSpaceId(), String.valueOf(requestTime), String.valueOf(System.currentTimeMillis()), "",
                    getAdType(), buyer.getAppId(), buyer.getSpaceId()
            ));
        }
    }

    @Override
    public void destroy() {
        // Only the SDK view is released, and only if loadBanner() has created one.
        if (bannerView != null) {
            bannerView.destroy();
        }
    }

    @Override
    public String getSource() {
        // Used as the source tag in every dispatcher notification, in the fallback and in the
        // event items.
        return "GDT";
    }

    public String getAdType() {
        // Passed as the ad-type field of every AdEventRequest this worker sends.
        return "1012";
    }

    private ViewGroup.LayoutParams buildLayoutParams() {
        // A missing width falls back to ClassChecker.getScreenWidth(context), and that value is
        // then passed through dp2px like a given width.
        if (width <= 0.0F) {
            width = ClassChecker.getScreenWidth(context);
        }
        if (height <= 0.0F) {
            // 未指定高度时按宽高比 6.4 : 1 计算
            height = Math.round(width / 6.4f);
        }
        // Both sides are converted with dp2px, so width and height are taken as dp values and
        // turned into pixels.
        return new ViewGroup.LayoutParams(ClassChecker.dp2px(context, width), ClassChecker.dp2px(context, height));
    }
}
