/*
 * Runs one native ad request for a position id: load() reads the cached space configuration, arms
 * two reserve timers, waits briefly for channel setup, and checks the position filter. It then
 * builds one AdWorker per accepted buyer in a Hashtable keyed by buyer id and loads each. Workers
 * call back into selectWorker, handleDispenseFail and the notify methods, which pick a single
 * candidate. A Handler presents that candidate on message 1 or reports the timeout on message 2.
 * The shared state mStage (0 waiting, 1 usable, 2 timed out) and state (2 shown, 4 failed)
 * controls which callbacks still reach the NativeAdListener.
 */
package com.drabenix.ads.dispense;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;

import com.drabenix.ads.NativeAdListener;
import com.drabenix.ads.event.AdEventRequest;
import com.drabenix.ads.event.EventReporter;
import com.drabenix.ads.cache.AdSpaceCache;
import com.drabenix.ads.dispatch.AdDispenseUtils;
import com.drabenix.ads.dispatch.AdState;
import com.drabenix.ads.model.AdSpacesBean;
import com.drabenix.ads.model.EventItem;
import com.drabenix.ads.report.EventSender;
import com.drabenix.ads.util.AdCache;
import com.drabenix.ads.util.ClassChecker;
import com.drabenix.ads.util.EventNames;
import com.drabenix.ads.util.ExecutorHolder;
import com.drabenix.ads.util.IdGenerator;
import com.drabenix.ads.work.AdWorker;
import com.drabenix.ads.work.csj.CsjNativeAdWorker;
import com.drabenix.ads.work.csj.GdtNativeAdWorker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class NativeAdLoader {

    /**
     * Default reserve windows in milliseconds, replaced by the bid's reserve times in load(); both
     * are subtracted from the request timeout to get timer delays.
     */
    private long mUsableTime = 500;
    private long mLastTime = 100;
    /**
     * Outcome flag read across threads: 2 once shown, 4 once failed; notifyAdShown and
     * notifyAdFailed return early once it reaches 2 or more.
     */
    private volatile int state = 0;


    // 缓存广告位相关的信息
    private AdSpacesBean mSpaceBean;
    // 各mBuyer的广告请求
    private Map<String, AdWorker> mNativeWorkerList = new Hashtable<>();
    private Context mContext;
    private String posId;
    /**
     * Phase of the request: 0 before the usable point, 1 once a candidate may be presented, 2
     * after the timeout task has fired.
     */
    private int mStage = 0;
    private NativeAdListener mListener;

    /**
     * A null context is only logged, so the static appContext keeps whatever an earlier instance
     * set; a non-Activity context is also only logged.
     */
    public NativeAdLoader(Context context, String posId, NativeAdListener listener, long timeout) {
        if (context == null) {
            ClassChecker.logError("AdHubs Native ad, Illegal Argument: context is null");
        } else {
            appContext = context.getApplicationContext();
            mContext = context;
            if (!(mContext instanceof Activity)) {
                ClassChecker.logError("AdHubs Native ad, Illegal Argument: context is not Activity context");
            }
        }
        this.posId = posId;
        this.mListener = listener;
        this.mRequestTime = timeout;
    }

    /**
     * Timer.cancel ends the timer thread and a cancelled Timer cannot be scheduled again, so the
     * fields are nulled and load() skips scheduling when they are null.
     */
    private void cancelUsableTimer() {
        if (mUsableTask != null) {
            mUsableTask.cancel();
            mUsableTask = null;
        }
        if (mUsableTimer != null) {
            mUsableTimer.cancel();
            mUsableTimer = null;
        }
    }

    /**
     * Stops the timeout path that posts message 2; called once a view is delivered or a candidate
     * is held, so a late timeout cannot report failure 1006.
     */
    private void cancelOutTimer() {
        if (mOutTimeTask != null) {
            mOutTimeTask.cancel();
            mOutTimeTask = null;
        }
        if (mLastTimer != null) {
            mLastTimer.cancel();
            mLastTimer = null;
        }
    }

    /**
     * Static and overwritten by each constructor, so every loader, and the static sendEvent, use
     * the application context of the most recently built instance.
     */
    private static Context appContext;

    public static void sendEvent(final String event, final String posId, final EventItem item) {
        List<String> lastestEvent = Arrays.asList(EventNames.NAMES);
        // Only event names listed in EventNames.NAMES are cached and sent. Sending runs on the
        // shared executor, and its exceptions are only printed.
        if (lastestEvent.contains(event)) {
            AdCache.saveEvent(posId, item);
            ExecutorHolder.getInstance().getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        EventSender.getInstance(appContext).send(posId, item);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Makes load() run at most once per instance; loadWithSize goes through the same guard.
     */
    private boolean isRequestStart = false;

    /**
     * Blocks the calling thread for up to about 100 ms while channel setup finishes, so it should
     * not run where a short stall matters.
     */
    public void load() {
        if (isRequestStart) {
            return;
        }
        isRequestStart = true;
        // One request id ties together every event reported for this load, including those sent by
        // the workers it creates.
        mRequestId = IdGenerator.generateId();
        EventReporter.getInstance(appContext).report(
                new AdEventRequest(AdConfig.appId, mRequestId, "200.000", "5", AdConfig.getInstance().getVersion(), posId, String.valueOf(mRequestTime),
                        String.valueOf(System.currentTimeMillis()), ""));
        EventReporter.getInstance(appContext).report(
                new AdEventRequest(AdConfig.appId, mRequestId, "210.000", "5", AdConfig.getInstance().getVersion(), posId, String.valueOf(mRequestTime),
                        String.valueOf(System.currentTimeMillis()), ""));

        //检查缓存中是否已经有数据，如果有，直接使用缓存数据
        mSpaceBean = AdSpaceCache.getSpace(appContext, posId);
        // A missing cached space ends the request at once with failure 1007.
        if (null != mSpaceBean) {
            EventReporter.getInstance(appContext).report(
                    new AdEventRequest(AdConfig.appId, mRequestId, "210.200", "5", AdConfig.getInstance().getVersion(), posId, String.valueOf(mRequestTime),
                            String.valueOf(System.currentTimeMillis()), ""));

            AdSpacesBean.BidBean bid = mSpaceBean.getBid();
            if (bid != null) {
                mUsableTime = bid.getReserveFRWTime();
                mLastTime = bid.getReserveTime();
            }
            Log.d("AdHubs", mRequestTime + ":mUsableTime=====" + mUsableTime + "=====mLastTime:" + mLastTime);
            // The timeout must exceed the final reserve window; for example, a timeout of 100 with
            // a reserve time of 100 fails with 1001 before any timer is armed.
            if (mRequestTime <= mLastTime) {
                notifyAdFailed(1001);
                return;
            }
            // Example: timeout 3000, usable window 500 and last window 100 give a usable task
            // after 2500 ms and a timeout task after 2900 ms; a timeout of 400 with the same
            // windows starts in stage 1 and times out after 300 ms.
            if (mRequestTime > mUsableTime) {
                if (mUsableTimer != null && mUsableTask != null) {
                    mUsableTimer.schedule(mUsableTask, (mRequestTime - mUsableTime));
                }
            } else {
                mStage = 1;
            }
            if (mLastTimer != null && mOutTimeTask != null) {
                mLastTimer.schedule(mOutTimeTask, (mRequestTime - mLastTime));
            }
            // 渠道初始化等待
            if (!AdCache.isReady(posId)) {
                // 初始化
                initSdk(appContext, posId);
                // 等待
                long sleepTime = 5;
                // Polls in 5 ms steps and stops after 100 ms of counted sleep whether or not setup
                // is ready; an interrupted sleep is not counted toward the limit.
                long totalWaitTime = 0;
                int maxWaitTime = 100;
                while (!AdCache.isReady(posId)) {
                    if (totalWaitTime < maxWaitTime) {
                        AdCache.recordDebug("currentWaitInitTime = " + totalWaitTime);
                        try {
                            Thread.sleep(sleepTime);
                            totalWaitTime += sleepTime;
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    } else {
                        break;
                    }
                }
            }

            //根据forward里的顺序优先级，初始化各个渠道的广告渠道
            List<AdSpacesBean.ForwardBean> forwards = AdDispenseUtils.filterForwards(mSpaceBean.getForward());
            // Only forwards that AdDispenseUtils.filterForwards keeps are dispensed; an empty
            // result fails with 1002.
            if (forwards.size() > 0) {
                //开始请求转发列表中广告
                dispenseForwards(forwards);
            } else {
                notifyAdFailed(1002);
                EventReporter.getInstance(appContext).report(
                        new AdEventRequest(AdConfig.appId, mRequestId, "230.500", "5", AdConfig.getInstance().getVersion(), posId, String.valueOf(mRequestTime),
                                String.valueOf(System.currentTimeMillis()), ""));
            }

        } else {
            Log.d("AdHubs", "spaceBean is null and return fail");
            notifyAdFailed(1007);
            EventReporter.getInstance(appContext).report(
                    new AdEventRequest(AdConfig.appId, mRequestId, "210.101", "5", AdConfig.getInstance().getVersion(), posId, String.valueOf(mRequestTime),
                            String.valueOf(System.currentTimeMillis()), ""));

        }
    }

    private void initSdk(final Context context, final String posId) {
        ExecutorHolder.getInstance().getExecutor().execute(new Runnable() {
            public void run() {
                AdCache.init(context, posId);
            }
        });
    }

    private String mRequestId;
    private AdWorker mNativeWorker;
    private Timer mUsableTimer = new Timer();
    private Timer mLastTimer = new Timer();
    private long mRequestTime;

    // 根据转发策略列表开始转发
    public void dispenseForwards(List<AdSpacesBean.ForwardBean> forwards) {
        mNativeWorkerList.clear();

        // 请求广告转发策略filter
        AdSpacesBean.FilterBean filter = mSpaceBean.getFilter();
        String result;
        // Clearing the worker map first means only buyers accepted in this pass are loaded below.
        EventReporter.getInstance(appContext).report(
                new AdEventRequest(AdConfig.appId, mRequestId, "220.000", "5", AdConfig.getInstance().getVersion(), posId, String.valueOf(mRequestTime),
                        String.valueOf(System.currentTimeMillis()), ""));
        // The position-level filter yields a result code string; only "220.200" continues to the
        // buyers, and every other code fails with 1003.
        result = AdDispenseUtils.checkFilter(appContext, mRequestTime, filter, getPositionId(), null);
        String error = "";
        if (result.equals("220.200")) {
            EventReporter.getInstance(appContext).report(
                    new AdEventRequest(AdConfig.appId, mRequestId, result, "5", AdConfig.getInstance().getVersion(), posId, String.valueOf(mRequestTime),
                            String.valueOf(System.currentTimeMillis()), ""));

            EventReporter.getInstance(appContext).report(
                    new AdEventRequest(AdConfig.appId, mRequestId, "230.000", "5", AdConfig.getInstance().getVersion(), posId, String.valueOf(mRequestTime),
                            String.valueOf(System.currentTimeMillis()), ""));
            sendEvent("230.000", posId, new EventItem("230.000", String.valueOf(System.currentTimeMillis()), null));
            // Passing isHandle as false only registers each worker, so all of them are started
            // together by the loop below after every forward has been checked.
            for (int i = 0; i < forwards.size(); i++) {
                dispenseBuyer(forwards.get(i), false);
            }
        } else if (result.equals("220.404")) {
            // The cached error text for this position, if any, is attached to the reported failure
            // event.
            if (AdCache.getError(posId) != null) {
                error = AdCache.getError(posId).toString();
                AdCache.recordDebug("platform error = " + error);
            }
            Log.d("AdHubs", "AdDispenses AdFilter fail:" + result);
            notifyAdFailed(1003);
            EventReporter.getInstance(appContext).report(
                    new AdEventRequest(AdConfig.appId, mRequestId, result, "5", AdConfig.getInstance().getVersion(), posId, String.valueOf(mRequestTime),
                            String.valueOf(System.currentTimeMillis()), error));
        } else {
            Log.d("AdHubs", "AdDispenses AdFilter fail:" + result);
            notifyAdFailed(1003);
            EventReporter.getInstance(appContext).report(
                    new AdEventRequest(AdConfig.appId, mRequestId, result, "5", AdConfig.getInstance().getVersion(), posId, String.valueOf(mRequestTime),
                            String.valueOf(System.currentTimeMillis()), error));
        }

        Log.d("AdHubs", "mNativeWorkerList:" + mNativeWorkerList.toString());
        // On a filter failure state is already 4, so this second notifyAdFailed call returns
        // without reaching the listener.
        if (mNativeWorkerList.size() == 0) {
            notifyAdFailed(1002);
        } else {
            // Each registered worker starts its own request; results arrive later through
            // selectWorker or handleDispenseFail.
            for (AdWorker worker : mNativeWorkerList.values()) {
                worker.load();
            }
        }

    }

    // 根据buyerId找到对应的buyerBean，并创建对应渠道的worker
    public void dispenseBuyer(AdSpacesBean.ForwardBean forwardBean, final boolean isHandle) {
        // Resolves the forward's buyer id against the space's buyer list, runs that buyer's
        // filter, and, on "245.200", creates a worker for the GDT or CSJ buyers only.
        if (forwardBean == null) {
            return;
        }
        final String buyer = forwardBean.getBuyerId();
        final long timeout = forwardBean.getSleepTime();
        Log.d("AdHubs", "WorkerResult:" + buyer);
        List<AdSpacesBean.BuyerBean> buyerBeans = mSpaceBean.getBuyer();
        AdSpacesBean.BuyerBean buyerBean = AdDispenseUtils.findBuyer(buyer, buyerBeans);

        if (buyerBean != null) {

            EventReporter.getInstance(appContext).report(
                    new AdEventRequest(AdConfig.appId, mRequestId, "240.000", "5", AdConfig.getInstance().getVersion(), posId, String.valueOf(mRequestTime),
                            String.valueOf(System.currentTimeMillis()), "", getChannelCode(buyer), buyerBean.getAppId(), buyerBean.getSpaceId()));
            EventReporter.getInstance(appContext).report(
                    new AdEventRequest(AdConfig.appId, mRequestId, "245.000", "5", AdConfig.getInstance().getVersion(), posId, String.valueOf(mRequestTime),
                            String.valueOf(System.currentTimeMillis()), "", getChannelCode(buyer), buyerBean.getAppId(), buyerBean.getSpaceId()));

            String result = AdDispenseUtils.checkFilter(appContext, mRequestTime, buyerBean.getFilter(), getPositionId(), buyerBean.getId());
            List<AdSpacesBean.ForwardBean> nextForwards = forwardBean.getForward();
            if (result.equals("245.200")) {
                EventReporter.getInstance(appContext).report(
                        new AdEventRequest(AdConfig.appId, mRequestId, result, "5", AdConfig.getInstance().getVersion(), posId, String.valueOf(mRequestTime),
                                String.valueOf(System.currentTimeMillis()), "", getChannelCode(buyer), buyerBean.getAppId(), buyerBean.getSpaceId()));
                AdWorker worker = null;
                // Any buyer id other than "GDT" or "CSJ" leaves worker null, so nothing is
                // registered for it even though its filter passed.
                switch (buyer) {
                    case "GDT":
                        worker = new GdtNativeAdWorker(mContext, mRequestId, mRequestTime, timeout, buyerBean, nextForwards, this, width, height);
                        break;
                    case "CSJ":
                        // The GDT worker receives the original context and the CSJ worker the
                        // application context; both get the width and height set by loadWithSize,
                        // which stay 0 after a plain load().
                        worker = new CsjNativeAdWorker(appContext, mRequestId, mRequestTime, timeout, buyerBean, nextForwards, this, width, height);
                        break;
                }

                if (worker != null) {
                    mNativeWorkerList.put(buyer, worker);
                    // isHandle is true on the fallback path from handleDispenseFail, where no
                    // later loop will start the worker, so it is loaded here.
                    if (isHandle) {
                        Log.d("AdHubs", "WorkerResult worker requestAd:" + buyer);
                        worker.load();
                    }
                }

            } else if (result.equals("245.404")) {
                // A failed buyer filter passes the buyer's own nested forwards on as the next
                // fallback level.
                String error = "";
                if (AdCache.getError(posId) != null) {
                    error = AdCache.getError(posId).toString();
                    AdCache.recordDebug("channel error = " + error);
                }
                Log.d("AdHubs", "WorkerResult buyerBean AdFilter fail:" + result);
                handleDispenseFail(nextForwards, buyerBean, buyer, 1003, isHandle);
                EventReporter.getInstance(appContext).report(
                        new AdEventRequest(AdConfig.appId, mRequestId, result, "5", AdConfig.getInstance().getVersion(), posId, String.valueOf(mRequestTime),
                                String.valueOf(System.currentTimeMillis()), error, getChannelCode(buyer), buyerBean.getAppId(), buyerBean.getSpaceId()));
            } else {
                Log.d("AdHubs", "WorkerResult buyerBean AdFilter fail:" + result);
                handleDispenseFail(nextForwards, buyerBean, buyer, 1003, isHandle);
                EventReporter.getInstance(appContext).report(
                        new AdEventRequest(AdConfig.appId, mRequestId, result, "5", AdConfig.getInstance().getVersion(), posId, String.valueOf(mRequestTime),
                                String.valueOf(System.currentTimeMillis()), "", getChannelCode(buyer), buyerBean.getAppId(), buyerBean.getSpaceId()));
            }

        } else {
            // Builds a readable id list for the report; for example, buyer GDT with buyers CSJ and
            // DRABENIX gives "buyer = GDT,buyerBeans = [CSJ,DRABENIX]".
            StringBuilder debugBuyerBeans = null;
            if (buyerBeans != null) {
                debugBuyerBeans = new StringBuilder();
                debugBuyerBeans.append("[");
                for (int i = 0; i < buyerBeans.size(); i++){
                    if (i != buyerBeans.size() - 1) {
                        debugBuyerBeans.append(buyerBeans.get(i).getId()).append(",");
                    } else {
                        debugBuyerBeans.append(buyerBeans.get(i).getId());
                    }
                }
                debugBuyerBeans.append("]");
            }
            // No worker is created and no fallback is tried when the forward's buyer id is not in
            // the buyer list.
            String error = "buyer = " + buyer + ",buyerBeans = " + ((debugBuyerBeans == null) ? "null" : debugBuyerBeans.toString());
            Log.d("AdHubs", "WorkerResult buyerBean is null and error = " + error);

            EventReporter.getInstance(appContext).report(
                    new AdEventRequest(AdConfig.appId, mRequestId, "230.501", "5", AdConfig.getInstance().getVersion(), posId, String.valueOf(mRequestTime),
                            String.valueOf(System.currentTimeMillis()), error));

        }
    }

    /**
     * Drops the failed buyer's worker and walks its next forwards; if none remain, it presents a
     * loaded worker or reports failure.
     */
    public void handleDispenseFail(List<AdSpacesBean.ForwardBean> forwards, AdSpacesBean.BuyerBean buyerBean, String buyerId, int errorCode, boolean isHandle) {
        Map<String, AdWorker> workerList = getWorkers();
        // The failed worker is removed first, so the empty check below counts only the workers
        // still alive.
        workerList.remove(buyerId);
        // 开始下一层次转发逻辑
        List<AdSpacesBean.ForwardBean> nextForwardList = AdDispenseUtils.filterForwards(forwards);
        Log.d("AdHubs", buyerId + " fail list:" + nextForwardList.toString());
        if (nextForwardList.size() > 0) {
            for (int i = 0; i < nextForwardList.size(); i++) {
                AdSpacesBean.ForwardBean nextForwardBean = nextForwardList.get(i);
                String nextForwardBuyer = nextForwardBean.getBuyerId();
                // A buyer that already has a worker is reported with 240.100 and not dispensed
                // again, so one buyer never holds two workers.
                if(workerList.containsKey(nextForwardBuyer)) {
                    EventReporter.getInstance(appContext).report(
                        new AdEventRequest(AdConfig.appId, mRequestId, "240.100", "5", AdConfig.getInstance().getVersion(), getPositionId(), String.valueOf(mRequestTime),
                            String.valueOf(System.currentTimeMillis()), "", getChannelCode(nextForwardBuyer), buyerBean.getAppId(), buyerBean.getSpaceId()));
                } else if (isActive()) {
                    // Fallbacks are dispensed only while the request is neither shown nor failed,
                    // and with the same isHandle, so nested fallbacks load themselves.
                    dispenseBuyer(nextForwardBean, isHandle);
                }
            }
        } else {
            // With no further fallbacks, any DRABENIX worker that is still kept and already loaded is
            // shown, unless the timeout has already passed.
            if (workerList.size() > 0) {
                // 若已有加载完成的ADHUB worker，直接展示
                for (AdWorker worker : workerList.values()) {
                    // Only the first matching DRABENIX worker is shown; other kept workers that
                    // are loaded are left alone.
                    if (worker.getSource().equals("DRABENIX")
                            && worker.getStatus() == AdState.ADLOAD
                            && getStage() != 2) {
                        Log.d("AdHubs", buyerId + "other worker is loaded");
                        worker.show();
                        break;
                    }
                }
            } else {
                // With no workers left, failure reaches the listener only on the fallback path;
                // during the initial pass dispenseForwards reports the empty map itself.
                if (isHandle) {
                    notifyAdFailed(errorCode);
                }
            }
        }

    }

    /**
     * Returns true while state is neither 2 (shown) nor 4 (failed), whatever the name of the local
     * variable suggests.
     */
    public boolean isActive() {
        boolean stopRequest = false;
        if (getState() != 2 && getState() != 4) {
            stopRequest = true;
        }
        return stopRequest;
    }

    public String getPositionId() {
        return posId;
    }

    /**
     * Callbacks from held candidates; promoteListener keeps at most one at a time, and
     * flushListeners calls reportFailure on each before clearing the list.
     */
    private ArrayList<AdWorkerCallback> listeners = new ArrayList<>();

    public synchronized void addListener(AdWorkerCallback callback) {
        if (callback != null) {
            listeners.add(callback);
        }
    }

    /**
     * Synchronized with addListener and clearListeners, so a promotion on a worker thread cannot
     * interleave with a flush.
     */
    public synchronized void flushListeners() {
        if (listeners != null && listeners.size() > 0) {
            for (AdWorkerCallback listener : listeners) {
                listener.reportFailure();
            }
            clearListeners();
        }
    }

    private synchronized void clearListeners() {
        listeners.clear();
    }

    /**
     * Marks the usable point: from now a candidate may be presented.
     */
    private TimerTask mUsableTask = new TimerTask() {
        public void run() {
            // Shares the loader lock with the block in switchWorker, so whichever of the two runs
            // second sees both the stage and the candidate and posts message 1.
            synchronized (NativeAdLoader.this) {
                mStage = 1;
                if (mNativeWorker != null) {
                    Log.d("AdHubs", "other worker has ready");
                    mHandler.sendEmptyMessage(1);
                }
            }
        }
    };
    /**
     * Moves to stage 2 and posts message 2, which fails the request with 1006 unless state has
     * already reached 2.
     */
    private TimerTask mOutTimeTask = new TimerTask() {
        public void run() {
            Log.d("AdHubs", "========inner outTime==========:" + System.currentTimeMillis());
            mStage = 2;
            mHandler.sendEmptyMessage(2);
        }
    };

    /**
     * Requested view size in the units the workers expect, passed to each worker at construction.
     */
    private float width;
    private float height;

    /**
     * Created with the no-argument Handler constructor, so messages run on the looper of the
     * thread that constructs the loader.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Message 1 keeps only the map entry whose key equals the candidate's source,
                    // records exposure and hands its view to the listener.
                    if (mNativeWorker != null) {
                        removeOtherWorkers(mNativeWorker.getSource());
                        mNativeWorker.reportExposure();
                        notifyAdLoaded(mNativeWorker.getSource(), mNativeWorker.getView());
                    }
                    break;
                // Message 2 reports timeout failure; the event carries the buyer ids still in the
                // map, for example "[GDT, CSJ]", or an empty string when none remain.
                case 2:
                    notifyAdFailed(1006);
                    String buyerList = "";
                    if (mNativeWorkerList != null && mNativeWorkerList.size() > 0) {
                        buyerList =  mNativeWorkerList.keySet().toString();
                    }
                    EventReporter.getInstance(appContext).report(
                            new AdEventRequest(AdConfig.appId, mRequestId, "280.502", "5", AdConfig.getInstance().getVersion(), posId,
                                    String.valueOf(mRequestTime), String.valueOf(System.currentTimeMillis()), buyerList));
                    break;
            }
        }

        ;

    };

    /**
     * Maps a buyer id to the fixed channel code string sent with events; null or unknown ids give
     * null.
     */
    private String getChannelCode(String buyer) {
        if (buyer == null) {
            return null;
        }
        switch (buyer) {
            case "DRABENIX":
                return "6666";
            case "GDT":
                return "1012";
            case "CSJ":
                return "1013";
            case "INMOBI":
                return "1011";
            case "LIEYING":
                return "1008";
            default:
                return null;
        }
    }

    /**
     * A null view is ignored entirely, so the timeout stays armed and can still fail the request
     * later.
     */
    public void notifyAdLoaded(String fromSDK, View view) {
        Log.d("AdHubs", "AdLoaded " + fromSDK + ", view == null ? " + (view == null));
        if (view == null) {
            return;
        }
        if (mListener != null) {
            mListener.onAdLoaded(view);
        }
        // The timeout is cancelled only after the listener receives the view, so a view that
        // arrives late still reaches the listener before the timer is stopped.
        cancelOutTimer();
    }

    /**
     * Only the first show is forwarded; it sets state 2, which also blocks any later
     * notifyAdFailed.
     */
    public void notifyAdShown(String fromSDK) {
        if (state >= 2) {
            return;
        }
        Log.d("AdHubs", "AdShow:" + fromSDK);
        state = 2;
        if (mListener != null) {
            mListener.onAdShown();
        }
        // Pending callbacks report 250.000 once and are then dropped.
        flushListeners();
    }

    /**
     * Only the first failure is forwarded, and only before a show; both timers are stopped so
     * neither can fire afterwards.
     */
    public void notifyAdFailed(int errorCode) {
        if (state >= 2) {
            return;
        }
        if (mListener != null) {
            mListener.onAdFailed(errorCode);
        }

        cancelUsableTimer();
        cancelOutTimer();
        state = 4;
    }

    public void notifyAdClosed(String fromSDK) {
        if (mListener != null) {
            mListener.onAdClosed();
        }

    }


    public void notifyAdClicked(String fromSDK) {
        Log.d("AdHubs", "AdClicked:" + fromSDK);
        if (mListener != null) {
            mListener.onAdClick();
        }
    }

    public Map<String, AdWorker> getWorkers() {
        return mNativeWorkerList;
    }


    public int getStage() {
        return mStage;
    }

    public int getState() {
        return state;
    }


    /**
     * Sets the size before load(), since dispenseBuyer reads width and height when it creates
     * workers.
     */
    public void loadWithSize(float width, float height) {
        this.width = width;
        this.height = height;
        load();
    }

    /**
     * Both timers are cancelled and nulled, so a load() run after destroy skips scheduling, and
     * listener callbacks become no-ops because mListener is null.
     */
    public void destroy() {
        if (mNativeWorker != null) {
            mNativeWorker.destroy();
        }
        mListener = null;
        if (mNativeWorkerList != null) {
            mNativeWorkerList.clear();
        }

        if (listeners != null) {
            listeners.clear();
        }
        cancelUsableTimer();
        cancelOutTimer();

    }


    /**
     * Called by a worker that finished loading; decides whether it becomes the delivered ad
     * (SUCCESS), a held candidate (TO_DETERMINE) or is dropped (FAIL).
     */
    public WorkerResult selectWorker(AdWorker worker) {
        AdSpacesBean.BuyerBean buyer = worker.getBuyer();
        Map<String, AdWorker> workerList = getWorkers();
        String buyerId = buyer.getId();
        String channelCode = getChannelCode(buyerId);
        // Once the usable point has passed with no candidate held, the first worker to report wins
        // outright.
        if (mStage == 1 && mNativeWorker == null) {
            return finishLoad(worker, buyerId);
        }
        // A worker whose buyer id has already been removed from the map is dropped with FAIL.
        if (workerList.containsKey(buyerId)) {
            // Only buyers in the "HPFRW" zone take part in the price comparison; any other zone
            // finishes at once.
            if (buyer.getZone().equals("HPFRW")) {
                switch (getStage()) {
                    case 0:
                        // Compares against the highest average price of every worker still in the
                        // map, including this one; for example, with GDT at 8.0 and CSJ at 5.0,
                        // CSJ gets 265.601 and GDT counts as highest.
                        double maxAvgPrice = 0.0;
                        double mBidPrice = buyer.getAvgPrice();
                        for (AdWorker nativeWorker : workerList.values()) {
                            double priceTmp = nativeWorker.getBuyer().getAvgPrice();
                            maxAvgPrice = Math.max(maxAvgPrice, priceTmp);
                            if (nativeWorker.getStatus() == AdState.ADSHOW) {
                                mIsReadyOverlap = true;
                            }
                        }
                        // A tie counts as highest, since the test is >=.
                        if (mBidPrice >= maxAvgPrice) {
                            mIsBidTowerHighest = true;
                            EventReporter.getInstance(appContext).report(
                                    new AdEventRequest(AdConfig.appId, mRequestId, "265.200", "5", AdConfig.getInstance().getVersion(), getPositionId(),
                                            String.valueOf(mRequestTime), String.valueOf(System.currentTimeMillis()), "", channelCode, buyer.getAppId(), buyer.getSpaceId()));
                        } else {
                            EventReporter.getInstance(appContext).report(
                                    new AdEventRequest(AdConfig.appId, mRequestId, "265.601", "5", AdConfig.getInstance().getVersion(), getPositionId(),
                                            String.valueOf(mRequestTime), String.valueOf(System.currentTimeMillis()), "", channelCode, buyer.getAppId(), buyer.getSpaceId()));
                        }
                        // Both flags are fields that are never reset in this class, so once any
                        // worker sets them, later workers take the same branch.
                        if (!mIsBidTowerHighest) {
                            return switchWorker(worker);
                        } else if (!mIsReadyOverlap) {
                            return finishLoad(worker, buyerId);
                        } else {
                            EventReporter.getInstance(appContext).report(
                                    new AdEventRequest(AdConfig.appId, mRequestId, "250.000", "5", AdConfig.getInstance().getVersion(), getPositionId(),
                                            String.valueOf(mRequestTime), String.valueOf(System.currentTimeMillis()), "", channelCode, buyer.getAppId(), buyer.getSpaceId()));
                            break;
                        }
                    // After the timeout a result is only reported, and the worker is removed below
                    // with FAIL; stage 1 with a candidate already held has no case here and also
                    // ends in FAIL.
                    case 2:
                        EventReporter.getInstance(appContext).report(
                                new AdEventRequest(AdConfig.appId, mRequestId, "280.280", "5", AdConfig.getInstance().getVersion(), getPositionId(),
                                        String.valueOf(mRequestTime), String.valueOf(System.currentTimeMillis()), "", channelCode, buyer.getAppId(), buyer.getSpaceId()));
                        break;
                }
            } else {
                return finishLoad(worker, buyerId);
            }
        }
        // Removing the entry keeps the map limited to workers that can still be chosen, which
        // handleDispenseFail relies on.
        workerList.remove(buyerId);
        return WorkerResult.FAIL;
    }

    /**
     * Set when any kept worker reports ADSHOW during a stage-0 comparison; a highest bid is then
     * dropped after reporting 250.000.
     */
    private boolean mIsReadyOverlap = false;
    /**
     * Set when a worker's price matches or beats every kept worker's price.
     */
    private boolean mIsBidTowerHighest = false;
    /**
     * Makes finishLoad accept only its first caller.
     */
    private boolean mIsLoaded = false;

    @NonNull
    private WorkerResult switchWorker(AdWorker worker) {
        WorkerResult state;
        String lastSource = null;
        if (mNativeWorker != null) {
            lastSource = mNativeWorker.getSource();
        }
        // Keeps the higher-priced of the new worker and the held one; if nothing was held and the
        // usable point has already passed, presentation is posted here instead of by the timer.
        synchronized (this) {
            AdWorker previous = mNativeWorker;
            mNativeWorker = pickWorker(worker, mNativeWorker);
            if (previous == null && mStage == 1) {
                mHandler.sendEmptyMessage(1);
            }
        }
        // The losing worker leaves the map by its source: the previous holder when the new worker
        // wins, otherwise the new worker.
        if (lastSource != null && worker != null) {
            if (worker == mNativeWorker) {
                getWorkers().remove(lastSource);
            } else {
                getWorkers().remove(worker.getSource());
            }
        }
        // TO_DETERMINE tells the worker it is held; it is presented by message 1 rather than
        // returned as the final result.
        state = WorkerResult.TO_DETERMINE;
        promoteListener(mNativeWorker);
        // The timeout is cancelled once a candidate is held. The usable timer then posts message
        // 1, which presents that candidate, or the block above does when the timer had already
        // fired.
        cancelOutTimer();
        return state;
    }

    /**
     * The first caller keeps only its own entry in the map, becomes the held worker and stops both
     * timers, so neither message 1 nor message 2 is posted afterwards.
     */
    @NonNull
    private WorkerResult finishLoad(AdWorker worker, String buyerId) {
        WorkerResult state;
        if (!mIsLoaded) {
            mIsLoaded = true;
            removeOtherWorkers(buyerId);

            mNativeWorker = worker;
            state = WorkerResult.SUCCESS;

            cancelUsableTimer();
            cancelOutTimer();
        } else {
            // Later callers lose and their entry is removed.
            state = WorkerResult.FAIL;
            getWorkers().remove(buyerId);
        }
        return state;
    }

    /**
     * The held worker's callback becomes the only entry, replacing any callback of a worker it
     * displaced.
     */
    private void promoteListener(AdWorker worker) {
        if (worker instanceof AdWorkerCallback) {
            // 拿出现有listener添加到召回listener中
            AdWorkerCallback listener = (AdWorkerCallback) worker;
            clearListeners();
            addListener(listener);
        }
    }

    /**
     * Either argument may be null, in which case the other is returned.
     */
    private AdWorker pickWorker(AdWorker workerA, AdWorker workerB) {
        AdWorker tmpWorker = null;
        if (workerA == null) {
            tmpWorker = workerB;
        } else if (workerB == null) {
            tmpWorker = workerA;
        } else {
            double priceA = workerA.getBuyer().getAvgPrice();
            double priceB = workerB.getBuyer().getAvgPrice();
            // Ties go to workerB, the already held worker; for example, a new 6.0 against a held
            // 6.0 keeps the held one.
            tmpWorker = priceA > priceB ? workerA : workerB;
        }
        return tmpWorker;
    }

    /**
     * Iterator.remove is used so entries can be deleted while walking the map; an entry survives
     * only if its key equals name exactly.
     */
    private void removeOtherWorkers(String name) {
        Iterator<Map.Entry<String, AdWorker>> iterator = getWorkers().entrySet().iterator();
        String key;
        while (iterator.hasNext()) {
            Map.Entry<String, AdWorker> entry = iterator.next();
            key = entry.getKey();
            if (!key.equals(name)) {
                iterator.remove();
            }
        }
    }
}
