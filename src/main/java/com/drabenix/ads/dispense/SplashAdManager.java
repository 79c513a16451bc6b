/*
 * Runs one splash ad request across several ad-source workers and decides which one may show. A
 * caller sets the time budget with setRequestTime or setRequestTimeAndView and then calls load.
 * load reads the space configuration, starts two timers and passes the filtered forwards to
 * dispense, which builds one AdWorker per buyer through dispenseBuyer, uses handleFail to fall
 * back to nested forwards, and then loads the workers. selectWorker, given a worker built with a
 * reference to this manager, uses the stage and the buyer's zone to return SUCCESS, FAIL or
 * TO_DETERMINE, while onAdLoaded, onAdShown and onAdFailed each reach the AdListener at most once.
 * The timers move the shared stage from 0 to 1 to 2 and post to a Handler that shows the stored
 * winner or reports a timeout; release tears down the timers, workers and singleton.
 */
package com.drabenix.ads.dispense;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.drabenix.ads.AdListener;
import com.drabenix.ads.cache.AdSpaceCache;
import com.drabenix.ads.dispatch.AdDispenseUtils;
import com.drabenix.ads.dispatch.AdState;
import com.drabenix.ads.event.AdEventRequest;
import com.drabenix.ads.event.EventReporter;
import com.drabenix.ads.model.AdSpacesBean;
import com.drabenix.ads.model.EventItem;
import com.drabenix.ads.report.EventSender;
import com.drabenix.ads.util.AdCache;
import com.drabenix.ads.util.AdLog;
import com.drabenix.ads.util.ClassChecker;
import com.drabenix.ads.util.EventNames;
import com.drabenix.ads.util.ExecutorHolder;
import com.drabenix.ads.util.IdGenerator;
import com.drabenix.ads.work.AdWorker;
import com.drabenix.ads.work.splash.BaiduSplashWorker;
import com.drabenix.ads.work.splash.CsjNstSplashWorker;
import com.drabenix.ads.work.splash.CsjSplashWorker;
import com.drabenix.ads.work.splash.GdtSplashAdWork;
import com.drabenix.ads.work.splash.GdtSplashWorker;
import com.drabenix.ads.work.splash.InMobiSplashAd;
import com.drabenix.ads.work.splash.SplashWorker;
import com.drabenix.ads.work.splash.LieYingSplashWorker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class SplashAdManager {
    /**
     * 开屏广告单例对象
     */
    private static SplashAdManager instance;

    /**
     * Space configuration looked up by load; dispense and dispenseBuyer read its filter, buyer
     * list and bid settings, so it must be non-null before dispense runs.
     */
    private AdSpacesBean spaceBean;

    /**
     * Receives the load, show, fail, close, click and tick callbacks; every forwarder checks it
     * for null, and release sets it to null so later callbacks are dropped.
     */
    private AdListener listener;
    /**
     * 需要分发或加载的worker
     */
    private Map<String, AdWorker> workers;

    /**
     * Stays null when the constructor gets a null context, and is still passed as is to event
     * reporters and workers.
     */
    private Context context;
    /**
     * 是否有广告分发完成
     */
    private static boolean finished;

    /**
     * Generated once per load and attached to every event reported for that request.
     */
    private String requestId;

    /**
     * 当前阶段 0：竞价阶段 1：竞价时间已过 2：总超时时间过后
     */
    private int stage;
    /**
     * 竞价预留时间（单位：ms），剩余时间少于此值时不再比价
     */
    private long usableTime = 500;
    /**
     * 最后预留时间（单位：ms），剩余时间少于此值时判定超时
     */
    private long reserveTime = 100;
    /**
     * Total time budget in ms, which must be set before load; load compares it with usableTime and
     * reserveTime to schedule both timers, and every event carries it.
     */
    private long requestTime;

    /**
     * Runs usableTask; cancelUsableTimer cancels and nulls it, and a cancelled Timer cannot
     * schedule again, so load checks for null first.
     */
    private Timer usableTimer;
    /**
     * Runs outTimeTask for the total timeout and is nulled by cancelOutTimer the same way once an
     * ad loads, fails or a winner is set.
     */
    private Timer outTimer;
    /**
     * 广告状态 0：初始 2：已展示 4：失败
     */
    private volatile int state = 0;

    private String spaceId;

    /**
     * Handed to every worker; load also uses its context to start platform init, so it must be
     * non-null while the platform is not ready.
     */
    private ViewGroup container;
    /**
     * Optional view from setRequestTimeAndView, passed only to the worker constructors that take a
     * view argument.
     */
    private View adView;

    /**
     * Callbacks told reportFailure when an ad is shown; registerBidWorker replaces the contents
     * with the current winner.
     */
    private ArrayList<AdWorkerCallback> bidListeners;

    /**
     * Makes load one-shot per instance; only release followed by getInstance gives a fresh,
     * unrequested manager.
     */
    private boolean requested;
    /**
     * 是否最优价格
     */
    private boolean highestPriced;
    /**
     * 是否有worker展示
     */
    private boolean someShown;
    /**
     * 竞价展示worker
     */
    private AdWorker winner;

    /**
     * Set by the first tryShow; every later tryShow fails until reset clears it.
     */
    private boolean winnerSet;

    /**
     * Keeps onAdLoaded from reaching the listener more than once.
     */
    private boolean loaded;

    /**
     * Each instance gets new timers and an empty Hashtable of workers. A null context is only
     * logged and leaves the field null; a non-Activity context is logged but still kept.
     */
    private SplashAdManager(Context context) {
        stage = 0;
        workers = new Hashtable<>();
        requested = false;
        highestPriced = false;
        someShown = false;
        winnerSet = false;
        loaded = false;
        usableTimer = new Timer();
        outTimer = new Timer();
        bidListeners = new ArrayList<>();
        if (context == null) {
            ClassChecker.logError("AdHubs Splash ad, Illegal Argument: context is null");
        } else {
            this.context = context;
            if (!(this.context instanceof Activity)) {
                ClassChecker.logError("AdHubs Splash ad, Illegal Argument: context is not Activity context");
            }
        }
    }

    /**
     * Fires requestTime - usableTime ms after load and ends the bidding window: stage becomes 1,
     * and if replaceWinner has already stored a winner it posts message 1 so the handler shows it.
     * It locks the manager so this check cannot interleave with replaceWinner's own check.
     * Example: requestTime 3000 and usableTime 500 fire it at 2500 ms.
     */
    private TimerTask usableTask = new TimerTask() {
        @Override
        public void run() {
            synchronized (SplashAdManager.this) {
                stage = 1;
                if (winner != null) {
                    Log.d("AdHubs", "other worker has ready");
                    handler.sendEmptyMessage(1);
                }
            }
        }
    };

    /**
     * Fires requestTime - reserveTime ms after load unless cancelled first. It sets stage 2, after
     * which selectWorker rejects every worker, and posts message 2 to report failure. Example:
     * requestTime 3000 and reserveTime 100 fire it at 2900 ms.
     */
    private TimerTask outTimeTask = new TimerTask() {
        public void run() {
            Log.d("AdHubs", "========inner outTime==========:" + System.currentTimeMillis());
            stage = 2;
            handler.sendEmptyMessage(2);
        }
    };

    /**
     * TimerTasks run on the Timer's own thread; this Handler moves their results onto the Looper
     * of the thread that built the manager, since Handler() binds to the current thread's Looper.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 显示最优worker
                case 1:
                    // Keeps only the winner's map entry, then reports exposure and notifies loaded
                    // before showing it.
                    if (winner != null) {
                        removeOtherWorkers(winner.getSource());
                        winner.reportExposure();
                        onAdLoaded(winner.getSource());
                        winner.show();
                    }
                    break;
                // 竞价超时，广告展示失败
                case 2:
                    // onAdFailed returns early if an ad was already shown or a failure already
                    // reported, but the timeout event below is sent either way, carrying the buyer
                    // ids still in the map, e.g. "[GDT, CSJ]".
                    onAdFailed(1006);
                    String p = "";
                    if (workers != null && workers.size() > 0) {
                        p = workers.keySet().toString();
                    }
                    EventReporter.getInstance(context).report(new AdEventRequest(AdConfig.appId, requestId, "280.502", "2", AdConfig.getInstance().getVersion(), spaceId, String.valueOf(requestTime), String.valueOf(System.currentTimeMillis()), p));
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Double-checked lazy singleton: the context matters only when the instance is created; later
     * calls return the existing instance and ignore their argument until release clears it.
     */
    public static SplashAdManager getInstance(Context context) {
        if (instance == null) {
            synchronized (SplashAdManager.class) {
                if (instance == null) {
                    instance = new SplashAdManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * 关闭竞价时间定时器
     */
    private void cancelUsableTimer() {
        // Cancelling the task stops a pending end of the bidding window; nulling both makes later
        // calls and load's schedule guard skip them, since a cancelled Timer cannot be reused.
        if (usableTask != null) {
            usableTask.cancel();
            usableTask = null;
        }
        if (usableTimer != null) {
            usableTimer.cancel();
            usableTimer = null;
        }
    }

    /**
     * 关闭竞价超时定时器
     */
    private void cancelOutTimer() {
        // Called on load, failure, winner selection and release, so the timeout message fires only
        // when none of these came first.
        if (outTimeTask != null) {
            outTimeTask.cancel();
            outTimeTask = null;
        }
        if (outTimer != null) {
            outTimer.cancel();
            outTimer = null;
        }
    }

    /**
     * Starts one request: it reports the start events, reads the space configuration and its bid
     * overrides, schedules the timers, waits briefly for platform init and dispenses the filtered
     * forwards. Each failure path calls onAdFailed with its own code: 1001 when the budget is too
     * short, 1002 when no forward remains, 1007 when the space is unknown.
     */
    public void load(ViewGroup container, String spaceId, AdListener listener) {
        if (requested) {
            return;
        }
        requested = true;
        this.container = container;
        this.spaceId = spaceId;
        this.listener = listener;
        requestId = IdGenerator.generateId();
        EventReporter.getInstance(context).report(new AdEventRequest(AdConfig.appId, requestId, "200.000", "2", AdConfig.getInstance().getVersion(), this.spaceId, String.valueOf(requestTime), String.valueOf(System.currentTimeMillis()), ""));
        EventReporter.getInstance(context).report(new AdEventRequest(AdConfig.appId, requestId, "210.000", "2", AdConfig.getInstance().getVersion(), this.spaceId, String.valueOf(requestTime), String.valueOf(System.currentTimeMillis()), ""));
        spaceBean = AdSpaceCache.getSpace(context, this.spaceId);
        if (spaceBean != null) {
            EventReporter.getInstance(context).report(new AdEventRequest(AdConfig.appId, requestId, "210.200", "2", AdConfig.getInstance().getVersion(), this.spaceId, String.valueOf(requestTime), String.valueOf(System.currentTimeMillis()), ""));
            AdSpacesBean.BidBean bidBean = spaceBean.getBid();
            if (bidBean != null) {
                // Bid settings replace the defaults of 500 and 100 ms before the timers are
                // derived.
                usableTime = bidBean.getReserveFRWTime();
                reserveTime = bidBean.getReserveTime();
            }
            Log.d("AdHubs", requestTime + ":mUsableTime=====" + usableTime + "=====mLastTime:" + reserveTime);
            // With requestTime 3000, usableTime 500 and reserveTime 100, bidding ends at 2500 ms
            // and the timeout comes at 2900 ms. With requestTime 400 there is no bidding window,
            // so stage starts at 1 and the timeout comes at 300 ms; with 80 the request fails at
            // once with 1001. The strict comparisons keep every delay positive, as Timer.schedule
            // requires.
            if (requestTime > reserveTime) {
                if (requestTime > usableTime) {
                    if (usableTimer != null && usableTask != null) {
                        usableTimer.schedule(usableTask, requestTime - usableTime);
                    }
                } else {
                    stage = 1;
                }
                if (outTimer != null && outTimeTask != null) {
                    outTimer.schedule(outTimeTask, requestTime - reserveTime);
                }
            } else {
                onAdFailed(1001);
                return;
            }
            // Init runs on the shared executor while this thread polls readiness every 5 ms for at
            // most 100 ms; dispense then runs whether or not init finished, and its filter check
            // can report the platform error.
            if (!AdCache.isReady(this.spaceId)) {
                initPlatform(container.getContext(), spaceId);
                int WAIT_INIT_TIME = 100;
                int currentWaitInitTime = 0;
                while (!AdCache.isReady(this.spaceId) && currentWaitInitTime < WAIT_INIT_TIME) {
                    AdCache.recordDebug("currentWaitInitTime = " + currentWaitInitTime);
                    try {
                        Thread.sleep(5);
                        currentWaitInitTime += 5;
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
            List<AdSpacesBean.ForwardBean> forward = AdDispenseUtils.filterForwards(spaceBean.getForward());
            if (forward.size() > 0) {
                dispense(forward);
            } else {
                onAdFailed(1002);
                EventReporter.getInstance(context).report(new AdEventRequest(AdConfig.appId, requestId, "230.500", "2", AdConfig.getInstance().getVersion(), this.spaceId, String.valueOf(requestTime), String.valueOf(System.currentTimeMillis()), ""));
            }
        } else {
            Log.d("AdHubs", "spaceBean is null and return fail");
            onAdFailed(1007);
            EventReporter.getInstance(context).report(new AdEventRequest(AdConfig.appId, requestId, "210.101", "2", AdConfig.getInstance().getVersion(), this.spaceId, String.valueOf(requestTime), String.valueOf(System.currentTimeMillis()), ""));
        }
    }

    /**
     * Runs AdCache.init off the calling thread; load polls AdCache.isReady for the outcome.
     */
    private void initPlatform(final Context context, final String spaceId) {
        ExecutorHolder.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                AdCache.init(context, spaceId);
            }
        });
    }

    /**
     * Only ids listed in EventNames.NAMES are handled: the event is stored through AdCache first
     * and then sent on the executor, where any exception is printed and dropped. Other ids are
     * ignored.
     */
    public void reportEvent(final String eventId, final String spaceId, final EventItem item) {
        if (Arrays.asList(EventNames.NAMES).contains(eventId)) {
            AdCache.saveEvent(spaceId, item);
            ExecutorHolder.getInstance().getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        EventSender.getInstance(context).send(spaceId, item);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Rebuilds the worker map from the given forwards. Buyers are dispensed only when the space
     * filter returns "220.200", each with isReForward false so that dispenseBuyer only registers
     * the worker, and all registered workers load together at the end. A filter failure calls
     * onAdFailed(1003) and attaches the platform error only for "220.404".
     */
    public void dispense(List<AdSpacesBean.ForwardBean> forwards) {
        workers.clear();
        AdSpacesBean.FilterBean filterBean = spaceBean.getFilter();
        EventReporter.getInstance(context).report(new AdEventRequest(AdConfig.appId, requestId, "220.000", "2", AdConfig.getInstance().getVersion(), spaceId, String.valueOf(requestTime), String.valueOf(System.currentTimeMillis()), ""));
        String adFilter = AdDispenseUtils.checkFilter(context, requestTime, filterBean, getSpaceId(), null);
        if (adFilter.equals("220.200")) {
            EventReporter.getInstance(context).report(new AdEventRequest(AdConfig.appId, requestId, adFilter, "2", AdConfig.getInstance().getVersion(), spaceId, String.valueOf(requestTime), String.valueOf(System.currentTimeMillis()), ""));
            EventReporter.getInstance(context).report(new AdEventRequest(AdConfig.appId, requestId, "230.000", "2", AdConfig.getInstance().getVersion(), spaceId, String.valueOf(requestTime), String.valueOf(System.currentTimeMillis()), ""));
            reportEvent("230.000", spaceId, new EventItem("230.000", String.valueOf(System.currentTimeMillis()), null));
            for (int i = 0; i < forwards.size(); i++) {
                dispenseBuyer(forwards.get(i), false);
            }
        } else {
            String platformFail = "";
            if (adFilter.equals("220.404") && AdCache.getError(spaceId) != null) {
                platformFail = AdCache.getError(spaceId).toString();
                AdCache.recordDebug("platform error = " + platformFail);
            }
            Log.d("AdHubs", "AdDispenses AdFilter fail:" + adFilter);
            onAdFailed(1003);
            EventReporter.getInstance(context).report(new AdEventRequest(AdConfig.appId, requestId, adFilter, "2", AdConfig.getInstance().getVersion(), spaceId, String.valueOf(requestTime), String.valueOf(System.currentTimeMillis()), platformFail));
        }
        Log.d("AdHubs", "mSplashWorker:" + workers.toString());
        // After a 1003 failure the state is already 4, so this call returns early; it reaches the
        // listener only when the filter passed yet no worker was registered.
        if (workers.size() == 0) {
            onAdFailed(1002);
        } else {
            // Loading starts only after every forward has been dispensed, so the map already holds
            // all workers when the first load begins.
            for (AdWorker worker : workers.values()) {
                worker.load();
            }
        }
    }


    /**
     * Builds the worker for one forward's buyer and stores it under the buyer id, replacing any
     * earlier worker for that id. A failed buyer filter sends the forward's nested forwards to
     * handleFail as fallbacks. A buyer id missing from the space's buyer list is only reported
     * with the known ids, and no fallback is tried.
     */
    public void dispenseBuyer(AdSpacesBean.ForwardBean forward, boolean isReForward) {
        if (forward == null) {
            return;
        }
        String buyer = forward.getBuyerId();
        Log.d("AdHubs", "AdDispense:" + buyer);
        List<AdSpacesBean.BuyerBean> buyers = spaceBean.getBuyer();
        AdSpacesBean.BuyerBean buyerBean = AdDispenseUtils.findBuyer(buyer, buyers);
        if (buyerBean != null) {
            EventReporter.getInstance(context).report(new AdEventRequest(AdConfig.appId, requestId, "240.000", "2", AdConfig.getInstance().getVersion(), spaceId, String.valueOf(requestTime), String.valueOf(System.currentTimeMillis()), "", getBuyerCode(buyer), buyerBean.getAppId(), buyerBean.getSpaceId()));
            EventReporter.getInstance(context).report(new AdEventRequest(AdConfig.appId, requestId, "245.000", "2", AdConfig.getInstance().getVersion(), spaceId, String.valueOf(requestTime), String.valueOf(System.currentTimeMillis()), "", getBuyerCode(buyer), buyerBean.getAppId(), buyerBean.getSpaceId()));
            String adFilter = AdDispenseUtils.checkFilter(context, requestTime, buyerBean.getFilter(), getSpaceId(), buyerBean.getId());
            List<AdSpacesBean.ForwardBean> forwards = forward.getForward();
            // "245.200" is the buyer filter's pass result; any other value is reported as that
            // buyer's failure code.
            if (adFilter.equals("245.200")) {
                EventReporter.getInstance(context).report(new AdEventRequest(AdConfig.appId, requestId, adFilter, "2", AdConfig.getInstance().getVersion(), spaceId, String.valueOf(requestTime), String.valueOf(System.currentTimeMillis()), "", getBuyerCode(buyer), buyerBean.getAppId(), buyerBean.getSpaceId()));
                AdWorker worker = null;
                List<AdSpacesBean.RenderViewBean> renderViews = buyerBean.getRenderView();
                // An id that matches no case leaves worker null, so nothing is registered and no
                // fallback is tried.
                switch (buyer) {
                    case "DRABENIX": {
                        worker = new SplashWorker(context, requestId, requestTime, forward, container, buyerBean, forwards, this);
                        break;
                    }
                    case "LIEYING": {
                        worker = new LieYingSplashWorker(context, requestId, requestTime, forward, container, buyerBean, forwards, this);
                        break;
                    }
                    case "GDT": {
                        worker = new GdtSplashWorker(context, requestId, requestTime, forward, adView, container, buyerBean, forwards, renderViews, this);
                        break;
                    }
                    case "CSJ": {
                        worker = new CsjSplashWorker(context, requestId, requestTime, forward, adView, container, buyerBean, forwards, renderViews, this);
                        break;
                    }
                    case "INMOBI": {
                        worker = new InMobiSplashAd(context, requestId, requestTime, forward, adView, container, buyerBean, forwards, renderViews, this);
                        break;
                    }
                    case "CSJ_NST": {
                        worker = new CsjNstSplashWorker(context, requestId, requestTime, forward, adView, container, buyerBean, forwards, renderViews, this);
                        break;
                    }
                    case "GDT_NST": {
                        worker = new GdtSplashAdWork(context, requestId, requestTime, forward, adView, container, buyerBean, forwards, renderViews, this);
                        break;
                    }
                    case "BAIDU": {
                        worker = new BaiduSplashWorker(context, requestId, requestTime, forward, adView, container, buyerBean, forwards, renderViews, this);
                        break;
                    }
                }
                if (worker != null) {
                    workers.put(buyer, worker);
                    // With isReForward false the worker waits for dispense's load loop, which also
                    // covers fallbacks that handleFail added during that dispense.
                    if (isReForward) {
                        Log.d("AdHubs", "AdDispense worker requestAd:" + buyer);
                        worker.load();
                    }
                }
            } else {
                String channelFail = "";
                if (adFilter.equals("245.404") && AdCache.getError(spaceId) != null) {
                    channelFail = AdCache.getError(spaceId).toString();
                    AdCache.recordDebug("channel error = " + channelFail);
                }
                Log.d("AdHubs", "AdDispense buyerBean AdFilter fail:" + adFilter);
                // handleFail runs before this failure event is sent, so fallback events are
                // reported first.
                handleFail(forwards, buyerBean, buyer, 1003, isReForward);
                EventReporter.getInstance(context).report(new AdEventRequest(AdConfig.appId, requestId, adFilter, "2", AdConfig.getInstance().getVersion(), spaceId, String.valueOf(requestTime), String.valueOf(System.currentTimeMillis()), channelFail, getBuyerCode(buyer), buyerBean.getAppId(), buyerBean.getSpaceId()));
            }
        } else {
            // Builds "[id1,id2]" from the configured buyer ids, or "null" when the list is absent,
            // for the 230.501 event.
            StringBuilder builder = null;
            if (buyers != null) {
                builder = new StringBuilder();
                builder.append("[");
                for (int i = 0; i < buyers.size(); i++) {
                    if (i != buyers.size() - 1) {
                        builder.append(buyers.get(i).getId());
                        builder.append(",");
                    } else {
                        builder.append(buyers.get(i).getId());
                    }
                }
                builder.append("]");
            }
            String error = "buyer = " + buyer + ",buyerBeans = " + (builder == null ? "null" : builder.toString());
            Log.d("AdHubs", "AdDispense buyerBean is null and error = " + error);
            EventReporter.getInstance(context).report(new AdEventRequest(AdConfig.appId, requestId, "230.501", "2", AdConfig.getInstance().getVersion(), spaceId, String.valueOf(requestTime), String.valueOf(System.currentTimeMillis()), error));
        }
    }

    /**
     * Drops the failed buyer's worker and walks its filtered fallback forwards. A fallback whose
     * buyer already has a worker only reports 240.100; any other is dispensed while no ad has
     * shown or failed, checked anew for each one. With no fallback left, a loaded DRABENIX worker
     * may show; if no worker remains, a re-forward fails with errorNo.
     */
    public void handleFail(List<AdSpacesBean.ForwardBean> forwards, AdSpacesBean.BuyerBean buyerBean, String buyer, int errorNo, boolean isReForward) {
        Map<String, AdWorker> mSplashWorker = getWorkers();
        mSplashWorker.remove(buyer);
        List<AdSpacesBean.ForwardBean> list = AdDispenseUtils.filterForwards(forwards);
        Log.d("AdHubs", buyer + " fail list:" + list.toString());
        if (list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                AdSpacesBean.ForwardBean forward = list.get(i);
                if (mSplashWorker.containsKey(forward.getBuyerId())) {
                    // The 240.100 event carries the failed buyer's code and ids, not the
                    // fallback's.
                    EventReporter.getInstance(context).report(new AdEventRequest(AdConfig.appId, requestId, "240.100", "2", AdConfig.getInstance().getVersion(), getSpaceId(), String.valueOf(requestTime), String.valueOf(System.currentTimeMillis()), "", getBuyerCode(buyer), buyerBean.getAppId(), buyerBean.getSpaceId()));
                } else if (isAvailable()) {
                    dispenseBuyer(forward, isReForward);
                }
            }
        } else {
            if (mSplashWorker.size() > 0) {
                for (Map.Entry<String, AdWorker> workerEntry : mSplashWorker.entrySet()) {
                    AdWorker worker = workerEntry.getValue();
                    // With no fallbacks left, the first DRABENIX worker that has already loaded is
                    // shown, but not after the total timeout. The loop stops at that worker even
                    // when nothing is shown.
                    if (worker.getSource().equals("DRABENIX") && worker.getStatus() == AdState.ADLOAD) {
                        if (getStage() != 2) {
                            Log.d("AdHubs", buyer + "other worker is loaded");
                            worker.show();
                        }
                        break;
                    }
                }
            } else {
                // On the first dispense nothing is reported here; dispense fails with 1002 once it
                // finds the map empty.
                if (isReForward) {
                    onAdFailed(errorNo);
                }
            }
        }
    }

    /**
     * True unless onAdShown (state 2) or onAdFailed (state 4) has run since the last reset.
     */
    public boolean isAvailable() {
        return getState() != 2 && getState() != 4;
    }


    public String getSpaceId() {
        return spaceId;
    }

    /**
     * Synchronized together with notify and clear so the list never changes during iteration; a
     * null listener is ignored.
     */
    public synchronized void addBidListener(AdWorkerCallback listener) {
        if (listener != null) {
            bidListeners.add(listener);
        }
    }

    /**
     * Called from onAdShown; each registered callback is told reportFailure, then the list is
     * emptied so each is told only once.
     */
    public synchronized void notifyBidListeners() {
        for (AdWorkerCallback listener : bidListeners) {
            listener.reportFailure();
        }
        clearBidListeners();
    }

    private synchronized void clearBidListeners() {
        bidListeners.clear();
    }

    /**
     * Returns the singleton so the call can chain into load; the budget must be set before load,
     * which schedules from it.
     */
    public SplashAdManager setRequestTime(long requestTime) {
        this.requestTime = requestTime;
        return SplashAdManager.instance;
    }

    /**
     * Also stores the view that workers built afterwards receive.
     */
    public SplashAdManager setRequestTimeAndView(long requestTime, View view) {
        this.requestTime = requestTime;
        adView = view;
        return SplashAdManager.instance;
    }

    /**
     * Maps each buyer id to the fixed code attached to its events; a null or unknown id gives
     * null.
     */
    private String getBuyerCode(String buyer) {
        if (buyer == null) {
            return null;
        }
        String buyerCode = null;
        switch (buyer) {
            case "DRABENIX":
                buyerCode = "6666";
                break;
            case "LIEYING":
                buyerCode = "1008";
                break;
            case "GDT":
                buyerCode = "1012";
                break;
            case "CSJ":
                buyerCode = "1013";
                break;
            case "INMOBI":
                buyerCode = "1011";
                break;
            case "GDT_NST":
                buyerCode = "1016";
                break;
            case "CSJ_NST":
                buyerCode = "1017";
                break;
            case "BAIDU":
                buyerCode = "1018";
                break;
        }
        return buyerCode;
    }

    /**
     * Destroys the winner, cancels both timers for good, drops the listener, workers and bid
     * listeners, and clears the singleton so the next getInstance builds a fresh manager with new
     * timers and a cleared requested flag.
     */
    public void release() {
        if (winner != null) {
            winner.destroy();
        }
        cancelUsableTimer();
        cancelOutTimer();
        listener = null;
        if (workers != null) {
            workers.clear();
        }
        if (bidListeners != null) {
            bidListeners.clear();
        }
        if (instance != null) {
            instance = null;
        }
    }

    /**
     * Reaches the listener at most once per instance, cancels the total timeout and sets the
     * static finished flag.
     */
    public void onAdLoaded(String buyer) {
        if (loaded) {
            return;
        }
        loaded = true;
        Log.d("AdHubs", "AdLoaded:" + buyer);
        if (listener != null) {
            listener.onAdLoaded();
        }
        cancelOutTimer();
        finished = true;
    }

    /**
     * The state check lets only the first show through and blocks any show after a failure (state
     * 4); that first show also tells the bid listeners reportFailure.
     */
    public void onAdShown(String buyer, int price) {
        Log.d("AdHubs", "AdShow:" + buyer);
        if (state >= 2) {
            return;
        }
        state = 2;
        if (listener != null) {
            listener.onAdShown();
        }
        notifyBidListeners();
    }

    /**
     * Reports only the first failure and nothing after a show, since both set state to at least 2;
     * it also cancels the total timeout.
     */
    public void onAdFailed(int errorCode) {
        if (state >= 2) {
            return;
        }
        if (listener != null) {
            listener.onAdFailedToLoad(errorCode);
        }
        cancelOutTimer();
        state = 4;
        finished = true;
    }

    /**
     * Close, click and tick have no state guard and reach the listener every time while it is set.
     */
    public void onAdClosed(String buyer) {
        if (listener != null) {
            listener.onAdClosed();
        }
    }

    public void onAdClicked(String buyer) {
        if (listener != null) {
            listener.onAdClicked();
        }
    }

    public void onAdTick(long millisUntilFinished) {
        if (listener != null) {
            listener.onAdTick(millisUntilFinished);
        }
    }

    public Map<String, AdWorker> getWorkers() {
        return workers;
    }

    public int getStage() {
        return stage;
    }

    public int getState() {
        return state;
    }

    /**
     * Makes the manager available again and lets a new tryShow win; stage, winner, the worker map,
     * highestPriced and the loaded flag keep their values.
     */
    public void reset() {
        state = 0;
        winnerSet = false;
    }

    /**
     * Static, so it is shared by all instances; set by onAdLoaded and onAdFailed.
     */
    public boolean isFinished() {
        return finished;
    }

    /**
     * 选择worker
     */
    public WorkerResult selectWorker(AdWorker worker) {
        // Decides whether a worker may show. Once the bidding window has ended with no winner, the
        // worker goes straight to tryShow. Otherwise only a worker still in the map is judged by
        // its buyer's zone: HPFRW bids on price in stage 0 and fails in stages 1 and 2, FRW goes
        // to tryShow until stage 2, and any other zone fails. A FAIL also removes the buyer from
        // the map.
        WorkerResult result = WorkerResult.FAIL;
        AdSpacesBean.BuyerBean buyerBean = worker.getBuyer();
        Map<String, AdWorker> mSplashWorker = getWorkers();
        String buyer = buyerBean.getId();
        String buyerCode = getBuyerCode(buyer);
        if (stage == 1 && winner == null) {
            result = tryShow(worker, buyer);
        } else if (mSplashWorker.containsKey(buyer)) {
            String moduleName = buyerBean.getZone();
            if (moduleName.equals("HPFRW")) {
                int stage = getStage();
                switch (stage) {
                    case 0: {
                        // 竞价区域
                        double avgPrice = buyerBean.getAvgPrice();
                        // Highest price across every registered worker, this one included; a
                        // worker's extra overrides its buyer's average price, and an extra that
                        // does not parse keeps the average. Example: A with average 5 and extra
                        // "7" and B with average 6 and no extra give 7, so A counts as highest and
                        // B, at 6, does not.
                        double compareWorkerPrice = 0;
                        for (AdWorker compareWorker : mSplashWorker.values()) {
                            double price = compareWorker.getBuyer().getAvgPrice();
                            if (compareWorker.getExtra() != null) {
                                AdLog.debug("AdHubs", "worker.getPrice()  = " + compareWorker.getExtra());
                                try {
                                    price = Double.parseDouble(compareWorker.getExtra());
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                }
                            }
                            compareWorkerPrice = Math.max(compareWorkerPrice, price);
                            // someShown, like highestPriced, is only ever set to true here and
                            // never cleared in this class.
                            if (compareWorker.getStatus() == AdState.ADSHOW) {
                                someShown = true;
                            }
                        }
                        if (worker.getExtra() != null) {
                            AdLog.debug("AdHubs", "compareWorker.getPrice()  = " + worker.getExtra());
                            try {
                                avgPrice = Double.parseDouble(worker.getExtra());
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }
                        AdLog.info("AdHubs", "enter comparePrices avgPrice = " + avgPrice + ",highestPrice = " + compareWorkerPrice);
                        // Ties count as highest. Once highestPriced is true it stays true, so
                        // later stage 0 calls go to tryShow or FAIL instead of replaceWinner.
                        if (avgPrice >= compareWorkerPrice) {
                            highestPriced = true;
                            EventReporter.getInstance(context).report(new AdEventRequest(AdConfig.appId, requestId, "265.200", "2", AdConfig.getInstance().getVersion(), getSpaceId(), String.valueOf(requestTime), String.valueOf(System.currentTimeMillis()), "", buyerCode, buyerBean.getAppId(), buyerBean.getSpaceId()));
                        } else {
                            EventReporter.getInstance(context).report(new AdEventRequest(AdConfig.appId, requestId, "265.601", "2", AdConfig.getInstance().getVersion(), getSpaceId(), String.valueOf(requestTime), String.valueOf(System.currentTimeMillis()), "", buyerCode, buyerBean.getAppId(), buyerBean.getSpaceId()));
                        }
                        // A lower priced worker goes to replaceWinner and gets TO_DETERMINE; the
                        // highest priced one goes to tryShow unless some worker has already shown,
                        // in which case it fails with 250.000.
                        if (!highestPriced) {
                            result = replaceWinner(worker);
                            break;
                        } else if (!someShown) {
                            result = tryShow(worker, buyer);
                        } else {
                            result = WorkerResult.FAIL;
                            EventReporter.getInstance(context).report(new AdEventRequest(AdConfig.appId, requestId, "250.000", "2", AdConfig.getInstance().getVersion(), getSpaceId(), String.valueOf(requestTime), String.valueOf(System.currentTimeMillis()), "", buyerCode, buyerBean.getAppId(), buyerBean.getSpaceId()));
                        }
                        break;
                    }
                    case 2:
                        // 总超时时间过后
                        result = WorkerResult.FAIL;
                        EventReporter.getInstance(context).report(new AdEventRequest(AdConfig.appId, requestId, "280.280", "2", AdConfig.getInstance().getVersion(), getSpaceId(), String.valueOf(requestTime), String.valueOf(System.currentTimeMillis()), "", buyerCode, buyerBean.getAppId(), buyerBean.getSpaceId()));
                        break;
                }
            } else if (moduleName.equals("FRW")) {
                // FRW zone is first come, first served until the total timeout (stage 2). Any
                // other zone leaves the result FAIL.
                if (getStage() != 2) {
                    result = tryShow(worker, buyer);
                }
            }
        }
        // A FAIL from any branch drops the buyer's worker, so later price comparisons and the
        // timeout event no longer include it.
        if (result == WorkerResult.FAIL) {
            mSplashWorker.remove(buyer);
        }
        return result;
    }

    /**
     * Keeps the higher priced of this worker and the stored winner and removes the loser from the
     * map by its source; the result is always TO_DETERMINE. The lock makes choosing the winner and
     * checking whether usableTask has already set stage 1 one atomic step, matching the lock in
     * usableTask.
     */
    @NonNull
    private WorkerResult replaceWinner(AdWorker worker) {
        WorkerResult result;
        String winnerName = null;
        if (winner != null) {
            winnerName = winner.getSource();
        }
        synchronized (this) {
            AdWorker previous = winner;
            winner = pickHigherPrice(worker, winner);
            if (previous == null && stage == 1) {
                handler.sendEmptyMessage(1);
            }
        }
        // Skipped for the first winner, since winnerName is null and nothing needs removing.
        if (winnerName != null && worker != null) {
            if (worker == winner) {
                // 新的胜出，旧的移除掉
                workers.remove(winnerName);
            } else {
                // 旧的胜出，新的移除掉
                workers.remove(worker.getSource());
            }
        }
        // Only the current winner listens for onBidReady, which fires when an ad is shown.
        // Cancelling the timeout leaves the display to usableTask and handler case 1, or to the
        // block above when usableTask had already run.
        registerBidWorker(winner);
        cancelOutTimer();
        result = WorkerResult.TO_DETERMINE;
        return result;
    }

    /**
     * The first caller wins: it becomes the winner, every other worker is removed and both timers
     * are cancelled so that neither the end of the bidding window nor the timeout fires
     * afterwards. It returns SUCCESS without calling show. Each later caller gets FAIL and is
     * removed from the map.
     */
    @NonNull
    private WorkerResult tryShow(AdWorker worker, String buyer) {
        WorkerResult result;
        if (!winnerSet) {
            setWinner(worker, buyer);
            cancelUsableTimer();
            cancelOutTimer();
            result = WorkerResult.SUCCESS;
        } else {
            result = WorkerResult.FAIL;
            getWorkers().remove(buyer);
        }
        return result;
    }

    /**
     * Only a winner that implements AdWorkerCallback replaces the listener list; otherwise the
     * previous listeners stay.
     */
    private void registerBidWorker(AdWorker worker) {
        if (worker instanceof AdWorkerCallback) {
            AdWorkerCallback callback = (AdWorkerCallback) worker;
            clearBidListeners();
            addBidListener(callback);
        }
    }


    /**
     * Marks the winner as chosen and keeps only the given buyer's entry in the map.
     */
    private void setWinner(AdWorker worker, String buyer) {
        winnerSet = true;
        removeOtherWorkers(buyer);
        winner = worker;
    }

    /**
     * Compares buyer average prices only and ignores the extra price used in selectWorker. A tie
     * keeps worker2, the stored winner, so a new worker must be strictly higher: 3.0 against a
     * stored 3.0 keeps the stored one. A null on either side returns the other.
     */
    private AdWorker pickHigherPrice(AdWorker worker1, AdWorker worker2) {
        if (worker1 == null) {
            return worker2;
        }
        if (worker2 == null) {
            return worker1;
        }
        return worker1.getBuyer().getAvgPrice() > worker2.getBuyer().getAvgPrice() ? worker1 : worker2;
    }

    /**
     * Entries are dropped through Iterator.remove during the walk, which Hashtable's entry-set
     * iterator supports; if buyer has no entry the map ends up empty.
     */
    private void removeOtherWorkers(String buyer) {
        Iterator<Map.Entry<String, AdWorker>> workerIterator = getWorkers().entrySet().iterator();
        while (workerIterator.hasNext()) {
            Map.Entry<String, AdWorker> entry = workerIterator.next();
            if (!entry.getKey().equals(buyer)) {
                workerIterator.remove();
            }
        }
    }
}
