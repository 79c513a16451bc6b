/*
 * Runs one rewarded-video request for a single placement across several ad-network workers, picks
 * one of them to show, and forwards worker events to the app listener. requestAd reads the cached
 * space config and derives two deadlines from the timeout. dispatchForwards and dispatchBuyer then
 * build one worker per channel and load them. Workers call back into chooseWorker,
 * handleBuyerFailure and the onAd methods. These share the workers map, currentWorker, loadState
 * and state. Two Timers post messages 1 and 2 to a Handler that either releases the held candidate
 * or fails the request.
 */
package com.drabenix.ads.dispense;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import androidx.annotation.NonNull;

import com.drabenix.ads.RewardedVideoAdListener;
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
import com.drabenix.ads.work.baidu.BaiduRewardWorker;
import com.drabenix.ads.work.baidu.GdtRewardVideoWorker;
import com.drabenix.ads.work.baidu.RewardVideoWorker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class RewardedVideoManager {
    private RewardedVideoAdListener listener;
    private String placementId;
    private String requestId;
    /**
     * Default reserve before the timeout; requestAd replaces it with the bid's value, and the
     * usable timer fires at timeout minus this value.
     */
    private long usableTime = 500;
    /**
     * The out timer fires at timeout minus this value, and any timeout at or below it fails at
     * once with 1001. With the defaults and a 3000 ms timeout, the usable timer fires at 2500 ms
     * and the out timer at 2900 ms.
     */
    private long lastTime = 100;
    private long timeout;
    /**
     * onAdShown sets 2 and onAdFailed sets 4, and both return early once it is 2 or more, so at
     * most one of them takes effect. It is volatile because the timer thread, the handler and
     * worker callbacks all read it.
     */
    private volatile int state = 0;
    /**
     * Keyed by channel name from the forward or buyer id. Every dispatch, choice and failure path
     * adds or removes entries here, and an empty map at the end of dispatchForwards fails the
     * request.
     */
    private Map<String, AdWorker> workers = new Hashtable<>();
    /**
     * Set to 1 by the usable timer, or directly in requestAd when the timeout is not above
     * usableTime, and to 2 by the out timer. chooseWorker and handleBuyerFailure branch on it.
     */
    private int loadState = 0;//无workerReady可展示
    /**
     * Holds either the price candidate kept by replaceWorker or the winner set by setWinner;
     * message 1 and onActivityResume act on it.
     */
    private AdWorker currentWorker;
    /**
     * Each timer runs its single task once; the cancel helpers null both the timer and the task,
     * so requestAd checks for null before scheduling.
     */
    private Timer usableTimer = new Timer();
    private Timer outTimer = new Timer();
    private ArrayList<AdWorkerCallback> callbacks = new ArrayList<>();
    /**
     * Set only after the network check passes, so a call made while offline can be repeated later.
     */
    private boolean requested = false;
    /**
     * Once set in chooseWorker it is never reset, so a later lower-priced worker also skips
     * replaceWorker.
     */
    private boolean priorityMet = false;
    private boolean adShown = false;
    private boolean loaded = false;
    /**
     * Set by setWinner; after that every tryWorker call returns FAIL.
     */
    private boolean dispatched = false;


    /**
     * Static, so the most recent non-null context passed to any instance is the one every instance
     * and reportEvent use; a null context leaves the previous value in place.
     */
    private static Context appContext;

    private AdSpacesBean spaceBean;

    public RewardedVideoManager(Context context, String placementId, RewardedVideoAdListener listener, long timeout) {
        if (context == null) {
            ClassChecker.logError("AdHubs Rewarded Video, Illegal Argument: context is null");
        } else {
            appContext = context.getApplicationContext();
        }

        this.placementId = placementId;
        this.listener = listener;
        this.timeout = timeout;
    }

    /**
     * Only ids listed in EventNames.NAMES are kept and sent. The event is cached first, then sent on
     * the shared executor, and send errors are only printed.
     */
    public static void reportEvent(String eventId, final String spaceId, final EventItem item) {
        if (Arrays.asList(EventNames.NAMES).contains(eventId)) {
            AdCache.saveEvent(spaceId, item);
            ExecutorHolder.getInstance().getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        EventSender.getInstance(appContext).send(spaceId, item);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * 初始化定时器
     */
    private TimerTask usableTask = new TimerTask() {
        @Override
        public void run() {
            // Runs on the timer thread and locks the manager, as replaceWorker does. If a
            // candidate already exists this task posts message 1; otherwise replaceWorker posts it
            // when the first candidate arrives. This way message 1 is sent once, by whichever side
            // comes second.
            synchronized (RewardedVideoManager.this) {
                loadState = 1;
                if (currentWorker != null) {
                    Log.d("AdHubs", "other worker has ready");
                    handler.sendEmptyMessage(1);
                }
            }
        }
    };

    /**
     * Not cancelled by a held candidate or a load, it fails the request with 1006 through message
     * 2.
     */
    private TimerTask outTask = new TimerTask() {
        @Override
        public void run() {
            Log.d("AdHubs", "========inner outTime==========:" + System.currentTimeMillis());
            loadState = 2;
            handler.sendEmptyMessage(2);
        }
    };

    /**
     * Cancels and nulls the task and the timer, so repeat calls do nothing. A cancelled Timer
     * cannot be scheduled again.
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

    private void cancelOutTimer() {
        if (outTask != null) {
            outTask.cancel();
            outTask = null;
        }
        if (outTimer != null) {
            outTimer.cancel();
            outTimer = null;
        }
    }

    public void requestAd() {
        if (requested) {
            return;
        }
        // Offline calls log and return without reporting or setting requested.
        if (!ClassChecker.isNetworkAvailable(appContext)) {
            Log.e("AdHubs", "无网络，请先连接网络!");
            return;
        }
        requested = true;
        requestId = IdGenerator.generateId();
        EventReporter.getInstance(appContext).report(new AdEventRequest(AdConfig.appId, requestId, "200.000", "1", AdConfig.getInstance().getVersion(), placementId, String.valueOf(timeout), String.valueOf(System.currentTimeMillis()), "")); //请求流程启动
        EventReporter.getInstance(appContext).report(new AdEventRequest(AdConfig.appId, requestId, "210.000", "1", AdConfig.getInstance().getVersion(), placementId, String.valueOf(timeout), String.valueOf(System.currentTimeMillis()), "")); //开启请求广告配置，onRequest

        spaceBean = AdSpaceCache.getSpace(appContext, placementId);
        if (spaceBean != null) {
            EventReporter.getInstance(appContext).report(new AdEventRequest(AdConfig.appId, requestId, "210.200", "1", AdConfig.getInstance().getVersion(), placementId, String.valueOf(timeout), String.valueOf(System.currentTimeMillis()), ""));//获取广告配置，onRequestSuccess
            //总超时控制
            AdSpacesBean.BidBean bidBean = spaceBean.getBid();
            // Without a bid the defaults of 500 and 100 stay in force.
            if (bidBean != null) {
                usableTime = bidBean.getReserveFRWTime();
                lastTime = bidBean.getReserveTime();
            }

            Log.d("AdHubs", timeout + ":mUsableTime=====" + usableTime + "=====mLastTime:" + lastTime);
            // Example: a timeout of 80 with lastTime 100 fails with 1001 before any timer is
            // scheduled.
            if (timeout <= lastTime) {
                onAdFailed(1001);
                return;
            }
            // Example: a timeout of 3000 with usableTime 500 schedules the usable task at 2500 ms.
            // A timeout of 400 sets loadState to 1 at once, so the first worker that reaches
            // chooseWorker wins.
            if (timeout > usableTime) {
                if (usableTimer != null && usableTask != null) {
                    usableTimer.schedule(usableTask, timeout - usableTime);
                }
            } else {
                loadState = 1;
            }
            // Example: a timeout of 3000 with lastTime 100 schedules the out task at 2900 ms.
            if (outTimer != null && outTask != null) {
                outTimer.schedule(outTask, timeout - lastTime);
            }

            // Starts cache initialisation on the executor, then blocks this thread for up to about
            // 100 ms in 5 ms sleeps while polling readiness. It goes on whether or not the cache
            // became ready. An interrupted sleep skips the increment, so it does not advance the
            // count.
            if (!AdCache.isReady(placementId)) {
                preloadAds(appContext, placementId);
                int currentWaitInitTime = 0;
                while (!AdCache.isReady(placementId) && currentWaitInitTime < 100) {
                    AdCache.recordDebug("currentWaitInitTime = " + currentWaitInitTime);
                    try {
                        int interval = 5;
                        Thread.sleep(interval);
                        currentWaitInitTime += interval;
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
            // The timers are already running here, and onAdFailed cancels them if no forward
            // survives the filter.
            List<AdSpacesBean.ForwardBean> forwardBeans = AdDispenseUtils.filterForwards(spaceBean.getForward());
            if (forwardBeans.size() > 0) {
                dispatchForwards(forwardBeans);
            } else {
                onAdFailed(1002);
                EventReporter.getInstance(appContext).report(new AdEventRequest(AdConfig.appId, requestId, "230.500", "1", AdConfig.getInstance().getVersion(), placementId, String.valueOf(timeout), String.valueOf(System.currentTimeMillis()), "")); //NoBidder
            }
        } else {
            //没有获取到广告配置
            Log.d("AdHubs", "spaceBean is null and return fail");
            // No config was found, so no timer was scheduled.
            onAdFailed(1007);
            EventReporter.getInstance(appContext).report(new AdEventRequest(AdConfig.appId, requestId, "210.101", "1", AdConfig.getInstance().getVersion(), placementId, String.valueOf(timeout), String.valueOf(System.currentTimeMillis()), ""));
        }

    }

    /**
     * Runs AdCache.init off the calling thread; requestAd polls AdCache.isReady for its result.
     */
    private void preloadAds(final Context context, final String placementId) {
        ExecutorHolder.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                AdCache.init(context, placementId);
            }
        });
    }

    /**
     * 根据过滤配置分发各频道
     */
    public void dispatchForwards(List<AdSpacesBean.ForwardBean> forwardBeans) {
        // Builds workers from scratch. Each forward goes to dispatchBuyer with isNow false, so
        // workers are only created there and all are loaded together at the end of this method.
        workers.clear();
        AdSpacesBean.FilterBean filterBean = spaceBean.getFilter();
        EventReporter.getInstance(appContext).report(new AdEventRequest(AdConfig.appId, requestId, "220.000", "1", AdConfig.getInstance().getVersion(), placementId, String.valueOf(timeout), String.valueOf(System.currentTimeMillis()), ""));
        String code = AdDispenseUtils.checkFilter(appContext, timeout, filterBean, getPlacementId(), null);
        // Only this code from the placement-level filter lets dispatch go on; any other code fails
        // the request with 1003.
        if (code.equals("220.200")) {
            EventReporter.getInstance(appContext).report(new AdEventRequest(AdConfig.appId, requestId, code, "1", AdConfig.getInstance().getVersion(), placementId, String.valueOf(timeout), String.valueOf(System.currentTimeMillis()), ""));
            EventReporter.getInstance(appContext).report(new AdEventRequest(AdConfig.appId, requestId, "230.000", "1", AdConfig.getInstance().getVersion(), placementId, String.valueOf(timeout), String.valueOf(System.currentTimeMillis()), ""));
            reportEvent("230.000", placementId, new EventItem("230.000", String.valueOf(System.currentTimeMillis()), null));
            for (int i = 0; i < forwardBeans.size(); i++) {
                dispatchBuyer(forwardBeans.get(i), false);
            }
        } else {
            //默认是聚合策略有误
            String error = "";
            if (code.equals("220.404")) {
                if (AdCache.getError(placementId) != null) {
                    error = AdCache.getError(placementId).toString();
                    AdCache.recordDebug("platform error = " + error);
                }
            }
            Log.d("AdHubs", "AdDispenses AdFilter fail:" + code);
            onAdFailed(1003);
            EventReporter.getInstance(appContext).report(new AdEventRequest(AdConfig.appId, requestId, code, "1", AdConfig.getInstance().getVersion(), placementId, String.valueOf(timeout), String.valueOf(System.currentTimeMillis()), error));

        }
        Log.d("AdHubs", "mRewardedVideoWorkers:" + workers.toString());
        // Buyer failures during the first pass do not fail the request, because isNow is false.
        // This check is where the request fails with 1002 when no worker was built. After a 1003
        // above, this call is ignored because state is already 4.
        if (workers.size() == 0) {
            onAdFailed(1002);
        } else {
            for (AdWorker worker : workers.values()) {
                worker.load();
            }
        }
    }

    /**
     * Finds the buyer named by the forward and applies its own filter. A worker is created only
     * for CSJ, GDT or BAIDU; any other channel that passes the filter adds nothing. The worker
     * receives the forward's nested forwards as its fallbacks. With isNow true, as when called
     * from handleBuyerFailure, the worker is loaded right away.
     */
    public void dispatchBuyer(AdSpacesBean.ForwardBean forwardBean, boolean isNow) {
        if (forwardBean == null) {
            return;
        }
        String channel = forwardBean.getBuyerId();
        long sleepTime = forwardBean.getSleepTime();
        Log.d("AdHubs", "AdDispense:" + channel);
        List<AdSpacesBean.BuyerBean> buyerBeans = spaceBean.getBuyer();  //获取buyer列表中要请求的广告
        AdSpacesBean.BuyerBean buyerBean = AdDispenseUtils.findBuyer(channel, buyerBeans);
        if (buyerBean != null) {
            EventReporter.getInstance(appContext).report(new AdEventRequest(AdConfig.appId, requestId, "240.000", "1", AdConfig.getInstance().getVersion(), placementId, String.valueOf(timeout), String.valueOf(System.currentTimeMillis()), "", channelCodeOf(channel), buyerBean.getAppId(), buyerBean.getSpaceId()));
            EventReporter.getInstance(appContext).report(new AdEventRequest(AdConfig.appId, requestId, "245.000", "1", AdConfig.getInstance().getVersion(), placementId, String.valueOf(timeout), String.valueOf(System.currentTimeMillis()), "", channelCodeOf(channel), buyerBean.getAppId(), buyerBean.getSpaceId()));
            String code = AdDispenseUtils.checkFilter(appContext, timeout, buyerBean.getFilter(), getPlacementId(), buyerBean.getId());
            List<AdSpacesBean.ForwardBean> forwardBeans = forwardBean.getForward();
            if (code.equals("245.200")) {
                EventReporter.getInstance(appContext).report(new AdEventRequest(AdConfig.appId, requestId, code, "1", AdConfig.getInstance().getVersion(), placementId, String.valueOf(timeout), String.valueOf(System.currentTimeMillis()), "", channelCodeOf(channel), buyerBean.getAppId(), buyerBean.getSpaceId()));
                AdWorker worker = null;
                switch (channel) {
                    case "CSJ":
                        worker = new RewardVideoWorker(appContext, requestId, timeout, sleepTime, buyerBean, forwardBeans, this);
                        break;
                    case "GDT":
                        worker = new GdtRewardVideoWorker(appContext, requestId, timeout, sleepTime, buyerBean, forwardBeans, this);
                        break;
                    case "BAIDU":
                        worker = new BaiduRewardWorker(appContext, requestId, timeout, sleepTime, buyerBean, forwardBeans, this);
                        break;

                }
                if (worker != null) {
                    // A second worker for the same channel replaces the first in the map.
                    workers.put(channel, worker);
                    if (isNow) {
                        Log.d("AdHubs", "AdDispense worker requestAd:" + channel);
                        worker.load();
                    }
                }
            } else {
                String error = "";
                if (code.equals("245.404")) {
                    if (AdCache.getError(placementId) != null) {
                        error = AdCache.getError(placementId).toString();
                        AdCache.recordDebug("channel error = " + error);
                    }
                }
                Log.d("AdHubs", "AdDispense buyerBean AdFilter fail:" + code);
                // A filter failure goes to the nested forwards as fallbacks. Code 1003 reaches the
                // listener only if no fallback or worker remains and isNow is true.
                handleBuyerFailure(forwardBeans, buyerBean, channel, 1003, isNow);
                EventReporter.getInstance(appContext).report(new AdEventRequest(AdConfig.appId, requestId, code, "1", AdConfig.getInstance().getVersion(), placementId, String.valueOf(timeout), String.valueOf(System.currentTimeMillis()), error, channelCodeOf(channel), buyerBean.getAppId(), buyerBean.getSpaceId()));
            }
        } else {
            // Builds the list of buyer ids for the error text; for ids a and b the result is
            // "[a,b]", and a null list gives "null".
            StringBuilder buyerKey = null;
            if (buyerBeans != null) {
                buyerKey = new StringBuilder();
                buyerKey.append("[");
                for (int i = 0; i < buyerBeans.size(); i++) {
                    if (i != buyerBeans.size() - 1) {
                        buyerKey.append(buyerBeans.get(i).getId());
                        buyerKey.append(",");
                    } else {
                        buyerKey.append(buyerBeans.get(i).getId());
                    }
                }
                buyerKey.append("]");
            }
            String error = "buyer = " + channel + ",buyerBeans = " + (buyerKey != null ? buyerKey.toString() : "null");
            Log.d("AdHubs", "AdDispense buyerBean is null and error = " + error);
            EventReporter.getInstance(appContext).report(new AdEventRequest(AdConfig.appId, requestId, "230.501", "1", AdConfig.getInstance().getVersion(), placementId, String.valueOf(timeout), String.valueOf(System.currentTimeMillis()), error));
        }

    }


    /**
     * 处理预备buyer的失败
     */
    public void handleBuyerFailure(List<AdSpacesBean.ForwardBean> forwardBeans, AdSpacesBean.BuyerBean buyerBean, String channel, int fail, boolean isNow) {
        // Removes the failed channel, then dispatches each surviving fallback that is not already
        // in the map, for as long as canDispatchMore allows. The isNow flag is passed through, so
        // fallbacks from a live worker load at once.
        Map<String, AdWorker> workers = getWorkers();
        workers.remove(channel);
        //去打预备的频道
        forwardBeans = AdDispenseUtils.filterForwards(forwardBeans);
        Log.d("AdHubs", channel + " fail list:" + forwardBeans.toString());
        if (forwardBeans.size() > 0) {
            for (int i = 0; i < forwardBeans.size(); i++) {
                AdSpacesBean.ForwardBean forwardBean = forwardBeans.get(i);
                String mChannel = forwardBean.getBuyerId();
                // The skip event carries the app and space ids of the buyer that failed, not those
                // of the skipped channel.
                if (workers.containsKey(mChannel)) {
                    //这个渠道已经在请求了,跳过
                    EventReporter.getInstance(appContext).report(new AdEventRequest(AdConfig.appId, requestId, "240.100", "1", AdConfig.getInstance().getVersion(), getPlacementId(), String.valueOf(timeout), String.valueOf(System.currentTimeMillis()), "", channelCodeOf(mChannel), buyerBean.getAppId(), buyerBean.getSpaceId()));
                    continue;
                }
                if (canDispatchMore()) {
                    dispatchBuyer(forwardBean, isNow);
                }
            }
        } else {//没有可用的打底了
            // With no fallbacks left, an DRABENIX worker that has already loaded is shown directly,
            // unless the out timer has fired.
            if (workers.size() > 0) {
                for (AdWorker worker : workers.values()) {
                    if (worker.getSource().equals("DRABENIX") && worker.getStatus() == AdState.ADLOAD) {
                        if (getLoadState() != 2) {
                            Log.d("AdHubs", channel + "other worker is loaded");
                            worker.show();
                            return;
                        }
                    }
                }
            } else {
                // With isNow false, during the first pass in dispatchForwards, the failure is left
                // to the empty-map check there.
                if (isNow) {
                    onAdFailed(fail);
                }
            }
        }
    }


    /**
     * 进行加权
     *
     * @param worker
     * @return 选择结果
     */
    public WorkerResult chooseWorker(AdWorker worker) {
        // Returns SUCCESS through tryWorker, TO_DETERMINE through replaceWorker, or FAIL. Any FAIL
        // path removes the channel from the map.
        AdSpacesBean.BuyerBean bean = worker.getBuyer();
        Map<String, AdWorker> workers = getWorkers();
        String channel = bean.getId();//name
        String channelCode = channelCodeOf(channel);//code
        // Once the usable deadline has passed with no held candidate, the first worker to report
        // wins outright.
        if (loadState == 1 && currentWorker == null) {//可展示Ready
            return tryWorker(worker, channel);
        } else {// 是否已有Ready
            // A worker whose channel was already removed, for example by setWinner, falls through
            // to FAIL.
            if (workers.containsKey(channel)) {
                // Workers outside the HPFRW zone skip price comparison and compete first-come
                // through tryWorker.
                if (!bean.getZone().equals("HPFRW")) {
                    return tryWorker(worker, channel);
                }
                int state = getLoadState();
                switch (state) {
                    // Compares this worker's average price against the highest one among all
                    // workers in the map, its own included. Example: with prices 5, 8 and 3, the
                    // worker at 8 sets priorityMet and wins unless some worker is already shown.
                    // The worker at 5 goes to replaceWorker if priorityMet is still false.
                    case 0:
                        double price = bean.getAvgPrice();
                        double standardPrice = 0.0;
                        for (AdWorker otherWorker : workers.values()) {
                            standardPrice = Math.max(standardPrice, otherWorker.getBuyer().getAvgPrice());
                            // adShown, like priorityMet, stays true once set.
                            if (otherWorker.getStatus() == AdState.ADSHOW) {
                                adShown = true;
                            }
                        }
                        if (price >= standardPrice) {
                            priorityMet = true;
                            EventReporter.getInstance(appContext).report(new AdEventRequest(AdConfig.appId, requestId, "265.200", "1", AdConfig.getInstance().getVersion(), getPlacementId(), String.valueOf(timeout), String.valueOf(System.currentTimeMillis()), "", channelCode, bean.getAppId(), bean.getSpaceId()));
                        } else {
                            EventReporter.getInstance(appContext).report(new AdEventRequest(AdConfig.appId, requestId, "265.601", "1", AdConfig.getInstance().getVersion(), getPlacementId(), String.valueOf(timeout), String.valueOf(System.currentTimeMillis()), "", channelCode, bean.getAppId(), bean.getSpaceId()));
                        }
                        if (!priorityMet) {
                            return replaceWorker(worker);
                        } else {
                            if (!adShown) {
                                return tryWorker(worker, channel);
                            } else {//报250
                                EventReporter.getInstance(appContext).report(new AdEventRequest(AdConfig.appId, requestId, "250.000", "1", AdConfig.getInstance().getVersion(), getPlacementId(), String.valueOf(timeout), String.valueOf(System.currentTimeMillis()), "", channelCode, bean.getAppId(), bean.getSpaceId()));
                            }
                        }
                        break;
                    // Usable deadline passed and a candidate is already held, so this worker falls
                    // through to FAIL.
                    case 1:

                        break;
                    // After the out timer has fired every remaining worker is rejected.
                    case 2:
                        EventReporter.getInstance(appContext).report(new AdEventRequest(AdConfig.appId, requestId, "280.280", "1", AdConfig.getInstance().getVersion(), getPlacementId(), String.valueOf(timeout), String.valueOf(System.currentTimeMillis()), "", channelCode, bean.getAppId(), bean.getSpaceId()));
                        break;
                    default:
                        break;
                }
            }
        }
        workers.remove(channel);
        return WorkerResult.FAIL;
    }

    /**
     * Keeps the higher-priced of the new worker and the held candidate; on equal prices the held
     * one stays. The loser is removed from the map by its source, and nothing is removed when
     * there was no candidate before.
     */
    @NonNull
    private WorkerResult replaceWorker(AdWorker worker) {
        String key = null;
        if (currentWorker != null) {
            key = currentWorker.getSource();//remove key
        }
        synchronized (this) {
            AdWorker previous = currentWorker;
            currentWorker = pickHigherPrice(worker, currentWorker);
            // The usable deadline already passed before any candidate existed, so the candidate is
            // released now instead of by the timer.
            if (previous == null && loadState == 1) {
                handler.sendEmptyMessage(1);
            }
        }
        if (key != null && worker != null) {
            if (worker == currentWorker) {
                workers.remove(key);
            } else {
                workers.remove(worker.getSource());
            }
        }
        promoteCallback(currentWorker);
        // While a candidate is held, the out timer is cancelled so message 2 cannot fail the
        // request. The usable timer promotes the candidate through message 1, or the block above
        // does when the timer had already fired.
        cancelOutTimer();
        return WorkerResult.TO_DETERMINE;
    }

    /**
     * Only the first call before a winner exists succeeds. It removes every other worker and stops
     * both timers, and later callers are removed and get FAIL.
     */
    @NonNull
    private WorkerResult tryWorker(AdWorker worker, String channel) {
        if (!dispatched) {
            setWinner(worker, channel);
            cancelUsableTimer();
            cancelOutTimer();
            return WorkerResult.SUCCESS;
        } else {
            workers.remove(channel);
            return WorkerResult.FAIL;
        }
    }

    /**
     * Leaves only the candidate's callback in the list, and only if it implements
     * AdWorkerCallback; otherwise the list is unchanged.
     */
    private void promoteCallback(AdWorker worker) {
        if (worker instanceof AdWorkerCallback) {
            AdWorkerCallback callback = (AdWorkerCallback) worker;
            clearCallbacks();
            addCallback(callback);
        }
    }

    private void setWinner(AdWorker worker, String channel) {
        dispatched = true;
        removeOtherWorkers(channel);
        currentWorker = worker;
    }

    /**
     * Either argument may be null, in which case the other is returned. The comparison is strict,
     * so with 4.0 against 4.0 the default is kept.
     */
    private AdWorker pickHigherPrice(AdWorker worker, AdWorker defaultWorker) {
        if (worker == null) {
            return defaultWorker;
        } else if (defaultWorker == null) {
            return worker;
        }

        return worker.getBuyer().getAvgPrice() > defaultWorker.getBuyer().getAvgPrice() ? worker : defaultWorker;

    }

    /**
     * Removes through the entry-set iterator so the map can change during the loop. If the channel
     * is not a key, the map ends up empty.
     */
    private void removeOtherWorkers(String channel) {
        Iterator<Map.Entry<String, AdWorker>> iterator = getWorkers().entrySet().iterator();
        while (iterator.hasNext()) {
            if (!iterator.next().getKey().equals(channel)) {
                iterator.remove();
            }
        }
    }

    /**
     * False once a worker has shown or the request has failed, which stops fallback dispatch.
     */
    public boolean canDispatchMore() {
        return getState() != 2 && getState() != 4;
    }

    public String getPlacementId() {
        return placementId;
    }

    public synchronized void addCallback(AdWorkerCallback callback) {
        if (callback != null) {
            callbacks.add(callback);
        }
    }

    /**
     * After a show, tells each remaining callback that it lost, then empties the list.
     * clearCallbacks takes the same lock again, which Java allows because the lock is reentrant.
     */
    public synchronized void notifyCallbacks() {
        if (callbacks != null && callbacks.size() > 0) {
            for (AdWorkerCallback worker : callbacks) {
                worker.reportFailure();
            }
            clearCallbacks();
        }
    }

    private synchronized void clearCallbacks() {
        callbacks.clear();
    }


    /**
     * Fixed table used for event reports; null or unknown channels give null.
     */
    private String channelCodeOf(String channel) {
        if (channel == null) {
            return null;
        }
        switch (channel) {
            case "DRABENIX":
                return "6666";
            case "BAIDU":
                return "1018";
            case "CSJ":
                return "1013";
            case "GDT":
                return "1012";
            case "INMOBI":
                return "1011";
            case "LIEYING":
                return "1008";
            default:
                return null;
        }
    }

    /**
     * buyer广告加载完成回调
     */
    public void onAdLoaded(String channel) {
        // Only the first call reaches the listener. It also stops the out timer so that a 1006
        // failure cannot follow a load.
        if (loaded) {
            return;
        }
        loaded = true;
        Log.d("AdHubs", "AdLoaded:" + channel);
        if (listener != null) {
            listener.onRewardedVideoAdLoaded();
        }
        cancelOutTimer();

    }

    /**
     * buyer广告展示回调
     */
    public void onAdShown(String channel) {
        // The first show moves state to 2 and makes the other held callbacks report failure; later
        // shows and shows after a failure are ignored.
        if (state >= 2) {  //状态出错不能够show
            return;
        }
        Log.d("AdHubs", "AdShow:" + channel);
        state = 2;
        if (listener != null) {
            listener.onRewardedVideoAdShown();
        }
        notifyCallbacks();

    }


    /**
     * 广告加载失败回调
     *
     * @param code 错误码
     */
    public void onAdFailed(int code) {
        // Ignored after a show or an earlier failure. The listener hears the code first, then both
        // timers stop and state becomes 4, which also blocks further fallback dispatch. A failure
        // after a load but before a show still reaches the listener.
        if (state >= 2) {
            return;
        }

        if (listener != null) {
            listener.onRewardedVideoAdFailedToLoad(code);
        }
        cancelUsableTimer();
        cancelOutTimer();
        state = 4;
    }

    /**
     * buyer广告关闭回调
     */
    public void onAdClosed(String channel) {
        // No state check, so every close is forwarded.
        if (listener != null) {
            listener.onRewardedVideoAdClosed();
        }
    }

    /**
     * buyer广告点击回调
     */
    public void onAdClicked(String channel) {
        Log.d("AdHubs", "AdClicked:" + channel);
        if (listener != null) {
            listener.onRewardedVideoClick();
        }
    }

    public Map<String, AdWorker> getWorkers() {
        return workers;
    }

    public int getLoadState() {
        return loadState;
    }

    public int getState() {
        return state;
    }

    public void onRewarded() {
        if (listener != null) {
            listener.onRewarded();
        }
    }

    /**
     * Reattaches the held or winning worker to a resumed activity; nothing happens before a worker
     * is chosen.
     */
    public void onActivityResume(Activity activity) {
        if (activity != null && currentWorker != null) {
            currentWorker.attach(activity);
        }
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Drops the listener so later callbacks are silently ignored, and empties the worker and
     * callback collections.
     */
    public void release() {
        listener = null;
        workers.clear();
        callbacks.clear();
        cancelUsableTimer();
    }

    /**
     * Created with the no-argument Handler constructor, so it uses the looper of the thread that
     * built the manager and both messages run there. Message 1 keeps only the candidate, reports
     * its exposure and signals the load. Message 2 fails with 1006 and reports the remaining
     * channel keys, for example "[CSJ, GDT]", as the error text.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (currentWorker != null) {
                        removeOtherWorkers(currentWorker.getSource());
                        currentWorker.reportExposure();
                        onAdLoaded(currentWorker.getSource());
                    }
                    break;
                case 2:
                    onAdFailed(1006);
                    String key = "";
                    if (workers != null && workers.size() > 0) {
                        key = workers.keySet().toString();
                    }
                    EventReporter.getInstance(appContext).report(new AdEventRequest(AdConfig.appId, requestId, "280.502", "1", AdConfig.getInstance().getVersion(), placementId, String.valueOf(timeout), String.valueOf(System.currentTimeMillis()), key));
                    break;

                default:
                    break;
            }
        }
    };
}
