/*
 * Runs a single banner ad request. load reads the ad space configuration and arms two timers from
 * the request timeout. It then builds a worker for each allowed forward whose buyer passes its
 * filter, and starts all of them once they are built. Workers report back through selectWorker,
 * which keeps at most one current worker by zone and average price. They also report through the
 * notify methods, which pass the result to the listener. The timer tasks, the Handler and the
 * worker paths share timeoutState, currentWorker and the workers map, and numbered events go to
 * EventReporter at each step.
 */
package com.drabenix.ads.dispense;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.drabenix.ads.BannerAdListener;
import com.drabenix.ads.cache.AdSpaceCache;
import com.drabenix.ads.dispatch.AdDispenseUtils;
import com.drabenix.ads.dispatch.AdState;
import com.drabenix.ads.event.AdEventRequest;
import com.drabenix.ads.event.EventReporter;
import com.drabenix.ads.model.AdSpacesBean;
import com.drabenix.ads.model.EventItem;
import com.drabenix.ads.util.AdCache;
import com.drabenix.ads.util.ClassChecker;
import com.drabenix.ads.util.ExecutorHolder;
import com.drabenix.ads.util.IdGenerator;
import com.drabenix.ads.work.AdWorker;
import com.drabenix.ads.work.banner.CsjBannerWorker;
import com.drabenix.ads.work.banner.GdtBannerWorker;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class BannerAdDispatcher {
    /**
     * Static, so every dispatcher and the static reportEvent share the application context of the
     * most recently constructed instance that had a non-null context.
     */
    private static Context appContext;
    private BannerAdListener adListener;
    private Context context;
    /**
     * 使用时间
     */
    private long usableTime = 500;
    /*
     * 最后时间
     *  */
    private long lastTime = 100;
    private String spaceId;
    private long timeout;
    private String requestId;
    /**
     * width, height and adContainer are set only by startLoad and are passed unchanged to each
     * worker constructor in dispatchForward.
     */
    private float width;
    private float height;
    private ViewGroup adContainer;

    /**
     * Stays 0 until notifyShown sets 2 or notifyFailed sets 4; canLoad and the notify guards treat
     * 2 and above as finished, and volatile makes the change visible across threads.
     */
    private volatile int state = 0;
    private AdSpacesBean spaceBean;
    /**
     * Keyed by the forward's buyer id. Emptied at the start of dispatchForwards and by destroy,
     * and pruned as workers fail, lose or another is activated.
     */
    private Map<String, AdWorker> workers = new Hashtable<>();
    //处理loaded时间
    private int timeoutState = 0;

    /**
     * Each Timer runs its task on its own thread, and a cancelled Timer cannot schedule again,
     * which is why the cancel methods null both task and timer.
     */
    private Timer usableTimer = new Timer();
    private Timer lastTimer = new Timer();

    /**
     * After setCurrentWorker this holds just the current worker's callback; every entry is told
     * reportFailure and dropped when an ad is shown.
     */
    private ArrayList<AdWorkerCallback> callbacks = new ArrayList<>();
    /**
     * Makes load one-shot: a second load or startLoad returns at once, even after a failure.
     */
    private boolean started = false;

    /**
     * A null or non-Activity context is only logged, not rejected; with null, context stays unset
     * and appContext keeps whatever an earlier instance stored.
     */
    public BannerAdDispatcher(Context context, String spaceId, BannerAdListener listener, long timeout) {
        if (context == null) {
            ClassChecker.logError("AdHubs Banner ad, Illegal Argument: context is null");
        } else {
            this.context = context;
            appContext = context.getApplicationContext();
            if (!(this.context instanceof Activity)) {
                ClassChecker.logError("AdHubs Banner ad, Illegal Argument: context is not Activity context");
            }
        }
        this.spaceId = spaceId;
        this.adListener = listener;
        this.timeout = timeout;
    }

    /**
     * Relies on the shared static appContext, so some dispatcher must have been constructed first.
     */
    public static void reportEvent(String eventId, String spaceId, EventItem item) {
        AdCache.saveEvent(appContext, eventId, spaceId, item);
    }

    /**
     * Timing example: with timeout 3000, reserveFRWTime 500 and reserveTime 100, usableTask fires
     * at 2500 ms and lastTask at 2900 ms; with no bid section the defaults 500 and 100 apply.
     */
    public void load() {
        // started is set before any work, so a first call that fails still blocks retries on this
        // instance.
        if (started) {
            return;
        }
        started = true;
        requestId = IdGenerator.generateId();
        EventReporter.getInstance(appContext).report(new AdEventRequest(AdConfig.appId, requestId, "200.000", "4", AdConfig.getInstance().getVersion(), spaceId, String.valueOf(timeout), String.valueOf(System.currentTimeMillis()), ""));
        EventReporter.getInstance(appContext).report(new AdEventRequest(AdConfig.appId, requestId, "210.000", "4", AdConfig.getInstance().getVersion(), spaceId, String.valueOf(timeout), String.valueOf(System.currentTimeMillis()), ""));
        spaceBean = AdSpaceCache.getSpace(appContext, spaceId);
        if (null != spaceBean) {//有对应广告位的配置
            EventReporter.getInstance(appContext).report(new AdEventRequest(AdConfig.appId, requestId, "210.200", "4", AdConfig.getInstance().getVersion(), spaceId, String.valueOf(timeout), String.valueOf(System.currentTimeMillis()), ""));
            AdSpacesBean.BidBean bidBean = spaceBean.getBid();
            if (null != bidBean) {
                // The defaults are overwritten only when the space has a bid section.
                usableTime = bidBean.getReserveFRWTime();
                lastTime = bidBean.getReserveTime();
            }
            Log.d("AdHubs", timeout + ":mUsableTime=====" + usableTime + "=====mLastTime:" + lastTime);

            //判断一下最小的超时时间，如果不够发请求就直接返回失败
            if (timeout <= lastTime) {
                // Timeout 100 with reserveTime 100 fails with 1001 here, before any timer is
                // scheduled, since a zero or negative delay would be passed to Timer.schedule.
                notifyFailed(1001);
                return;
            }

            //超时时间大于可用时间则定时标记为可用，否则直接标记
            if (timeout > usableTime) {
                // The null checks matter because cancelUsableTimer nulls both fields.
                if (usableTimer != null && usableTask != null) {
                    //给loaded请求打点
                    usableTimer.schedule(usableTask, timeout - usableTime);
                }
            } else {
                // With timeout at most usableTime the usable phase starts at once, so selectWorker
                // takes the first worker that reports without a price comparison.
                timeoutState = 1;
            }

            //设置超时，如果有loaded 需要特殊处理
            if (lastTimer != null && lastTask != null) {
                // The delay is positive because of the timeout check above.
                lastTimer.schedule(lastTask, timeout - lastTime);
            }

            //初始化sdk
            if (!AdCache.isReady(spaceId)) {
                // Initialisation runs on the shared executor while this thread polls
                // AdCache.isReady every 5 ms, giving up after 100 ms of counted sleep (20 rounds);
                // dispatch goes ahead whether or not the space became ready.
                initAdSdk(appContext, spaceId);
                int currentWaitInitTime = 0;
                while (!AdCache.isReady(spaceId) && currentWaitInitTime < 100) {
                    AdCache.recordDebug("currentWaitInitTime = " + currentWaitInitTime);
                    try {
                        Thread.sleep(5);
                        currentWaitInitTime += 5;
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }

            // filterForwards decides which top-level forwards are tried; an empty result fails
            // with 1002.
            List<AdSpacesBean.ForwardBean> forwardList = AdDispenseUtils.filterForwards(spaceBean.getForward());
            if (forwardList.size() > 0) {
                dispatchForwards(forwardList);
            } else {
                notifyFailed(1002);
                EventReporter.getInstance(appContext).report(new AdEventRequest(AdConfig.appId, requestId, "230.500", "4", AdConfig.getInstance().getVersion(), spaceId, String.valueOf(timeout), String.valueOf(System.currentTimeMillis()), ""));
            }
        } else {//如果没有找到该广告位信息，则直接返回失败
            Log.d("AdHubs", "spaceBean is null and return fail");
            notifyFailed(1007);
            EventReporter.getInstance(appContext).report(new AdEventRequest(AdConfig.appId, requestId, "210.101", "4", AdConfig.getInstance().getVersion(), spaceId, String.valueOf(timeout), String.valueOf(System.currentTimeMillis()), ""));
        }
    }

    /**
     * Returns at once; readiness is seen only through AdCache.isReady in load's polling loop.
     */
    private void initAdSdk(Context context, String spaceId) {
        ExecutorHolder.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                AdCache.init(context, spaceId);
            }
        });
    }

    /**
     * Forwards are dispatched with isImmediate false, so workers are only built, and the loop at
     * the end starts every built worker together. When the space filter rejects,
     * notifyFailed(1003) runs first and the later notifyFailed(1002) returns early because state
     * is already 4, so the listener sees only 1003.
     */
    public void dispatchForwards(List<AdSpacesBean.ForwardBean> forwardList) {
        this.workers.clear();
        AdSpacesBean.FilterBean filterBean = spaceBean.getFilter();
        EventReporter.getInstance(appContext).report(new AdEventRequest(AdConfig.appId, requestId, "220.000", "4", AdConfig.getInstance().getVersion(), spaceId, String.valueOf(timeout), String.valueOf(System.currentTimeMillis()), ""));
        //广告位条件判断通过 并且有forward需要尝试请求
        String adFilter = AdDispenseUtils.checkFilter(appContext, timeout, filterBean, getSpaceId(), null);
        // Only the exact code 220.200 counts as a pass; any other returned string is reported as
        // the failure reason.
        if (adFilter.equals("220.200")) {
            EventReporter.getInstance(appContext).report(new AdEventRequest(AdConfig.appId, requestId, adFilter, "4", AdConfig.getInstance().getVersion(), spaceId, String.valueOf(timeout), String.valueOf(System.currentTimeMillis()), ""));
            EventReporter.getInstance(appContext).report(new AdEventRequest(AdConfig.appId, requestId, "230.000", "4", AdConfig.getInstance().getVersion(), spaceId, String.valueOf(timeout), String.valueOf(System.currentTimeMillis()), ""));
            reportEvent("230.000", spaceId, new EventItem("230.000", String.valueOf(System.currentTimeMillis()), null));
            for (int i = 0; i < forwardList.size(); i++) {
                AdSpacesBean.ForwardBean forwardBean = forwardList.get(i);
                dispatchForward(forwardBean, false);
            }
        } else {
            String errorMsg = "";
            if (adFilter.equals("220.404")) {
                // The stored error is attached only for 220.404; other rejections report an empty
                // message.
                if (AdCache.getError(spaceId) != null) {
                    errorMsg = AdCache.getError(spaceId).toString();
                    AdCache.recordDebug("platform error = " + errorMsg);
                }
            }
            Log.d("AdHubs", "AdDispenses AdFilter fail:" + adFilter);
            notifyFailed(1003);
            EventReporter.getInstance(appContext).report(new AdEventRequest(AdConfig.appId, requestId, adFilter, "4", AdConfig.getInstance().getVersion(), spaceId, String.valueOf(timeout), String.valueOf(System.currentTimeMillis()), errorMsg));
        }

        Log.d("AdHubs", "mBannerWorkerList:" + this.workers.toString());
        //如果workers数量为0 说明没有找可用的平台,直接回调失败，否则开启请求广告任务
        if (this.workers.size() == 0) {
            // Also reached when the filter passed but every forward's buyer was missing, rejected
            // by its filter, or not one of the two handled buyer ids.
            notifyFailed(1002);
        } else {
            for (AdWorker worker : this.workers.values()) {
                worker.load();
            }
        }
    }

    /**
     * 逐个尝试多平台转发或者一个平台转发
     */
    public void dispatchForward(AdSpacesBean.ForwardBean forwardBean, boolean isImmediate) {
        if (forwardBean == null) {
            return;
        }
        // The forward's buyer id is both the key in workers and the selector below; the forward's
        // nested list is the fallback chain given to the worker and to handleFailure.
        String buyer = forwardBean.getBuyerId();
        long sleepTime = forwardBean.getSleepTime();
        Log.d("AdHubs", "AdDispense:" + buyer);
        List<AdSpacesBean.BuyerBean> buyers = spaceBean.getBuyer();
        AdSpacesBean.BuyerBean buyerBean = AdDispenseUtils.findBuyer(buyer, buyers);
        if (null != buyerBean) {
            EventReporter.getInstance(appContext).report(new AdEventRequest(AdConfig.appId, requestId, "240.000", "4", AdConfig.getInstance().getVersion(), spaceId, String.valueOf(timeout), String.valueOf(System.currentTimeMillis()), "", toPlatformId(buyer), buyerBean.getAppId(), buyerBean.getSpaceId()));
            EventReporter.getInstance(appContext).report(new AdEventRequest(AdConfig.appId, requestId, "245.000", "4", AdConfig.getInstance().getVersion(), spaceId, String.valueOf(timeout), String.valueOf(System.currentTimeMillis()), "", toPlatformId(buyer), buyerBean.getAppId(), buyerBean.getSpaceId()));
            AdSpacesBean.FilterBean filterBean = buyerBean.getFilter();
            // Buyer-level filter; it passes only on 245.200.
            String adFilter = AdDispenseUtils.checkFilter(appContext, timeout, filterBean, getSpaceId(), buyerBean.getId());
            List<AdSpacesBean.ForwardBean> forwardList = forwardBean.getForward();
            //广告满足请求要求，批量请求广告
            if (adFilter.equals("245.200")) {
                EventReporter.getInstance(appContext).report(new AdEventRequest(AdConfig.appId, requestId, adFilter, "4", AdConfig.getInstance().getVersion(), spaceId, String.valueOf(timeout), String.valueOf(System.currentTimeMillis()), "", toPlatformId(buyer), buyerBean.getAppId(), buyerBean.getSpaceId()));
                // Buyer ids other than GDT and CSJ match no case, so no worker is made and no
                // failure is raised here.
                switch (buyer) {
                    case "GDT":
                        AdWorker gdtBannerWorker = new GdtBannerWorker(context, requestId, timeout, sleepTime, buyerBean, forwardList, BannerAdDispatcher.this, width, height, adContainer);
                        // A second forward with the same buyer id replaces the earlier worker in
                        // the map.
                        this.workers.put(buyer, gdtBannerWorker);
                        // Callers in the initial loop pass false and rely on dispatchForwards to
                        // start workers; with true the worker is started here.
                        if (isImmediate) {
                            Log.d("AdHubs", "AdDispense worker requestAd:" + buyer);
                            gdtBannerWorker.load();
                        }
                        break;

                    case "CSJ":
                        AdWorker csjBannerWorker = new CsjBannerWorker(context, requestId, timeout, sleepTime, buyerBean, forwardList, BannerAdDispatcher.this, width, height, adContainer);
                        workers.put(buyer, csjBannerWorker);
                        if (isImmediate) {
                            Log.d("AdHubs", "AdDispense worker requestAd:" + buyer);
                            csjBannerWorker.load();
                        }
                        break;
                }
            } else {
                String errorMsg = "";
                if (adFilter.equals("245.404")) {
                    if (AdCache.getError(spaceId) != null) {
                        errorMsg = AdCache.getError(spaceId).toString();
                        AdCache.recordDebug("channel error = " + errorMsg);
                    }
                }
                Log.d("AdHubs", "AdDispense buyerBean AdFilter fail:" + adFilter);
                // The buyer's nested forwards are tried next, with the same isImmediate flag.
                handleFailure(forwardList, buyerBean, buyer, 1003, isImmediate);
                EventReporter.getInstance(appContext).report(new AdEventRequest(AdConfig.appId, requestId, adFilter, "4", AdConfig.getInstance().getVersion(), spaceId, String.valueOf(timeout), String.valueOf(System.currentTimeMillis()), errorMsg, toPlatformId(buyer), buyerBean.getAppId(), buyerBean.getSpaceId()));
            }

        } else {
            // Builds the configured buyer ids as a bracketed list for the report: buyers A and B
            // give [A,B], one buyer X gives [X], and a null list prints null.
            StringBuilder buyerList = null;
            if (buyers != null) {
                buyerList = new StringBuilder();
                buyerList.append("[");
                for (int i = 0; i < buyers.size(); i++) {
                    if (i != buyers.size() - 1) {
                        buyerList.append(buyers.get(i).getId());
                        buyerList.append(",");
                    } else {
                        buyerList.append(buyers.get(i).getId());
                    }
                }
                buyerList.append("]");
            }
            String errorMsg = "buyer = " + buyer + "," + "buyerBeans = " + (buyerList == null ? "null" : buyerList.toString());
            Log.d("AdHubs", "AdDispense buyerBean is null and error = " + errorMsg);
            // A missing buyer is only reported; no worker is created and nothing reaches the
            // listener from here.
            EventReporter.getInstance(appContext).report(new AdEventRequest(AdConfig.appId, requestId, "230.501", "4", AdConfig.getInstance().getVersion(), spaceId, String.valueOf(timeout), String.valueOf(System.currentTimeMillis()), errorMsg));
        }
    }

    /*
     * 某个平台失败后，尝试后续转发的平台
     */
    public void handleFailure(List<AdSpacesBean.ForwardBean> forwardList, AdSpacesBean.BuyerBean buyerBean, String buyer, int code, boolean isImmediate) {
        // 1. 把当前平台移除; 2. 找到下一个平台 检查是否有worker; 3. 没找到worker 则发起请求
        Map<String, AdWorker> workers = getWorkers();
        // The failed buyer goes first, so an empty map below means no other worker remains.
        workers.remove(buyer);
        // Nested forwards are filtered the same way as top-level ones in load.
        List<AdSpacesBean.ForwardBean> fwList = AdDispenseUtils.filterForwards(forwardList);
        Log.d("AdHubs", buyer + " fail list:" + fwList.toString());
        if (fwList.size() > 0) {
            for (int i = 0; i < fwList.size(); i++) {
                AdSpacesBean.ForwardBean forwardBean = fwList.get(i);
                String nextBuyer = forwardBean.getBuyerId();
                // A buyer that already has a worker is not dispatched again; the overlap is only
                // reported.
                if (workers.containsKey(nextBuyer)) {
                    EventReporter.getInstance(context).report(new AdEventRequest(AdConfig.appId, requestId, "240.100", "4", AdConfig.getInstance().getVersion(), getSpaceId(), String.valueOf(timeout), String.valueOf(System.currentTimeMillis()), "", toPlatformId(nextBuyer), buyerBean.getAppId(), buyerBean.getSpaceId()));
                } else if (canLoad()) {
                    // Skipped once the ad was shown or the request failed, since canLoad is false
                    // for states 2 and 4.
                    dispatchForward(forwardBean, isImmediate);
                }
            }
        } else {
            // With no forwards left, the first loaded DRABENIX worker is shown instead, unless the
            // last timer has already fired.
            if (workers.size() > 0) {
                for (AdWorker worker : workers.values()) {
                    //已加载的ADHUB平台广告直接拿过来show
                    if (worker.getSource().equals("DRABENIX")) {
                        // timeoutState 2 is set only by lastTask, so a loaded worker is not shown
                        // after the last timer has run.
                        if (worker.getStatus() == AdState.ADLOAD && getTimeoutState() != 2) {
                            Log.d("AdHubs", buyer + "other worker is loaded");
                            worker.show();
                            return;
                        }
                    }
                }
            } else if (isImmediate) {
                // With isImmediate false, failure is left to the caller; dispatchForwards reports
                // 1002 when no worker remains.
                notifyFailed(code);
            }
        }
    }

    /**
     * State 2 comes from notifyShown and 4 from notifyFailed.
     */
    public boolean canLoad() {
        return getState() != 2 && getState() != 4;
    }

    public String getSpaceId() {
        return spaceId;
    }

    /**
     * Synchronized with notifyCallbacks and clearCallbacks, so the list is not changed while it is
     * being iterated.
     */
    public synchronized void addCallback(AdWorkerCallback cb) {
        if (cb != null) {
            callbacks.add(cb);
        }
    }

    /**
     * Runs on show: each registered callback gets reportFailure, then the list is emptied so each
     * is told once.
     */
    public synchronized void notifyCallbacks() {
        if (callbacks != null && callbacks.size() > 0) {
            for (AdWorkerCallback cb : callbacks) {
                cb.reportFailure();
            }
            clearCallbacks();
        }
    }

    private synchronized void clearCallbacks() {
        callbacks.clear();
    }

    /**
     * Maps forward buyer ids to the platform id strings sent with events; unknown ids and null
     * both give null.
     */
    private String toPlatformId(String buyerId) {
        if (buyerId == null) {
            return null;
        }
        String platformId = null;
        switch (buyerId) {
            case "GDT":
                platformId = "1012";
                break;
            case "CSJ":
                platformId = "1013";
                break;
            case "DRABENIX":
                platformId = "6666";
                break;
            case "INMOBI":
                platformId = "1011";
                break;
            case "LIEYING":
                platformId = "1008";
                break;
        }
        return platformId;
    }


    /**
     * Cancelling the last timer stops a 1006 timeout failure from following an announced load.
     */
    public void notifyLoaded(String buyer) {
        Log.d("AdHubs", "AdLoaded " + buyer);
        if (adListener != null) {
            adListener.onAdLoaded();
        }
        cancelLastTimer();
    }

    public void notifyShown(String buyer) {
        // Only the first show is passed on; once state is 2 or 4, later shows are dropped.
        if (state >= 2) {
            return;
        }
        Log.d("AdHubs", "AdShow:" + buyer);
        state = 2;
        if (adListener != null) {
            adListener.onAdShown();
        }
        // Registered worker callbacks are told reportFailure after the listener hears of the show.
        notifyCallbacks();
    }

    public void notifyFailed(int code) {

        // Once the ad is shown or has already failed, further failures are ignored, so the
        // listener gets at most one onAdFailed and none after onAdShown.
        if (state >= 2) {
            return;
        }
        if (adListener != null) {
            adListener.onAdFailed(code);
        }
        cancelUsableTimer();
        cancelLastTimer();
        // state is set after the listener call, so code that re-enters during onAdFailed still
        // sees the earlier state.
        state = 4;
    }

    /**
     * Closed and clicked events have no state guard and are forwarded every time.
     */
    public void notifyClosed(String buyer) {
        if (adListener != null) {
            adListener.onAdClosed();
        }
    }

    public void notifyClicked(String buyer) {
        Log.d("AdHubs", "AdClicked:" + buyer);
        if (adListener != null) {
            adListener.onAdClick();
        }
    }

    /**
     * Returns the live map, not a copy; handleFailure and selectWorker remove entries through it.
     */
    public Map<String, AdWorker> getWorkers() {
        return workers;
    }

    /**
     * Set to 1 by usableTask, or by load when timeout is at most usableTime, and to 2 by lastTask.
     */
    public int getTimeoutState() {
        return this.timeoutState;
    }

    public int getState() {
        return state;
    }

    /**
     * Size and container are stored before load because dispatchForward reads them when building
     * workers; calling load directly leaves them at 0 and null.
     */
    public void startLoad(float width, float height, ViewGroup container) {
        this.width = width;
        this.height = height;
        this.adContainer = container;
        this.load();
    }

    /**
     * After this, later notify calls find adListener null and reach no listener.
     */
    public void destroy() {
        if (null != currentWorker) {
            currentWorker.destroy();
        }
        this.adListener = null;
        if (this.workers != null) {
            this.workers.clear();
        }
        if (this.callbacks != null) {
            this.callbacks.clear();
        }
        cancelUsableTimer();
    }

    /**
     * Runs on usableTimer's thread under the dispatcher lock, the same monitor switchWorker holds
     * while setting currentWorker. Whichever of the two runs second posts message 1, so the show
     * is not lost.
     */
    private TimerTask usableTask = new TimerTask() {
        @Override
        public void run() {
            synchronized (BannerAdDispatcher.this) {
                timeoutState = 1;
                if (currentWorker != null) {
                    Log.d("AdHubs", "other worker has ready");
                    handler.sendEmptyMessage(1);
                }
            }
        }
    };

    /**
     * Unsynchronized: it sets timeoutState 2, so selectWorker rejects late HPFRW workers and
     * handleFailure no longer shows a loaded worker. It then passes the failure to the handler's
     * thread.
     */
    private TimerTask lastTask = new TimerTask() {
        @Override
        public void run() {
            Log.d("AdHubs", "========inner outTime==========:" + System.currentTimeMillis());
            timeoutState = 2;
            handler.sendEmptyMessage(2);
        }
    };

    /**
     * Built without a Looper argument, so it binds to the thread that constructs the dispatcher;
     * that thread needs a Looper, and both messages are handled there.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 如果有可用worker 则展示
                case 1:
                    // Message 1 keeps only the current worker's entry and reports its exposure.
                    // onAdLoaded then runs, which also cancels lastTimer, and the worker is shown.
                    if (currentWorker != null) {
                        removeOtherWorkers(currentWorker.getSource());
                        currentWorker.reportExposure();
                        notifyLoaded(currentWorker.getSource());
                        currentWorker.show();
                    }
                    break;
                case 2:
                    // Does nothing for the listener if the ad was already shown or failed, but the
                    // 280.502 event is still reported.
                    notifyFailed(1006);
                    //防止workers为空的极端情况 加入错误日志
                    String workerInfo = "";
                    if (workers != null && workers.size() > 0) {
                        // keySet's toString gives the buyer ids in brackets, such as [GDT, CSJ];
                        // the string stays empty when no worker is left.
                        workerInfo = workers.keySet().toString();
                    }
                    //上报记录 加入了worker的信息
                    EventReporter.getInstance(appContext).report(new AdEventRequest(AdConfig.appId, BannerAdDispatcher.this.requestId, "280.502", "4", AdConfig.getInstance().getVersion(), BannerAdDispatcher.this.spaceId, String.valueOf(BannerAdDispatcher.this.timeout), String.valueOf(System.currentTimeMillis()), workerInfo));
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Repeat calls do nothing, because both fields are nulled after cancel; notifyLoaded,
     * notifyFailed, switchWorker and tryAddWorker all call it.
     */
    private void cancelLastTimer() {
        if (lastTask != null) {
            lastTask.cancel();
            lastTask = null;
        }
        if (lastTimer != null) {
            lastTimer.cancel();
            lastTimer = null;
        }
    }

    /**
     * Same pattern as cancelLastTimer, for the usable phase.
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

    /***
     * 标记当前报价是否不低于其他平台
     */
    private boolean priceWinner = false;

    /**
     * Set by addeActiveWorker and by switchWorker (under the dispatcher lock); read by usableTask,
     * the handler and destroy.
     */
    private AdWorker currentWorker;

    /**
     * 是否已经展示过
     */
    private boolean hasShown = false;
    /**
     * 是否成功竞价了
     */
    private boolean hasActivated = false;

    /**
     * Returns SUCCESS when the worker becomes the single active one, TO_DETERMINE when
     * switchWorker holds a candidate until the usable timer, and FAIL otherwise, after removing
     * its entry.
     */
    public WorkerResult selectWorker(AdWorker target) {
        AdSpacesBean.BuyerBean buyerMsg = target.getBuyer();
        Map<String, AdWorker> workers = this.getWorkers();
        String buyer = buyerMsg.getId();
        String platform = this.toPlatformId(buyer);
        // 可用时间已到且还没有选中的worker，直接尝试选中
        if (this.timeoutState == 1 && currentWorker == null) {
            // Once the usable phase has begun and nothing is chosen yet, the first reporter is
            // taken without comparing prices.
            return this.tryAddWorker(target, buyer);
        }
        if (workers.containsKey(buyer)) {
            // 非HPFRW的广告直接尝试选中
            if (!buyerMsg.getZone().equals("HPFRW")) {
                // Buyers outside the HPFRW zone skip the auction and go straight to tryAddWorker.
                return this.tryAddWorker(target, buyer);
            }
            switch (this.getTimeoutState()) {
                case 0:
                    // Example: target average 5.0 with workers at 3.0 and 7.0 gives maxPrice 7.0,
                    // so it is no winner and goes to switchWorker; at 7.0 it ties the maximum and
                    // wins.
                    double price = buyerMsg.getAvgPrice();
                    double maxPrice = 0;
                    for (AdWorker one : workers.values()) {
                        maxPrice = Math.max(maxPrice, one.getBuyer().getAvgPrice());
                        if (one.getStatus() == AdState.ADSHOW) {
                            this.hasShown = true;
                        }
                    }

                    if (price >= maxPrice) {
                        this.priceWinner = true;
                        EventReporter.getInstance(appContext).report(new AdEventRequest(AdConfig.appId, this.requestId, "265.200", "4", AdConfig.getInstance().getVersion(), this.getSpaceId(), String.valueOf(this.timeout), String.valueOf(System.currentTimeMillis()), "", platform, buyerMsg.getAppId(), buyerMsg.getSpaceId()));
                    } else {
                        EventReporter.getInstance(appContext).report(new AdEventRequest(AdConfig.appId, this.requestId, "265.601", "4", AdConfig.getInstance().getVersion(), this.getSpaceId(), String.valueOf(this.timeout), String.valueOf(System.currentTimeMillis()), "", platform, buyerMsg.getAppId(), buyerMsg.getSpaceId()));
                    }

                    // priceWinner and hasShown are fields that are only ever set to true. After
                    // one winning call, later calls in state 0 skip switchWorker whatever their
                    // price.
                    if (!this.priceWinner) {
                        return this.switchWorker(target);
                    }
                    if (!this.hasShown) {
                        return this.tryAddWorker(target, buyer);
                    }
                    // A winner that arrives after another worker has shown is rejected after this
                    // report.
                    EventReporter.getInstance(appContext).report(new AdEventRequest(AdConfig.appId, this.requestId, "250.000", "4", AdConfig.getInstance().getVersion(), this.getSpaceId(), String.valueOf(this.timeout), String.valueOf(System.currentTimeMillis()), "", platform, buyerMsg.getAppId(), buyerMsg.getSpaceId()));
                    break;
                case 2:
                    // 已超时，上报后放弃
                    EventReporter.getInstance(appContext).report(new AdEventRequest(AdConfig.appId, this.requestId, "280.280", "4", AdConfig.getInstance().getVersion(), this.getSpaceId(), String.valueOf(this.timeout), String.valueOf(System.currentTimeMillis()), "", platform, buyerMsg.getAppId(), buyerMsg.getSpaceId()));
                    break;
                default:
                    break;
            }
        }
        // 未被选中，移除该平台
        workers.remove(buyer);
        return WorkerResult.FAIL;
    }

    @NonNull
    private WorkerResult switchWorker(AdWorker target) {
        // The previous worker's source is read before the swap, so the loser's entry can be
        // removed afterwards.
        String lastSource = null;
        if (currentWorker != null) {
            lastSource = currentWorker.getSource();
        }
        synchronized (this) {
            AdWorker previous = currentWorker;
            // Only a strictly higher average price replaces the current worker: current 4.0 with
            // target 4.5 picks the target, while target 4.0 keeps the current.
            currentWorker = pickBetter(target, currentWorker);
            // Posts for the case where the usable timer fired before any worker was chosen;
            // otherwise usableTask posts when it runs.
            if (previous == null && timeoutState == 1) {
                handler.sendEmptyMessage(1);
            }
        }
        // With no earlier worker nothing is removed; otherwise the entry keyed by the losing
        // worker's source is dropped.
        if (lastSource != null && target != null) {
            if (target == currentWorker) {
                workers.remove(lastSource);
            } else {
                workers.remove(target.getSource());
            }
        }
        // Passes currentWorker, not target, so the callback list follows whichever worker won.
        setCurrentWorker(currentWorker);
        // Cancelling the last timer means no 1006 timeout failure for this request. The usable
        // timer then posts message 1 to show the pending worker, or the block above does when
        // the timer had already fired.
        cancelLastTimer();
        return WorkerResult.TO_DETERMINE;
    }

    @NonNull
    private WorkerResult tryAddWorker(AdWorker target, String buyer) {
        // Only the first caller is activated per dispatcher; hasActivated is never cleared, so
        // later calls are rejected and their entries removed.
        if (!hasActivated) {
            addeActiveWorker(target, buyer);
            // Both timers stop, so no usable or timeout message follows a direct activation.
            cancelUsableTimer();
            cancelLastTimer();
            return WorkerResult.SUCCESS;
        }
        getWorkers().remove(buyer);
        return WorkerResult.FAIL;
    }

    private void setCurrentWorker(AdWorker worker) {
        // Workers that don't implement AdWorkerCallback leave the callback list as it was.
        if (worker instanceof AdWorkerCallback) {
            AdWorkerCallback callback = (AdWorkerCallback) worker;
            this.clearCallbacks();
            this.addCallback(callback);
        }
    }

    /**
     * Other workers are removed before currentWorker is set, keeping only winnerSource's entry.
     */
    private void addeActiveWorker(AdWorker target, String winnerSource) {
        this.hasActivated = true;
        removeOtherWorkers(winnerSource);
        this.currentWorker = target;
    }

    /**
     * Null on either side returns the other; both null gives null.
     */
    private AdWorker pickBetter(AdWorker target, AdWorker competitor) {
        if (target == null) {
            return competitor;
        }
        if (competitor == null) {
            return target;
        }
        if (target.getBuyer().getAvgPrice() > competitor.getBuyer().getAvgPrice()) {
            return target;
        }
        return competitor;
    }

    /**
     * Removes through the iterator so the map can be edited while it is walked; if hold is not a
     * key, the map is emptied.
     */
    private void removeOtherWorkers(String hold) {
        Iterator<Map.Entry<String, AdWorker>> iterator = getWorkers().entrySet().iterator();
        while (iterator.hasNext()) {
            if (!iterator.next().getKey().equals(hold)) {
                iterator.remove();
            }
        }
    }
}
