/*
 * Fetches express native ad views one request at a time until it holds one view per requested feed
 * position, then hands each view to the callback at its position. The shared singleton instance is
 * used for this, and each request uses a placement id picked at random from the caller's list. The
 * public loadAd stores its arguments and starts onLoadAd. adListener's onADLoaded appends the
 * results and calls the private loadAd, which either requests again or finishes through
 * loadComplete. onNoAD drops the failing id and retries with the remaining ids, or finishes with
 * what it already has. Views from earlier loads stay in the list until cleanAdViewList or
 * onDestroy empties it.
 */
package com.ad.tibi.lib.helper.infoFlow;

import android.content.Context;
import android.util.Log;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeExpressMediaListener;
import com.qq.e.comm.pi.AdData;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

public class NativeExpressInfoFlow {
    private static final String TAG = "NativeExpressInfoFlow";
    /**
     * Created eagerly and returned by getSingleAdExpressInfoFlow, so every caller shares the same
     * lists, map and callback.
     */
    private static final NativeExpressInfoFlow instance = new NativeExpressInfoFlow();
    private NativeExpressAD mADManager;
    public int AD_COUNT = 1;
    Context context;
    int adWidth = -1;
    NativeExpressInfoFlowCallback event;

    /**
     * Views kept in arrival order; loadComplete gives the view at index i to positions.get(i).
     */
    private List<NativeExpressADView> mAdViewList = new ArrayList(); //feed广告数据对象
    /**
     * Records each view's feed position so that onADClosed can tell the callback which slot to
     * remove.
     */
    private HashMap<NativeExpressADView, Integer> mAdViewPositionMap = new HashMap<>();
    List<Integer> positions;

    /**
     * Only the view list is emptied; the position map keeps its entries.
     */
    public void cleanAdViewList() {
        if (mAdViewList != null && mAdViewList.size() > 0) {
            mAdViewList.clear();
        }
    }

    public static NativeExpressInfoFlow getSingleAdExpressInfoFlow() {
        return instance;
    }

    /**
     * 横幅信息流 优先加载NativeExpressADView类型广告位
     *
     * @param context
     * @param adWidth   信息流广告宽度
     * @param positions 加载广告位置List集合
     */
    public void loadAd(Context context, int adWidth, List<Integer> positions, List<String> posIdList, NativeExpressInfoFlowCallback event) {
        this.context = context;
        this.adWidth = adWidth;
        this.event = event;
        // The caller's list is stored by reference, so removePosId removes failing ids from that
        // same list.
        this.posIdList = posIdList;
        this.positions = positions;
        onLoadAd();
    }

    /**
     * Without a context or at least one id, no request is made and no callback fires, so
     * loadComplete is never reached on this path.
     */
    private void onLoadAd() {
        if (context != null && posIdList != null && posIdList.size() > 0) {//如果有广告id
            currentPosId = getRandomAdInfoFlowPosId();
            ADSize adSize = new ADSize(adWidth, -2); //广告大小
            // A new NativeExpressAD is built for every request and bound to the id just picked,
            // replacing the previous manager.
            mADManager = new NativeExpressAD(context, adSize, currentPosId, adListener); //填入广告位id
            VideoOption videoOption = this.getVideoOption();
            mADManager.setVideoOption(videoOption);
            mADManager.setVideoPlayPolicy(1); //设置视频播放策略
            // One ad is requested per call; the listener loops back through loadAd until there are
            // enough views.
            mADManager.loadAD(1);    //用户期望的广告数量 广告信息流条数
        }
    }

    /**
     * Runs after each result. For example, with positions [3, 8, 15], two views lead to a third
     * request and three views finish the load.
     */
    private void loadAd() {
        if (mAdViewList.size() < positions.size()) {
            onLoadAd();
        } else if (mAdViewList.size() == positions.size() || posIdList.size() == 0) {
            //如果数量一致，直接添加到事件
            loadComplete();
        }
    }

    /**
     * 广告加载完成
     */
    private void loadComplete() {
        // Views are paired with positions by index. For example, two views with positions [3, 8,
        // 15] fill 3 and 8 and leave 15 empty, and views beyond the position count are not passed
        // on.
        for (int i = 0; i < mAdViewList.size(); i++) {
            NativeExpressADView adView = mAdViewList.get(i);
            // Only these views get mediaListener, which only logs playback events.
            if (adView.getBoundData().getAdPatternType() == 2) { //视频广告
                adView.setMediaListener(mediaListener);
            }
            if (positions != null && positions.size() > i) {//避免下标越界
                Log.i("onADLoaded", "adapter position=" + positions.get(i) + ",");
                mAdViewPositionMap.put(adView, positions.get(i));
                if (event != null)
                    event.addADViewToPosition(positions.get(i), adView);
            }
        }
        // The callback is told the load is complete even when no view was placed.
        if (event != null)
            event.loadComplete();
    }

    // 获取视频配置
    private VideoOption getVideoOption() {
        VideoOption.Builder builder = new VideoOption.Builder();
        builder.setAutoPlayPolicy(1) //设置自动播放策略
                .setAutoPlayMuted(true) //设置自动播放是否静音
                .setDetailPageMuted(true) //设置点击详情页自动播放是否静音
                .setNeedCoverImage(true) //设置是否需要自带的封面图
                .setNeedProgressBar(true) //设置是否需要自带的进度条
                .setEnableDetailPage(true); //设置视频是否允许点击跳详情页
        return builder.build();
    }

    // 广告加载回调
    NativeExpressAD.NativeExpressADListener adListener = new NativeExpressAD.NativeExpressADListener() {

        // The current id failed, so it is removed and the random pick cannot choose it again; the
        // remaining ids are then tried, and once none are left loadComplete runs with the views
        // already held.
        @Override
        public void onNoAD(AdError error) {
            Log.i(TAG, "onNoAD adList=" + error.getErrorCode() + "," + error.getErrorMsg());
            //删除
            removePosId();
            //再尝试获取其他广告
            if (posIdList != null && posIdList.size() > 0) loadAd();
            else loadComplete();
        }

        @Override
        public void onADLoaded(List<NativeExpressADView> adList) {
            Log.i(TAG, "onADLoaded adList=" + adList.size() + "," + mAdViewList.size());
            // The whole returned list is appended before loadAd compares the new count with the
            // positions.
            mAdViewList.addAll(adList);
            loadAd();
        }

        @Override
        public void onRenderSuccess(NativeExpressADView adView) {
        }

        @Override
        public void onRenderFail(NativeExpressADView adView) {
            Log.i(TAG, "onRenderFail adList=" + adView);
        }

        @Override
        public void onADExposure(NativeExpressADView adView) {
        }

        @Override
        public void onADClicked(NativeExpressADView adView) {
        }

        @Override
        public void onADClosed(NativeExpressADView adView) {
            // Uses the slot recorded in loadComplete, so only views that were given a position
            // there can be mapped back.
            int position = mAdViewPositionMap.get(adView);
            if (event != null)
                event.removeADView(position);
        }

        @Override
        public void onADLeftApplication(NativeExpressADView adView) {
        }

        @Override
        public void onADOpenOverlay(NativeExpressADView adView) {
        }

        @Override
        public void onADCloseOverlay(NativeExpressADView adView) {
        }
    };

    /**
     * Every handler only writes to the log; none of them changes the list, the map or the
     * callback.
     */
    private NativeExpressMediaListener mediaListener = new NativeExpressMediaListener() {
        @Override
        public void onVideoInit(NativeExpressADView adView) {
            Log.i(TAG, "onVideoInit: " + getVideoInfo(adView.getBoundData().getProperty(AdData.VideoPlayer.class)));
        }

        @Override
        public void onVideoLoading(NativeExpressADView adView) {
            Log.i(TAG, "onVideoLoading: " + getVideoInfo(adView.getBoundData().getProperty(AdData.VideoPlayer.class)));
        }

        @Override
        public void onVideoCached(NativeExpressADView adView) {
            Log.i(TAG, "onVideoCached: " + getVideoInfo(adView.getBoundData().getProperty(AdData.VideoPlayer.class)));
        }

        @Override
        public void onVideoReady(NativeExpressADView adView, long l) {
            Log.i(TAG, "onVideoReady: " + getVideoInfo(adView.getBoundData().getProperty(AdData.VideoPlayer.class)));
        }

        @Override
        public void onVideoStart(NativeExpressADView adView) {
            Log.i(TAG, "onVideoStart: " + getVideoInfo(adView.getBoundData().getProperty(AdData.VideoPlayer.class)));
        }

        @Override
        public void onVideoPause(NativeExpressADView adView) {
            Log.i(TAG, "onVideoPause: " + getVideoInfo(adView.getBoundData().getProperty(AdData.VideoPlayer.class)));
        }

        @Override
        public void onVideoComplete(NativeExpressADView adView) {
            Log.i(TAG, "onVideoComplete: " + getVideoInfo(adView.getBoundData().getProperty(AdData.VideoPlayer.class)));
        }

        @Override
        public void onVideoError(NativeExpressADView nativeExpressADView, AdError adError) {
            Log.i(TAG, "onVideoError");
        }

        @Override
        public void onVideoPageOpen(NativeExpressADView nativeExpressADView) {
            Log.i(TAG, "onVideoPageOpen");
        }

        @Override
        public void onVideoPageClose(NativeExpressADView nativeExpressADView) {
            Log.i(TAG, "onVideoPageClose");
        }
    };

    /**
     * Returns null when the ad has no video player, and the log line then shows "null".
     */
    private String getVideoInfo(AdData.VideoPlayer videoPlayer) {
        if (videoPlayer != null) {
            return "state:" + videoPlayer.getVideoState() + ",duration:" + videoPlayer.getDuration() + ",position:" + videoPlayer.getCurrentPosition();
        }
        return null;
    }

    String[] posIds = {"YOUR_POS_ID_1"
            , "YOUR_POS_ID_2"
            , "YOUR_POS_ID_3"
            , "YOUR_POS_ID_4"
            , "YOUR_POS_ID_5"
            , "YOUR_POS_ID_6"
            , "YOUR_POS_ID_7"
    };

    List<String> posIdList = new ArrayList<>();
    /**
     * Holds the id of the most recent request; removePosId deletes this value after a failure.
     */
    String currentPosId = "";

    /**
     * 获取随机Id
     */
    public String getRandomAdInfoFlowPosId() {
        // The list must not be empty, because Random.nextInt throws IllegalArgumentException for a
        // bound of zero; onLoadAd checks this before calling.
        Random random = new Random();
        int next = random.nextInt(posIdList.size());
        return posIdList.get(next);
    }

    /**
     * 删除当前的ID
     */
    public void removePosId() {
        if (posIdList != null && posIdList.size() > 0) {
            Log.i("移除id后前", posIdList.toString() + "," + "-" + posIdList.contains(currentPosId));
            // remove(Object) deletes only the first match, so a duplicated id can still be picked
            // later.
            if (posIdList.contains(currentPosId)) {
                posIdList.remove(currentPosId);
                Log.i("移除id后", posIdList.toString());
            }
        }
    }

    /**
     * Destroys every collected view, empties the list and the position map, and drops the context
     * and callback.
     */
    public void onDestroy() {
        for (NativeExpressADView ad : mAdViewList) {
            if (ad != null) {
                ad.destroy();
            }
        }
        mAdViewList.clear();
        mAdViewPositionMap.clear();
        mADManager = null;
        context = null;
        event = null;
    }
}
