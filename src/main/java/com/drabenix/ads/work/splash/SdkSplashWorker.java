/*
 * Runs a third-party SDK splash ad through one shared lifecycle. load() checks the SDK class and
 * initialises it, then after a delay on the main looper asks the subclass to request an ad, unless
 * the manager's state and stage are both 2. The subclass reports back through the onSdk* methods.
 * onSdkLoaded asks the manager once whether this worker wins, and a win calls show(), which moves
 * splashContainer into the host container and may start a local skip countdown. Failures detach
 * the view and hand the remaining forwards to the manager, and nearly every step reads the
 * manager.
 */
package com.drabenix.ads.work.splash;

import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.drabenix.ads.R;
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
import com.drabenix.ads.util.ViewUtils;
import com.drabenix.ads.widget.CircleProgressView;
import com.drabenix.ads.work.AdWorker;

import java.util.List;

/**
 * 第三方 SDK 开屏 worker 的公共流程（与 InMobiSplashAd 相同）：等 sleepTime（热启动取 hotRequestDelay）后请求，
 * 加载成功交给管理器选择，选中后放进容器展示；失败回退到 forwards。子类只对接各自的 SDK，
 * 并调用 onSdkLoaded / onSdkShown / onSdkClicked / onSdkTick / onSdkClosed / onSdkFailed。
 */
public abstract class SdkSplashWorker extends AdWorker implements AdWorkerCallback {
    protected final Context context;
    protected final ViewGroup splashContainer;
    protected final AdSpacesBean.BuyerBean buyer;
    protected final SplashAdManager manager;
    private final String requestId;
    private final long requestTime;
    private final AdSpacesBean.ForwardBean forward;
    private final ViewGroup container;
    private final List<AdSpacesBean.ForwardBean> forwards;
    private final List<AdSpacesBean.RenderViewBean> renderViews;
    private View skipView;
    private AdState adState = AdState.ADDEFAULT;
    /**
     * Filled by the first selectWorker call and reused afterwards, so repeated load callbacks get
     * the same answer.
     */
    private WorkerResult workerResult;
    private CountDownTimer countDownTimer;
    /**
     * Set by the first show(). It makes show() run once and lets onSdkClosed ignore closes that
     * arrive before anything was shown.
     */
    private boolean shown;
    /**
     * Bound to the main looper, so the delayed request, failure handling and skip-view reveal all
     * run on the UI thread, whatever thread builds the worker.
     */
    protected final Handler handler = new Handler(Looper.getMainLooper());

    public SdkSplashWorker(Context context, String requestId, long requestTime, AdSpacesBean.ForwardBean forward, View skipView, ViewGroup container, AdSpacesBean.BuyerBean buyer,
                           List<AdSpacesBean.ForwardBean> forwards, List<AdSpacesBean.RenderViewBean> renderViews, SplashAdManager manager) {
        this.context = context;
        this.requestId = requestId;
        this.requestTime = requestTime;
        this.forward = forward;
        this.skipView = skipView;
        this.container = container;
        this.buyer = buyer;
        this.forwards = forwards;
        this.renderViews = renderViews;
        this.manager = manager;
        this.splashContainer = new SplashContainer(context);
    }

    /** SDK 的入口类，未集成时直接回退 */
    protected abstract String sdkClass();

    /** 事件里的买家编码 */
    protected abstract String getSourceCode();

    /**
     * Called once in load() with the buyer's app id, before the 250.200 event and before the
     * delayed request.
     */
    protected abstract void initSdk(String appId);

    /** 请求广告，结果回调 onSdkLoaded / onSdkFailed */
    protected abstract void requestAd(String spaceId);

    /** 选中后把广告渲染进 splashContainer（已在容器中） */
    protected abstract void showAd();

    /** SDK 自己没有倒计时和跳过按钮时为 true，由这里按 SKIPVIEW 配置倒计时并关闭 */
    protected boolean needCountdown() {
        return false;
    }

    @Override
    public void load() {
        if (manager == null) return;
        // A missing SDK class takes the normal failure path, so the view is removed and the
        // manager falls back with code 1010 on the main thread.
        if (!ClassChecker.isClassExists(sdkClass())) {
            Log.e("AdHubs", getSource() + " sdk not import , will do nothing");
            onSdkFailed("sdk not import", 0);
            return;
        }
        long sleepTime = forward.getSleepTime();
        // On a hot start the wait is the larger value, e.g. sleepTime 3000 and hotRequestDelay
        // 5000 give 5000.
        if (manager.isFinished()) {
            sleepTime = Math.max(sleepTime, forward.getHotRequestDelay());
        }
        initSdk(buyer.getAppId());
        report("250.200", "", null);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Skipped only when state and stage are both 2; any other combination still
                // requests the ad.
                if (manager.getState() != 2 || manager.getStage() != 2) {
                    report("255.200", "", null);
                    manager.reportEvent("255.200", manager.getSpaceId(), new EventItem("255.200", String.valueOf(System.currentTimeMillis()), getSource()));
                    requestAd(buyer.getSpaceId());
                }
            }
        }, sleepTime);
    }

    protected void onSdkLoaded() {
        adState = AdState.ADLOAD;
        // When the manager is unavailable, 250.000 is reported only if its state is 2; 280.200 is
        // reported in every case.
        if (manager.isAvailable()) {
            if (workerResult == null) {
                workerResult = manager.selectWorker(this);
            }
            if (workerResult == WorkerResult.SUCCESS) {
                reportExposure();
                manager.onAdLoaded(getSource());
                show();
            } else if (workerResult == WorkerResult.FAIL) {
                reportFailure();
            }
        } else if (manager.getState() == 2) {
            reportFailure();
        }
        report("280.200", "", null);
    }

    @Override
    public void show() {
        if (shown) return;
        shown = true;
        // Clears everything already in the host container so a single splash is visible, then
        // attaches this worker's container before the subclass renders into it.
        container.removeAllViews();
        container.addView(splashContainer);
        showAd();
        ViewUtils.addImage(context, container, R.mipmap.drabenix_right, Gravity.RIGHT);
        if (needCountdown()) {
            startCountdown();
        }
    }

    private void startCountdown() {
        // Defaults of 5000 ms and no delay apply unless the first SKIPVIEW entry overrides them. A
        // total of zero or less keeps 5000, while that entry's delay is used as given.
        long total = 5000;
        long delay = 0;
        if (renderViews != null) {
            for (AdSpacesBean.RenderViewBean renderView : renderViews) {
                if ("SKIPVIEW".equals(renderView.getType())) {
                    if (renderView.getSkipViewTotalTime() > 0) total = renderView.getSkipViewTotalTime();
                    delay = renderView.getDelayDisplaySkipButton();
                    break;
                }
            }
        }
        // Without a supplied skip view, a CircleProgressView is placed at the top right of
        // splashContainer with 20 dp margins.
        if (skipView == null) {
            skipView = new CircleProgressView(context);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT);
            params.topMargin = params.rightMargin = ClassChecker.dp2px(context, 20);
            splashContainer.addView(skipView, params);
        }
        // Hidden while a delay is pending and revealed by the posted runnable; with delay 0 it is
        // visible at once.
        skipView.setVisibility(delay > 0 ? View.GONE : View.VISIBLE);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                skipView.setVisibility(View.VISIBLE);
            }
        }, delay);
        skipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                report("280.400", "", null);
                onSdkClosed();
            }
        });
        final long totalTime = total;
        countDownTimer = new CountDownTimer(totalTime, 50) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Progress is the elapsed share in percent, e.g. total 5000 and 2000 ms left give
                // (5000 - 2000) * 100 / 5000 = 60. A supplied skip view instead receives the raw
                // remaining time through onSdkTick.
                if (skipView instanceof CircleProgressView) {
                    ((CircleProgressView) skipView).setProgress((int) ((totalTime - millisUntilFinished) * 100 / totalTime));
                } else {
                    onSdkTick(millisUntilFinished);
                }
            }

            @Override
            public void onFinish() {
                // Timer end closes the ad just as a skip click does.
                onSdkClosed();
            }
        }.start();
    }

    protected void onSdkShown() {
        adState = AdState.ADSHOW;
        if (manager.getStage() != 2) {
            manager.onAdShown(getSource(), 0);
        }
        report("280.300", "", null);
        manager.reportEvent("280.300", manager.getSpaceId(), new EventItem("280.300", String.valueOf(System.currentTimeMillis()), getSource()));
    }

    protected void onSdkClicked() {
        if (manager.getStage() != 2) {
            manager.onAdClicked(getSource());
        }
        report("290.300", "", null);
        manager.reportEvent("290.300", manager.getSpaceId(), new EventItem("290.300", String.valueOf(System.currentTimeMillis()), getSource()));
    }

    protected void onSdkTick(long millisUntilFinished) {
        if (manager.getStage() != 2) {
            manager.onAdTick(millisUntilFinished);
        }
    }

    protected void onSdkClosed() {
        if (!shown) return;
        // Cancelling here stops onFinish from closing a second time after a skip click or an SDK
        // close.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        manager.onAdClosed(getSource());
    }

    /**
     * 失败：移除自己的视图，回退到下一个买家（1010），上报 280.500（总超时后 280.501）
     */
    protected void onSdkFailed(final String msg, final int code) {
        adState = AdState.ADFAIL;
        // The state is set at once, but removal, fallback and reporting are posted to the main
        // looper.
        handler.post(new Runnable() {
            @Override
            public void run() {
                container.removeView(splashContainer);
                manager.handleFail(forwards, buyer, getSource(), 1010, true);
                // Stage 2 changes only the code sent to EventReporter. A code of 0 is sent as a
                // null error code, and the manager always receives 280.500.
                report(manager.getStage() != 2 ? "280.500" : "280.501", msg, code == 0 ? null : String.valueOf(code));
                manager.reportEvent("280.500", manager.getSpaceId(), new EventItem("280.500", String.valueOf(System.currentTimeMillis()), getSource()));
            }
        });
    }

    private void report(String code, String errMsg, String errCode) {
        // Every event uses type "2" and the subclass's source code; errCode is the slot that
        // success events fill with null.
        EventReporter.getInstance(context).report(new AdEventRequest(AdConfig.appId, requestId, code, "2", AdConfig.getInstance().getVersion(), manager.getSpaceId(),
                String.valueOf(requestTime), String.valueOf(System.currentTimeMillis()), errMsg, errCode, getSourceCode(), buyer.getAppId(), buyer.getSpaceId()));
    }

    @Override
    public void reportExposure() {
        report("280.250", "", null);
    }

    @Override
    public void reportFailure() {
        report("250.000", "", null);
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
    public void destroy() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // Passing null drops every pending callback, including a request still waiting out its
        // delay and the skip-view reveal.
        handler.removeCallbacksAndMessages(null);
    }
}
