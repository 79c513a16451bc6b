/*
 * Runs one full-screen video ad request across several buyer workers and reports each step as an
 * event. `load` reads the cached space config, starts a usable timer and a timeout timer from the
 * timeout and reserve times, and waits briefly for platform init. It then turns the filtered
 * forwards into workers, keyed by buyer name, and loads them. Workers report back through
 * `chooseWorker`, `onBuyerFail` and the notify methods, and `chooseWorker` picks one worker to
 * succeed, holds one as a price candidate, or drops it. The timers post messages to `handler`,
 * which either announces the held candidate as loaded or reports a timeout failure. `state`,
 * `loaded` and `selected` keep the listener's shown, failed and loaded callbacks and the winning
 * selection from happening more than once.
 */
package com.drabenix.ads.dispense;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import androidx.annotation.NonNull;

import com.drabenix.ads.FullScreenVideoAdListener;
import com.drabenix.ads.cache.AdSpaceCache;
import com.drabenix.ads.dispatch.AdDispenseUtils;
import com.drabenix.ads.dispatch.AdState;
import com.drabenix.ads.event.AdEventRequest;
import com.drabenix.ads.event.EventReporter;
import com.drabenix.ads.model.AdSpacesBean;
import com.drabenix.ads.model.EventItem;
import com.drabenix.ads.report.EventSender;
import com.drabenix.ads.util.AdCache;
import com.drabenix.ads.util.ClassChecker;
import com.drabenix.ads.util.EventNames;
import com.drabenix.ads.util.ExecutorHolder;
import com.drabenix.ads.util.IdGenerator;
import com.drabenix.ads.work.AdWorker;
import com.drabenix.ads.work.fullscreen.FullScreenVideoWorker;
import com.drabenix.ads.work.fullscreen.GdtInterstitialWorker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class AdDispenser {
    private String requestId;
    /**
     * Static and shared by every dispenser: each constructor given a non-null context overwrites
     * it, and `saveEvent`, the handler and all event reports use it.
     */
    private static Context appContext;
    private Context activity;
    private AdSpacesBean spaceBean;
    private String spaceId;
    private FullScreenVideoAdListener listener;
    /**
     * Milliseconds, since it is handed to `Timer.schedule` after the reserve times are subtracted.
     */
    private long timeout;
    /**
     * Default reserve, replaced by the bid's reserve FRW time; the usable timer fires at timeout
     * minus this, e.g. 3000 - 500 = 2500 ms.
     */
    private long usableTime = 500;
    /**
     * Default reserve, replaced by the bid's reserve time; the timeout timer fires at timeout
     * minus this, e.g. 3000 - 100 = 2900 ms, and `load` fails at once when timeout is not above
     * it.
     */
    private long lastTime = 100;
    /**
     * The candidate held by `selectWorker` or the winner set by `tryWorker`; handler message 1
     * announces it.
     */
    private AdWorker currentWorker;
    private volatile int state = 0; //0 - 初始化  2 - 执行展示  4- 执行失败
    /**
     * Keyed by buyer name and shrunk as buyers fail, lose on price or are dropped when one is
     * chosen.
     */
    private Map<String, AdWorker> workers = new Hashtable<>();
    private int timeoutState = 0; //0 - 未超过最后安全可用时间  1 - 超过可用时间  2 - 超时
    /**
     * Each timer is cancelled and nulled at most once and cannot be rescheduled, so a dispenser
     * serves a single load.
     */
    private Timer usableTimer = new Timer();
    private Timer outTimer = new Timer();
    /**
     * Callbacks told `reportFailure` once another ad is shown.
     */
    private ArrayList<AdWorkerCallback> readyWorkers = new ArrayList<>();
    /**
     * `hasTopPrice` and `hasShown` are set in `chooseWorker` and never cleared, so they stay set
     * for every later worker; `selected` lets only the first `tryWorker` call win.
     */
    private boolean requested = false, hasTopPrice = false, hasShown = false, loaded = false, selected = false;
    public AdDispenser(Context context, String spaceId, FullScreenVideoAdListener listener, long timeout) {
        // A null context is only logged, so `activity` stays null and `appContext` keeps whatever
        // an earlier dispenser stored.
        if (context == null) {
            ClassChecker.logError("AdHubs Full Screen Video ad, Illegal Argument: context is null");
        } else {
            appContext = context.getApplicationContext();
            this.activity = context;
            // A non-Activity context is only logged and is still kept; the GDT worker is built
            // from it.
            if (!(this.activity instanceof Activity)) {
                ClassChecker.logError("AdHubs Full Screen Video ad, Illegal Argument: context is not Activity context");
            }
        }

        this.spaceId = spaceId;
        this.listener = listener;
        this.timeout = timeout;
    }

    /**
     * Only names listed in EventNames.NAMES are kept. Each is cached at once and sent on the
     * executor, where a failure is only logged. Sending uses the static application context set by
     * the most recently constructed dispenser.
     */
    public static void saveEvent(final String name, final String spaceId, final EventItem eventItem) {
        // Names outside `EventNames.NAMES` are dropped without being cached or sent.
        if (Arrays.asList(EventNames.NAMES).contains(name)) {
            AdCache.saveEvent(spaceId, eventItem);
            ExecutorHolder.getInstance().getExecutor().execute(new Runnable() {
                public void run() {
                    try {
                        EventSender.getInstance(appContext).send(spaceId, eventItem);
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Runs on the timer thread under the dispenser's lock, so it cannot interleave with the
     * candidate pick in `selectWorker`. When no candidate is held yet, `selectWorker` posts
     * message 1 itself once the first one arrives.
     */
    private TimerTask usableTask = new TimerTask() {
        public void run() {
            synchronized (AdDispenser.this) {
                timeoutState = 1;
                if (currentWorker != null) {
                    Log.d("AdHubs", "other worker has ready");
                    handler.sendEmptyMessage(1);
                }
            }
        }
    };
    /**
     * Marks the request timed out and leaves the failure to the handler thread; `notifyFailed`
     * ignores it if an ad was already shown or failed.
     */
    private TimerTask timeoutTask = new TimerTask() {
        public void run() {
            Log.d("AdHubs", "========inner outTime==========:" + System.currentTimeMillis());
            timeoutState = 2;
            handler.sendEmptyMessage(2);
        }
    };

    /**
     * The no-argument Handler binds to the looper of the constructing thread, so a dispenser must
     * be built on a thread that has a Looper.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case 1:
                    // Keeps only the candidate's own entry, reports its exposure, then announces
                    // it as loaded, which happens only once.
                    if (currentWorker != null) {
                        dropOtherWorkers(currentWorker.getSource());
                        currentWorker.reportExposure();
                        notifyLoaded(currentWorker.getSource());
                    }
                    break;
                case 2:
                    notifyFailed(1006);
                    String token = "";
                    if (workers != null && workers.size() > 0) {
                        // Lists the buyers still in play for the timeout event, such as "[CSJ]";
                        // empty when none remain.
                        token = workers.keySet().toString();
                    }
                    EventReporter.getInstance(appContext).report(new AdEventRequest(AdConfig.appId, requestId, "280.502", "6", AdConfig.getInstance().getVersion(), spaceId, String.valueOf(timeout), String.valueOf(System.currentTimeMillis()), token));
                    break;
            }
        }
    };

    /**
     * Safe to call repeatedly because both fields are nulled; `load` checks them before
     * scheduling.
     */
    private void cancelUsableTimer() {
        if (usableTask != null) {
            usableTask.cancel();
            usableTask = null;
        }
        if (usableTimer != null) {
            usableTimer.cancel();
            usableTimer = null;
        }
    }

    private void cancelTimeoutTimer() {
        if (timeoutTask != null) {
            timeoutTask.cancel();
            timeoutTask = null;
        }
        if (outTimer != null) {
            outTimer.cancel();
            outTimer = null;
        }
    }

    public void load() {
        // A second call does nothing, whatever the first call's outcome.
        if (requested) {
            return;
        }
        // Returns before `requested` is set and without a listener callback, so `load` can be
        // called again once a network is available.
        if (!ClassChecker.isNetworkAvailable(appContext)) {
            Log.e("AdHubs", "无网络，请先连接网络!");
            return;
        }
        requested = true;
        // One id ties together every event reported for this request.
        requestId = IdGenerator.generateId();
        EventReporter.getInstance(appContext).report(new AdEventRequest(AdConfig.appId, requestId, "200.000", "6", AdConfig.getInstance().getVersion(), spaceId, String.valueOf(timeout), String.valueOf(System.currentTimeMillis()), ""));
        EventReporter.getInstance(appContext).report(new AdEventRequest(AdConfig.appId, requestId, "210.000", "6", AdConfig.getInstance().getVersion(), spaceId, String.valueOf(timeout), String.valueOf(System.currentTimeMillis()), ""));
        spaceBean = AdSpaceCache.getSpace(appContext, spaceId);
        if (spaceBean != null) {
            EventReporter.getInstance(appContext).report(new AdEventRequest(AdConfig.appId, requestId, "210.200", "6", AdConfig.getInstance().getVersion(), spaceId, String.valueOf(timeout), String.valueOf(System.currentTimeMillis()), ""));
            AdSpacesBean.BidBean bidBean = spaceBean.getBid();
            if (bidBean != null) {
                usableTime = bidBean.getReserveFRWTime();
                lastTime = bidBean.getReserveTime();
            }
            Log.d("AdHubs", timeout + ":mUsableTime=====" + usableTime + "=====mLastTime:" + lastTime);

            // For example, a timeout of 100 against a reserve of 100 would leave the timeout timer
            // no time, so the request fails with 1001.
            if (timeout <= lastTime) {
                notifyFailed(1001);
                return;
            }
            // For example, a timeout of 400 with a usable reserve of 500 schedules no usable timer
            // and opens the window at once, so the first worker to reach `chooseWorker` goes
            // straight to `tryWorker`.
            if (timeout > usableTime) {
                if (usableTimer != null && usableTask != null) {
                    usableTimer.schedule(usableTask, timeout - usableTime);
                }
            } else {
                timeoutState = 1;
            }
            if (outTimer != null && timeoutTask != null) {
                outTimer.schedule(timeoutTask, timeout - lastTime);
            }
            if (!AdCache.isReady(spaceId)) {
                // Init runs on the executor while this thread polls every 5 ms for up to 100 ms,
                // blocking the caller. An interrupt is only printed, and that pass is not counted.
                initPlatform(appContext, spaceId);
                // wait up to about 100 ms for the platform initialization to finish
                int currentWaitInitTime = 0;
                while (!AdCache.isReady(spaceId) && currentWaitInitTime < 100) {
                    AdCache.recordDebug("currentWaitInitTime = " + currentWaitInitTime);
                    try {
                        Thread.sleep(5);
                        currentWaitInitTime = currentWaitInitTime + 5;
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
            // `load` continues here whether or not the platform became ready.
            List<AdSpacesBean.ForwardBean> list = AdDispenseUtils.filterForwards(spaceBean.getForward());
            if (list.size() > 0) {
                dispenseForwards(list);
            } else {
                notifyFailed(1002);
                EventReporter.getInstance(appContext).report(new AdEventRequest(AdConfig.appId, requestId, "230.500", "6", AdConfig.getInstance().getVersion(), spaceId, String.valueOf(timeout), String.valueOf(System.currentTimeMillis()),""));
            }
        } else {
            Log.d("AdHubs", "spaceBean is null and return fail");
            notifyFailed(1007);
            EventReporter.getInstance(appContext).report(new AdEventRequest(AdConfig.appId, requestId, "210.101", "6", AdConfig.getInstance().getVersion(), spaceId, String.valueOf(timeout), String.valueOf(System.currentTimeMillis()), ""));
        }
    }
    private void initPlatform(final Context context, final String spaceId) {
        ExecutorHolder.getInstance().getExecutor().execute(new Runnable() {
            public void run() {
                AdCache.init(context, spaceId);
            }
        });
    }

    /**
     * Forwards are dispensed with loading off, so workers are only created inside the loop and are
     * all loaded together afterwards.
     */
    public void dispenseForwards(List<AdSpacesBean.ForwardBean> list) {
        workers.clear();
        AdSpacesBean.FilterBean filterBean = spaceBean.getFilter();
        EventReporter.getInstance(appContext).report(new AdEventRequest(AdConfig.appId, requestId, "220.000", "6", AdConfig.getInstance().getVersion(), spaceId, String.valueOf(timeout), String.valueOf(System.currentTimeMillis()), ""));
        String filterResult = AdDispenseUtils.checkFilter(appContext, timeout, filterBean, getSpaceId(), null);
        // Only this exact result lets any buyer be dispensed; every other result fails with 1003.
        if (filterResult.equals("220.200")) {
            EventReporter.getInstance(appContext).report(new AdEventRequest(AdConfig.appId, requestId, filterResult, "6", AdConfig.getInstance().getVersion(), spaceId, String.valueOf(timeout), String.valueOf(System.currentTimeMillis()), ""));
            EventReporter.getInstance(appContext).report(new AdEventRequest(AdConfig.appId, requestId, "230.000", "6", AdConfig.getInstance().getVersion(), spaceId, String.valueOf(timeout), String.valueOf(System.currentTimeMillis()), ""));
            saveEvent("230.000", spaceId, new EventItem("230.000", String.valueOf(System.currentTimeMillis()), null));

            for (int i = 0; i < list.size(); i++) {
                dispenseBuyer(list.get(i), false);
            }
        } else {
            String platformError = "";
            // Only a 220.404 result carries the platform error stored for the space.
            if (filterResult.equals("220.404") && AdCache.getError(spaceId) != null) {
                platformError = AdCache.getError(spaceId).toString();
                AdCache.recordDebug("platform error = " + platformError);
            }
            Log.d("AdHubs", "AdDispenses AdFilter fail:" + filterResult);
            notifyFailed(1003);
            EventReporter.getInstance(appContext).report(new AdEventRequest(AdConfig.appId, requestId, filterResult, "6", AdConfig.getInstance().getVersion(), spaceId, String.valueOf(timeout), String.valueOf(System.currentTimeMillis()), platformError));
        }
        Log.d("AdHubs", "mWorkerList:" + workers.toString());
        // Also empty after a 1003 failure; because `notifyFailed` returns once state is 4, the
        // listener sees only the first code.
        if (workers.size() == 0) {
            notifyFailed(1002);
        } else {
            for (AdWorker worker : workers.values()) {
                worker.load();
            }
        }
    }

    /**
     * Resolves the forward's buyer, runs the buyer filter and, on a pass, creates a worker. With
     * `isLoading` true, as in fallbacks from `onBuyerFail`, the worker loads at once. A failed
     * filter passes the forward's nested forwards to `onBuyerFail`, and an unknown buyer is only
     * reported.
     */
    public void dispenseBuyer(AdSpacesBean.ForwardBean forwardBean, boolean isLoading) {
        if (forwardBean == null) {
            return;
        }
        String buyerName = forwardBean.getBuyerId();
        long sleepTime = forwardBean.getSleepTime();
        Log.d("AdHubs", "AdDispense:" + buyerName);
        List<AdSpacesBean.BuyerBean> updateBuyerList = spaceBean.getBuyer();
        AdSpacesBean.BuyerBean buyerBean = AdDispenseUtils.findBuyer(buyerName, updateBuyerList);
        if (buyerBean != null) {
            EventReporter.getInstance(appContext).report(new AdEventRequest(AdConfig.appId, requestId, "240.000", "6", AdConfig.getInstance().getVersion(), spaceId, String.valueOf(timeout), String.valueOf(System.currentTimeMillis()), "",getChannelId(buyerName), buyerBean.getAppId(), buyerBean.getSpaceId()));
            EventReporter.getInstance(appContext).report(new AdEventRequest(AdConfig.appId, requestId, "245.000", "6", AdConfig.getInstance().getVersion(), spaceId, String.valueOf(timeout), String.valueOf(System.currentTimeMillis()), "",getChannelId(buyerName), buyerBean.getAppId(), buyerBean.getSpaceId()));
            String filterResult = AdDispenseUtils.checkFilter(appContext, timeout, buyerBean.getFilter(), getSpaceId(), buyerBean.getId());
            List<AdSpacesBean.ForwardBean> list = forwardBean.getForward();
            if (filterResult.equals("245.200")) {
                EventReporter.getInstance(appContext).report(new AdEventRequest(AdConfig.appId, requestId, filterResult, "6", AdConfig.getInstance().getVersion(), spaceId, String.valueOf(timeout), String.valueOf(System.currentTimeMillis()), "",getChannelId(buyerName), buyerBean.getAppId(), buyerBean.getSpaceId()));
                AdWorker adWorker;
                switch (buyerName) {
                    case "CSJ":
                        // The CSJ worker gets the application context, while the GDT worker below
                        // gets the stored context passed to the constructor.
                        adWorker = new FullScreenVideoWorker(appContext, requestId, timeout, sleepTime, buyerBean, list, this);
                        break;
                    case "GDT":
                        adWorker = new GdtInterstitialWorker(activity, requestId, timeout, sleepTime, buyerBean, list, this);
                        break;
                    // Buyer names other than CSJ and GDT pass the filter but get no worker, so
                    // nothing is added for them.
                    default:
                        adWorker = null;
                }
                if (adWorker != null) {
                    // A second worker for the same buyer name replaces the first in the map.
                    workers.put(buyerName, adWorker);
                    if (isLoading) {
                        Log.d("AdHubs", "AdDispense worker requestAd:" + buyerName);
                        adWorker.load();
                    }
                }
            } else {
                String platformError = "";
                if (filterResult.equals("245.404") && AdCache.getError(spaceId) != null) {
                    platformError = AdCache.getError(spaceId).toString();
                    AdCache.recordDebug("channel error = " + platformError);
                }
                Log.d("AdHubs", "AdDispense buyerBean AdFilter fail:" + filterResult);
                // This can recurse through nested fallbacks, since `onBuyerFail` calls back into
                // `dispenseBuyer`.
                onBuyerFail(list, buyerBean, buyerName, 1003, isLoading);
                EventReporter.getInstance(appContext).report(new AdEventRequest(AdConfig.appId, requestId, filterResult, "6", AdConfig.getInstance().getVersion(), spaceId, String.valueOf(timeout), String.valueOf(System.currentTimeMillis()), platformError,getChannelId(buyerName), buyerBean.getAppId(), buyerBean.getSpaceId()));
            }
        } else {
            // Builds the known buyer ids for the event, e.g. ids A and B give "[A,B]", or "null"
            // when the buyer list itself is null.
            StringBuilder ids = null;
            if (updateBuyerList != null) {
                ids = new StringBuilder();
                ids.append("[");
                for (int i = 0; i < updateBuyerList.size(); i++) {
                    if (i != updateBuyerList.size() - 1) {
                        ids.append(updateBuyerList.get(i).getId()).append(",");
                    } else {
                        ids.append(updateBuyerList.get(i).getId());
                    }
                }
                ids.append("]");
            }
            String platformError = "buyer = " + buyerName + ",buyerBeans = " + ((ids == null) ? "null" : ids.toString());
            Log.d("AdHubs", "AdDispense buyerBean is null and error = " + platformError);
            EventReporter.getInstance(appContext).report(new AdEventRequest(AdConfig.appId, requestId, "230.501", "6", AdConfig.getInstance().getVersion(), spaceId, String.valueOf(timeout), String.valueOf(System.currentTimeMillis()), platformError));
        }
    }

    /**
     * Removes the failed buyer, then tries its fallback forwards. A fallback buyer that already
     * has a worker is only reported; others are dispensed while the ad is neither shown nor
     * failed. With no fallbacks, an DRABENIX worker that has already loaded is shown if the timeout
     * has not passed. With no workers left, failure is reported only when the worker was loading
     * on its own.
     */
    public void onBuyerFail(List<AdSpacesBean.ForwardBean> forwards, AdSpacesBean.BuyerBean buyerBean, String errorBuyerName, int errorCode, boolean isLoading) {
        Map<String, AdWorker> workerMap = getWorkers();
        // Removed first, so the failed buyer neither blocks its own fallback nor counts as a
        // remaining worker below.
        workerMap.remove(errorBuyerName);
        List<AdSpacesBean.ForwardBean> list = AdDispenseUtils.filterForwards(forwards);
        Log.d("AdHubs", errorBuyerName + " fail list:" + list.toString());
        if (list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                AdSpacesBean.ForwardBean forwardBean = list.get(i);
                String buyerName = forwardBean.getBuyerId();
                if (workerMap.containsKey(buyerName)) {
                    // This event carries the failing buyer's app and space ids, not the
                    // fallback's.
                    EventReporter.getInstance(appContext).report(new AdEventRequest(AdConfig.appId, requestId, "240.100", "6", AdConfig.getInstance().getVersion(), getSpaceId(), String.valueOf(timeout), String.valueOf(System.currentTimeMillis()), "",getChannelId(buyerName), buyerBean.getAppId(), buyerBean.getSpaceId()));
                } else if (canRequest()) {
                    dispenseBuyer(forwardBean, isLoading);
                }
            }
        } else {
            if (workerMap.size() > 0) {
                for (Map.Entry<String, AdWorker> workerEntry : workerMap.entrySet()) {
                    AdWorker tWorker = workerEntry.getValue();
                    // Only the first matching entry is shown; iteration order of the map is
                    // unspecified.
                    if (tWorker.getSource().equals("DRABENIX") && tWorker.getStatus() == AdState.ADLOAD && getTimeoutState() != 2) {
                        Log.d("AdHubs", errorBuyerName + "other worker is loaded");
                        tWorker.show();
                        break;
                    }
                }
            } else {
                if (isLoading) {
                    notifyFailed(errorCode);
                }
            }
        }
    }

    /**
     * True only while the request is neither shown (2) nor failed (4).
     */
    public boolean canRequest() {
        if (getState() != 2 && getState() != 4) {
            return true;
        }
        return false;
    }

    public String getSpaceId() {
        return spaceId;
    }

    public synchronized void addReadyWorker(AdWorkerCallback adWorker) {
        // Null callbacks are ignored.
        if (adWorker != null) {
            readyWorkers.add(adWorker);
        }
    }

    /**
     * Calls reportFailure once on each waiting worker, then empties the list. This is synchronized
     * with adding, so nothing is added mid-loop.
     */
    public synchronized void notifyReadyWorkers() {
        if (readyWorkers != null && readyWorkers.size() > 0) {
            for (AdWorkerCallback adWorker : readyWorkers) {
                adWorker.reportFailure();
            }
            clearReadyWorkers();
        }
    }

    private synchronized void clearReadyWorkers() {
        readyWorkers.clear();
    }

    /**
     * Maps buyer names to the fixed channel codes attached to events; null or unlisted names give
     * null.
     */
    private String getChannelId(String buyerName){
        if(buyerName == null){
            return null;
        }
        switch (buyerName){
            case "DRABENIX":
                return "6666";
            case "GDT":
                return "1012";
            case "INMOBI":
                return "1011";
            case "CSJ":
                return "1013";
            case "LIEYING":
                return "1008";
        }
        return null;
    }
    public void notifyLoaded(String buyerName) {
        // Runs once; it stops only the timeout timer, so a loaded ad no longer fails with 1006.
        if (loaded) return;
        loaded = true;
        Log.d("AdHubs", "AdLoaded:" + buyerName);
        if (listener != null) {
            listener.onAdLoaded();
        }
        cancelTimeoutTimer();
    }

    public void notifyShown(String buyerName) {
        // Ignored once an ad was shown or the request failed; the state is set before the listener
        // runs.
        if (state >= 2) return;
        Log.d("AdHubs", "AdShow:" + buyerName);
        state = 2;
        if (listener != null) {
            listener.onAdShown();
        }
        // Tells the workers still registered as ready that they lost.
        notifyReadyWorkers();
    }

    public void notifyFailed(int errorCode) {
        // Ignored after a show or an earlier failure; both timers are stopped so neither fires
        // later.
        if (state >= 2) return;
        if (listener != null) {
            listener.onAdFailed(errorCode);
        }
        cancelUsableTimer();
        cancelTimeoutTimer();
        state = 4;
    }

    /**
     * Not guarded, so each call reaches the listener.
     */
    public void notifyClosed(String buyerName) {
        if (listener != null) {
            listener.onAdClosed();
        }
    }

    public void notifyClicked(String buyerName) {
        Log.d("AdHubs", "AdClicked:" + buyerName);
        if (listener != null) {
            listener.onAdClick();
        }
    }

    public Map<String, AdWorker> getWorkers() {
        return workers;
    }

    public int getTimeoutState() {
        return timeoutState;
    }

    public int getState() {
        return state;
    }

    public void attachActivity(Activity activity) {
        // Does nothing until a worker has been chosen or held.
        if (activity != null && currentWorker != null) {
            currentWorker.attach(activity);
        }
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Later notifications reach no listener. Only the usable timer is cancelled here; a pending
     * timeout timer still posts its message.
     */
    public void release() {
        listener = null;
        cancelUsableTimer();
        workers.clear();
        readyWorkers.clear();
    }

    /**
     * Decides a worker's outcome: SUCCESS when it wins through `tryWorker`, TO_DETERMINE when it
     * is held as a price candidate, and otherwise FAIL with its entry removed. Example with
     * workers A (avg 5) and B (avg 8) both present: A sees a top price of 8, reports 265.601 and
     * is held by `selectWorker`; B then matches 8, sets `hasTopPrice`, and with nothing shown wins
     * through `tryWorker`, dropping A.
     */
    public WorkerResult chooseWorker(AdWorker worker) {
        AdSpacesBean.BuyerBean buyer = worker.getBuyer();
        Map<String, AdWorker> workers = getWorkers();
        String buyerName = buyer.getId();
        String channelId = getChannelId(buyerName);
        // Once the usable window has passed with no candidate held, the first worker to arrive is
        // tried directly, without the price check.
        if (timeoutState == 1 && currentWorker == null) {
            return tryWorker(worker, buyerName);
        }
        // A worker already removed from the map fails at once.
        if (workers.containsKey(buyerName)) {
            String zone = buyer.getZone();
            // Zones other than HPFRW skip the price comparison and are tried directly.
            if (zone.equals("HPFRW")) {
                int state = getTimeoutState();
                switch (state) {
                    case 0:
                        double avgPrice = buyer.getAvgPrice();
                        double lastPrice = 0;
                        for (AdWorker tWorker : workers.values()) {
                            // The maximum includes this worker's own price, since it is still in
                            // the map, so `avgPrice >= lastPrice` means no other worker is priced
                            // higher.
                            lastPrice = Math.max(lastPrice, tWorker.getBuyer().getAvgPrice());
                            if(tWorker.getStatus() == AdState.ADSHOW){
                                hasShown = true;
                            }
                        }
                        if (avgPrice >= lastPrice) {
                            hasTopPrice = true;
                            EventReporter.getInstance(appContext).report(new AdEventRequest(AdConfig.appId, requestId, "265.200", "6", AdConfig.getInstance().getVersion(), getSpaceId(), String.valueOf(timeout), String.valueOf(System.currentTimeMillis()), "",channelId, buyer.getAppId(),buyer.getSpaceId()));
                        }else{
                            EventReporter.getInstance(appContext).report(new AdEventRequest(AdConfig.appId, requestId, "265.601", "6", AdConfig.getInstance().getVersion(), getSpaceId(), String.valueOf(timeout), String.valueOf(System.currentTimeMillis()), "",channelId, buyer.getAppId(),buyer.getSpaceId()));
                        }
                        if(!hasTopPrice){
                            return selectWorker(worker);
                        }else{
                            if(!hasShown){
                                return tryWorker(worker, buyerName);
                            }else{
                                EventReporter.getInstance(appContext).report(new AdEventRequest(AdConfig.appId, requestId, "250.000", "6", AdConfig.getInstance().getVersion(), getSpaceId(), String.valueOf(timeout), String.valueOf(System.currentTimeMillis()), "",channelId, buyer.getAppId(),buyer.getSpaceId()));
                            }
                        }
                        break;
                    // Once timed out, the worker is only reported and falls through to FAIL; state
                    // 1 with a candidate already held also ends in FAIL.
                    case 2:
                        EventReporter.getInstance(appContext).report(new AdEventRequest(AdConfig.appId, requestId, "280.280", "6", AdConfig.getInstance().getVersion(), getSpaceId(), String.valueOf(timeout), String.valueOf(System.currentTimeMillis()), "",channelId, buyer.getAppId(),buyer.getSpaceId()));
                        break;
                }
            } else {
                return tryWorker(worker, buyerName);
            }
        }
        workers.remove(buyerName);
        return WorkerResult.FAIL;
    }

    /**
     * Keeps the higher-priced of the new worker and the current candidate, with ties going to the
     * current one, and removes the other's entry by its source. The timeout timer is cancelled, so
     * the held candidate is announced by the usable timer instead, or here when that timer had
     * already fired.
     */
    @NonNull
    private WorkerResult selectWorker(AdWorker worker) {
        // The previous candidate's source is read before the lock, so the loser can be removed
        // afterwards.
        String lastWorkerSource = null;
        if (currentWorker != null) {
            lastWorkerSource = currentWorker.getSource();
        }
        synchronized (this) {
            AdWorker previous = currentWorker;
            currentWorker = pickHigherPrice(worker, currentWorker);
            // Only the first candidate posts this, and only when the usable window has already
            // passed; otherwise the usable timer posts it.
            if (previous == null && timeoutState == 1) {
                handler.sendEmptyMessage(1);
            }
        }
        if (lastWorkerSource != null && worker != null) {
            if (worker == currentWorker) {
                getWorkers().remove(lastWorkerSource);
            } else {
                getWorkers().remove(worker.getSource());
            }
        }
        // Replaces any earlier ready callback with the new candidate, when it implements the
        // callback.
        setReadyWorker(currentWorker);
        cancelTimeoutTimer();
        return WorkerResult.TO_DETERMINE;
    }

    @NonNull
    private WorkerResult tryWorker(AdWorker worker, String errorBuyerName) {
        // `selected` is never reset, so later workers fail and are removed. Both timers are
        // stopped, so neither the candidate announcement nor the 1006 failure follows a success.
        if (!selected) {
            setSelected(worker, errorBuyerName);
            cancelUsableTimer();
            cancelTimeoutTimer();
            return WorkerResult.SUCCESS;
        } else {
            getWorkers().remove(errorBuyerName);
            return WorkerResult.FAIL;
        }
    }

    private void setReadyWorker(AdWorker pickWinner) {
        if (pickWinner instanceof AdWorkerCallback) {
            AdWorkerCallback worker = (AdWorkerCallback) pickWinner;
            clearReadyWorkers();
            addReadyWorker(worker);
        }
    }

    private void setSelected(AdWorker worker, String errorBuyerName) {
        selected = true;
        // Removes every other entry before the winner becomes the current worker.
        dropOtherWorkers(errorBuyerName);
        currentWorker = worker;
    }

    private AdWorker pickHigherPrice(AdWorker worker, AdWorker select) {
        // Either side may be null; a tie keeps `select`, e.g. 6 against 6 keeps the existing
        // candidate.
        if (select == null) {
            return worker;
        }
        if (worker == null) {
            return select;
        }
        return worker.getBuyer().getAvgPrice() > select.getBuyer().getAvgPrice() ? worker : select;
    }

    private void dropOtherWorkers(String buyerName) {
        Iterator<Map.Entry<String, AdWorker>> iterator = getWorkers().entrySet().iterator();
        while (iterator.hasNext()) {
            String source = iterator.next().getKey();
            // Removes every entry whose key differs from the given name, through the iterator so
            // the map is not modified behind it.
            if (!source.equals(buyerName)) {
                iterator.remove();
            }
        }
    }
}
