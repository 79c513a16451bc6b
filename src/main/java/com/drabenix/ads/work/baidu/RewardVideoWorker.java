/*
 * Loads one rewarded video through the TTAdNative SDK for a RewardedVideoManager and relays its
 * lifecycle to that manager and to EventReporter. load() checks that the SDK class exists,
 * initializes the SDK and posts message 1 after timeoutMs; the handler then calls loadRewardVideo
 * unless the manager's getState and getLoadState both return 2. SDK failures come back through the
 * same handler as message 3, which hands the buyer on to the forwards via handleBuyerFailure and
 * sends a failure event. A loaded ad is kept in rewardVideoAd and claims a result through
 * chooseWorker. It is shown only by attach(activity), and its interaction listener forwards show,
 * click, close and reward to the manager.
 */
package com.drabenix.ads.work.baidu;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.drabenix.ads.dispatch.AdState;
import com.drabenix.ads.dispense.AdConfig;
import com.drabenix.ads.dispense.AdSdkManager;
import com.drabenix.ads.dispense.AdWorkerCallback;
import com.drabenix.ads.dispense.RewardedVideoManager;
import com.drabenix.ads.dispense.WorkerResult;
import com.drabenix.ads.event.AdEventRequest;
import com.drabenix.ads.event.EventReporter;
import com.drabenix.ads.model.AdSpacesBean;
import com.drabenix.ads.model.EventItem;
import com.drabenix.ads.util.ClassChecker;
import com.drabenix.ads.work.AdWorker;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

import java.util.List;
import java.util.Map;

/**
 * Description：穿山甲激励视频广告
 */
public class RewardVideoWorker extends AdWorker implements AdWorkerCallback {

    /**
     * Its app and space ids go into every event and into the SDK init; load and the event calls
     * dereference it without a null check, so it must not be null.
     */
    private AdSpacesBean.BuyerBean buyer;
    /**
     * Most methods return early or skip their manager calls and events when this is null, so a
     * null manager turns the worker into a near no-op.
     */
    private RewardedVideoManager manager;
    private TTAdNative adNative;  //穿山甲广告管理对象
    /**
     * Passed unchanged to handleBuyerFailure as the list the manager falls back to.
     */
    private List<AdSpacesBean.ForwardBean> forwards;
    /**
     * Set only in onRewardVideoAdLoad for a non-null ad; until then attach reports error 1008
     * instead of showing.
     */
    private TTRewardVideoAd rewardVideoAd;
    private String appId;
    private String spaceId;
    private String requestId;
    private Context context;
    /**
     * Sent as a decimal string in every AdEventRequest, beside the current time, so both ends of
     * the request are recorded.
     */
    private long requestTime;
    /**
     * Used as the delay before the SDK request starts, not as a limit on it: with 300, load
     * returns and loadRewardVideo runs about 300 ms later.
     */
    private long timeoutMs;
    /**
     * Null until claimResult gets an answer from manager.chooseWorker; after that it is never
     * reset.
     */
    private WorkerResult showResult = null;
    /**
     * Moves to ADLOAD, ADSHOW or ADFAIL as SDK callbacks arrive; getStatus returns it.
     */
    private AdState adStatus = AdState.ADDEFAULT;

    /**
     * 广告传递的消息，走同一个handler
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The no-argument Handler binds to the Looper of the thread that constructs the
            // worker, so that thread needs a Looper and every SDK callback result is handled
            // there. Only codes 1 and 3 are acted on; any other code is ignored.
            switch (msg.what){
                case 1: //延迟后开始加载
                    if(null == manager) {
                        return;
                    }
                    // Both values must be 2 to skip the request: with getState 2 and getLoadState
                    // 1, the SDK request still starts.
                    boolean csjLoadTimeout = (manager.getState() == 2 &&
                            manager.getLoadState() == 2);
                    if(!csjLoadTimeout) {
                        loadRewardVideo();
                    }
                    break;
                case 3: //加载或播放失败

                    // A failure message whose obj is null is dropped entirely: no fallback and no
                    // event. onError passes the SDK message as obj, or an empty string when the SDK
                    // gives none.
                    if(null == msg.obj) {
                        return;
                    }

                    // Fallback runs before the failure event is built, so the manager moves on to
                    // the forwards even if the reporting below throws.
                    fallbackToOthers();
                    if(null != manager) {
                        // 上报事件
                        String errorCode = null;
                        if(msg.arg1 != 0) {
                            errorCode = String.valueOf(msg.arg1);
                        }
                        // The event code is picked by getLoadState: 2 sends 280.501, any other
                        // value sends 280.500.
                        if(manager.getLoadState() != 2){
                            EventReporter.getInstance(context).report(new AdEventRequest(
                                    AdConfig.appId, requestId, "280.500",
                                    "1", AdConfig.getInstance().getVersion(), manager.getPlacementId(),
                                    String.valueOf(requestTime), String.valueOf(System.currentTimeMillis()), (String) msg.obj, errorCode, getAdTypeCode(), buyer.getAppId(), buyer.getSpaceId()));
                        }else {
                            EventReporter.getInstance(context).report(new AdEventRequest(
                                    AdConfig.appId, requestId, "280.501",
                                    "1", AdConfig.getInstance().getVersion(), manager.getPlacementId(),
                                    String.valueOf(requestTime), String.valueOf(System.currentTimeMillis()), (String) msg.obj,errorCode, getAdTypeCode(), buyer.getAppId(), buyer.getSpaceId()));
                        }
                        // The manager-side event always uses 280.500, whichever branch was taken
                        // above.
                        RewardedVideoManager.reportEvent("280.500",manager.getPlacementId(),
                                new EventItem("280.500",String.valueOf(System.currentTimeMillis()),getSource()));
                    }

                    break;
            }
        }
    };

    /**
     * Only stores its arguments; no SDK or event work happens until load.
     */
    public RewardVideoWorker(Context context, String requestId, long requestTime, long timeoutMs, AdSpacesBean.BuyerBean buyer, List<AdSpacesBean.ForwardBean> forwardBeans, RewardedVideoManager manager) {
        this.context = context;
        this.requestId = requestId;
        this.requestTime = requestTime;
        this.timeoutMs = timeoutMs;
        this.buyer = buyer;
        this.manager = manager;
        this.forwards = forwardBeans;
    }

    @Override
    public void load() {
        // With no manager, nothing is reported and no fallback is attempted.
        if(null == manager){
            return;
        }
        // Fallback is posted 10 ms later rather than called directly, so load returns to its
        // caller before handleBuyerFailure runs.
        if(!ClassChecker.isClassExists("com.bytedance.sdk.openadsdk.TTAdNative")){
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    fallbackToOthers();
                }
            },10);
            Log.e("AdHubs","CSJ sdk not import , will do nothing");
            return;
        }

        appId = buyer.getAppId();
        spaceId = buyer.getSpaceId();

        // Must run before message 1 is handled, because loadRewardVideo creates its TTAdNative
        // through AdSdkManager.getAdManager().
        AdSdkManager.init(context,appId);

        // Sent as soon as load is called, before the delay, so it is sent even if the handler
        // later skips the request.
        EventReporter.getInstance(context).report(new AdEventRequest(
                AdConfig.appId, this.requestId, "250.200",
                "1", AdConfig.getInstance().getVersion(), this.manager.getPlacementId(),
                String.valueOf(requestTime), String.valueOf(System.currentTimeMillis()),"", getAdTypeCode(), buyer.getAppId(), buyer.getSpaceId()));

        Log.d("AdHubs",getSource() + ":requestAd:" + appId +"===="+spaceId+"==="+timeoutMs);

        // The delay is counted from this call; the handler re-checks manager state when it fires.
        handler.sendEmptyMessageDelayed(1, timeoutMs);

    }

    /**
     * 激励视频
     */
    private void loadRewardVideo() {
        if(null == manager){
            return;
        }
        // Sent only when the request actually starts, after the delay and the state check in the
        // handler.
        EventReporter.getInstance(context).report(new AdEventRequest(
                AdConfig.appId, requestId, "255.200",
                "1", AdConfig.getInstance().getVersion(), manager.getPlacementId(),
                String.valueOf(requestTime), String.valueOf(System.currentTimeMillis()),"", getAdTypeCode(), buyer.getAppId(), buyer.getSpaceId()));
        RewardedVideoManager.reportEvent("255.200",this.manager.getPlacementId(), new EventItem("255.200",String.valueOf(System.currentTimeMillis()),
                getSource()));

        //1、实例化广告SDK
        adNative = AdSdkManager.getAdManager().createAdNative(context);
        //2、创建请求广告参数对象
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(spaceId) //广告位id
                .setSupportDeepLink(true)
                .setRewardName("金币") //奖励名称
                .setRewardAmount(3)  //奖励的数值
                .setExpressViewAcceptedSize(500,500) //期望模板广告view的size
                .setUserID("")//用户id
                .setOrientation(1) //期望视频的播放方向
                .build();

        //3、调用loadRewardVideoAd请求广告
        adNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {

            //错误-回调该广告的错误码及错误信息。
            @Override
            public void onError(int i, String s) {
                Log.d("AdHubs", "showCsjRewardedVideo Callback --> onError:" + s);
                adStatus = AdState.ADFAIL;
                // A null SDK message becomes "" so that handler case 3, which drops messages with
                // a null obj, still runs the fallback.
                Message message = handler.obtainMessage(3,  null == s ? "" : s);
                message.arg1 = i;
                handler.sendMessage(message);
            }

            /**
             * 视频广告的资源已经加载到本地，此时再展示广告，不需要等待。
             */
            @Override
            public void onRewardVideoCached() {
                Log.d("AdHubs","showCsjRewardedVideo Callback --> onRewardVideoCached()");
                // When the pool is not ready, nothing is reported to the manager here; a "250.000"
                // event is sent only when loadMode is 2.
                if(isPoolReady()) {
                    // reportWorkerResult claims a result and tells the manager, so the manager
                    // hears of a cached ad only when canDispatchMore is true.
                    reportWorkerResult();
                }else {
                    if(null != manager && manager.getState() == 2){
                        EventReporter.getInstance(context).report(new AdEventRequest(
                                AdConfig.appId, requestId, "250.000",
                                "1", AdConfig.getInstance().getVersion(), manager.getPlacementId(),
                                String.valueOf(requestTime), String.valueOf(System.currentTimeMillis()), "", getAdTypeCode(), buyer.getAppId(), buyer.getSpaceId()));
                    }
                }
            }

            /**
             * 广告加载完成
             * @param ttRewardVideoAd 广告对象
             */
            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ttRewardVideoAd) {
                Log.d("AdHubs","showCsjRewardedVideo Callback --> onRewardVideoAdLoad()");
                // Status and the 280.200 event are set before the null check, so a null ad still
                // reads as ADLOAD but never claims a result or gets a listener.
                adStatus = AdState.ADLOAD;
                if(null != manager) {
                    // 上报事件
                    EventReporter.getInstance(context).report(new AdEventRequest(
                            AdConfig.appId, requestId, "280.200",
                            "1", AdConfig.getInstance().getVersion(), manager.getPlacementId(),
                            String.valueOf(requestTime), String.valueOf(System.currentTimeMillis()), "", getAdTypeCode(), buyer.getAppId(), buyer.getSpaceId()));
                }

                if (ttRewardVideoAd == null) {
                    return;
                }

                // Claiming before the ad is stored fixes showResult now; a later
                // reportWorkerResult reuses this cached answer instead of asking the manager
                // again.
                claimResult();

                rewardVideoAd = ttRewardVideoAd;
                rewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                    // These flags live on this listener instance, so each loaded ad reports its
                    // show and click events at most once, while manager.onAdShown and onAdClicked
                    // are still forwarded on every callback when showMode is not 2.
                    boolean showReported = false;
                    boolean clickReported = false;

                    //广告的展示-显示广告页面的回调
                    @Override
                    public void onAdShow() {
                        Log.d("AdHubs","showCsjRewardedVideo Callback --> onAdShow()");
                        adStatus = AdState.ADSHOW;
                        // With showMode 2 the manager is not told about show, click or close; only
                        // the tracking events are sent.
                        if(null != manager && manager.getLoadState() != 2) {
                            manager.onAdShown(getSource());
                        }

                        if(!showReported){
                            showReported = true;
                            if(null != manager) {
                                EventReporter.getInstance(context).report(new AdEventRequest(
                                        AdConfig.appId, requestId, "280.300",
                                        "1", AdConfig.getInstance().getVersion(), manager.getPlacementId(),
                                        String.valueOf(requestTime), String.valueOf(System.currentTimeMillis()), "", getAdTypeCode(), buyer.getAppId(), buyer.getSpaceId()));
                                RewardedVideoManager.reportEvent("280.300",manager.getPlacementId(),
                                        new EventItem("280.300",String.valueOf(System.currentTimeMillis()),getSource()));
                            }
                        }

                    }

                    //广告的点击
                    @Override
                    public void onAdVideoBarClick() {
                        Log.d("AdHubs","showCsjRewardedVideo Callback --> onAdVideoBarClick()");
                        // Same gate as onAdShow: with getLoadState 2 the manager never sees the
                        // click.
                        if(null != manager && manager.getLoadState() != 2) {
                            manager.onAdClicked(getSource());
                        }

                        if(!clickReported){
                            clickReported = true;
                            if(null != manager) {
                                EventReporter.getInstance(context).report(new AdEventRequest(
                                        AdConfig.appId, requestId, "290.300",
                                        "1", AdConfig.getInstance().getVersion(), manager.getPlacementId(),
                                        String.valueOf(requestTime), String.valueOf(System.currentTimeMillis()), "", getAdTypeCode(), buyer.getAppId(), buyer.getSpaceId()));
                                RewardedVideoManager.reportEvent("290.300",manager.getPlacementId(),
                                        new EventItem("290.300",String.valueOf(System.currentTimeMillis()),getSource()));
                            }
                        }
                    }

                    //广告的关闭-广告被关闭时的回调
                    @Override
                    public void onAdClose() {
                        Log.d("AdHubs","showCsjRewardedVideo Callback --> onAdClose()");

                        // Close has no once-only flag and no tracking event; it is only forwarded
                        // to the manager.
                        if(null != manager && manager.getLoadState() != 2) {
                            manager.onAdClosed(getSource());
                        }

                    }

                    //视频播放完成-视频播放完毕时的回调
                    @Override
                    public void onVideoComplete() {
                        Log.d("AdHubs","showCsjRewardedVideo Callback --> onVideoComplete()");
                    }

                    @Override
                    public void onVideoError() {
                        Log.d("AdHubs","showCsjRewardedVideo Callback --> onVideoError()");
                        // This message carries a non-null obj, so it triggers fallback and a
                        // failure event even after the ad has been shown; arg1 is left at 0, so
                        // the error code is null.
                        adStatus = AdState.ADFAIL;
                        // 失败跳后备广告
                        Message message = handler.obtainMessage(3,  "onVideoError");
                        handler.sendMessage(message);
                    }

                    //广告视频-奖励验证
                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
                        String result = "verify:" + rewardVerify;
                        Log.d("AdHubs","showCsjRewardedVideo Callback --> onRewardVerify() result== " +result);

                        // Only a verified reward counts; rewardAmount, rewardName, errorCode and
                        // errorMsg are logged nowhere and ignored, and onRewarded runs once per
                        // verified callback.
                        if(rewardVerify && null != manager){
                            // 上报事件
                            EventReporter.getInstance(context).report(new AdEventRequest(
                                    AdConfig.appId, requestId, "280.350",
                                    "1", AdConfig.getInstance().getVersion(), manager.getPlacementId(),
                                    String.valueOf(requestTime), String.valueOf(System.currentTimeMillis()), "", getAdTypeCode(), buyer.getAppId(), buyer.getSpaceId()));
                            manager.onRewarded();
                        }

                    }

                    @Override
                    public void onSkippedVideo() {
                        Log.e("AdHubs","showCsjRewardedVideo Callback --> onSkippedVideo()");
                    }
                });

            }
        });
    }

    /**
     * Does nothing; callers must use attach to show the ad.
     */
    @Override
    public void show() {
        //显示在attach中完成
    }

    /**
     * Needs an Activity because the SDK's showRewardVideoAd takes one to display the video.
     */
    @Override
    public void attach(Activity activity){
        // Showing happens only here. Without a loaded ad or an activity the manager gets error 1008
        // instead; with both missing and manager null, nothing happens.
        if(rewardVideoAd != null && activity != null ){
            rewardVideoAd.showRewardVideoAd(activity);
        }else if(null != manager){
            manager.onAdFailed(1008);
        }
    }
    /**
     * Called only from onRewardVideoCached when the pool is ready; it turns the cached showResult
     * into either a loaded notice or a dropped-worker event.
     */
    private void reportWorkerResult() {
        if(null == manager){
            return;
        }
        // The worker map is read only for the log line.
        Map<?, ?> workers = manager.getWorkers();
        Log.d("AdHubs",getSource() + " RewardVideoWorkers:" + workers.toString());

        claimResult();

        // A showResult that is neither SUCCESS nor FAIL, including null, reports nothing and does
        // not notify the manager.
        if(showResult == WorkerResult.SUCCESS) {
            // 成功
            // 上报事件
            EventReporter.getInstance(context).report(new AdEventRequest(
                    AdConfig.appId, requestId, "280.250",
                    "1", AdConfig.getInstance().getVersion(), this.manager.getPlacementId(),
                    String.valueOf(requestTime), String.valueOf(System.currentTimeMillis()), "", getAdTypeCode(), buyer.getAppId(), buyer.getSpaceId()));

            if(null != this.manager) {
                manager.onAdLoaded(getSource());
            }

        }else if(showResult == WorkerResult.FAIL) {
            Log.d("AdHubs", "other worker shown," + getSource() + " remove");

            EventReporter.getInstance(context).report(new AdEventRequest(
                    AdConfig.appId, requestId, "250.000",
                    "1", AdConfig.getInstance().getVersion(), manager.getPlacementId(),
                    String.valueOf(requestTime), String.valueOf(System.currentTimeMillis()), "", getAdTypeCode(), buyer.getAppId(), buyer.getSpaceId()));
        }

    }
    /**
     * Only the first call asks manager.chooseWorker; the answer is cached in showResult. Both
     * onRewardVideoAdLoad and reportWorkerResult call this, so whichever runs first decides, and
     * later calls never ask again.
     */
    private void claimResult() {
        // The manager check keeps showResult null when there is no manager, so a later call with a
        // manager could still claim.
        if(null == showResult && null != manager) {
            showResult = manager.chooseWorker(this);
        }
    }

    private void fallbackToOthers() {
        if(null == manager){
            return;
        }
        // Always reports error 1008 with the flag true, whatever failure led here, so the manager
        // cannot tell an SDK error from a video error.
        manager.handleBuyerFailure(forwards,buyer,getSource(), 1008, true);
    }

    private boolean isPoolReady() {
        // False whenever the manager is null, which sends onRewardVideoCached down its
        // non-reporting branch.
        return manager != null && manager.canDispatchMore();
    }

    @Override
    public AdSpacesBean.BuyerBean getBuyer() {
        return buyer;
    }

    @Override
    public AdState getStatus() {
        return adStatus;
    }

    /**
     * Sends the same event as the FAIL branch of reportWorkerResult but does not touch the
     * manager's callbacks.
     */
    @Override
    public void reportFailure() {
        if(null != manager) {
            EventReporter.getInstance(context).report(new AdEventRequest(
                    AdConfig.appId, requestId, "250.000",
                    "1", AdConfig.getInstance().getVersion(), manager.getPlacementId(),
                    String.valueOf(requestTime), String.valueOf(System.currentTimeMillis()), "",getAdTypeCode(), buyer.getAppId(), buyer.getSpaceId()));
        }
    }

    /**
     * Sends the same event as the SUCCESS branch of reportWorkerResult without calling onAdLoaded.
     */
    @Override
    public void reportExposure() {
        if(null != manager) {
            EventReporter.getInstance(context).report(new AdEventRequest(
                    AdConfig.appId, requestId, "280.250",
                    "1", AdConfig.getInstance().getVersion(), manager.getPlacementId(),
                    String.valueOf(requestTime), String.valueOf(System.currentTimeMillis()), "",getAdTypeCode(), buyer.getAppId(), buyer.getSpaceId()));
        }
    }

    /**
     * This string identifies the worker in every manager callback, fallback call, manager-side
     * event and log line.
     */
    @Override
    public String getSource() {
        return "CSJ";
    }

    /**
     * Sent as the ad type in every AdEventRequest this worker builds.
     */
    public String getAdTypeCode() {
        return "1013";
    }

}
