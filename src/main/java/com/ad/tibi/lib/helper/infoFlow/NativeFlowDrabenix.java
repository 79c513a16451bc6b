/*
 * Fills a feed with native ad views, one request at a time, each request using a placement id
 * picked at random, and gathers one view per requested position. The public loadAd stores its
 * arguments and starts a request. nativeAdListener's onAdLoaded records the view and calls the
 * private loadAd, which repeats the public call until there are as many views as positions and
 * then runs loadComplete. A failure drops the current id and retries with the remaining ids, or
 * finishes with the views already held.
 */
package com.ad.tibi.lib.helper.infoFlow;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.drabenix.ads.NativeAd;
import com.drabenix.ads.NativeAdListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

public class NativeFlowDrabenix {
    private static final String TAG = "NativeFlowDrabenix";
    private static final NativeFlowDrabenix instance = new NativeFlowDrabenix();
    private NativeAd mNativeAd;
    public int AD_COUNT = 1;
    Activity context;
    float adWidth = 0;
    NativeExpressInfoFlowCallback event;

    /**
     * Keeps each NativeAd that produced a view so that onDestroy can destroy it.
     */
    private List<NativeAd> mNativeAdList = new ArrayList();
    /**
     * Views kept in arrival order; the view at index i goes to positions.get(i).
     */
    private List<View> mAdViewList = new ArrayList(); //feed广告数据对象
    private HashMap<View, Integer> mAdViewPositionMap = new HashMap<>();
    List<Integer> positions;

    public static NativeFlowDrabenix getSingleNativeFlowDrabenix() {
        return instance;
    }

    /**
     * Empties the views and the map; mNativeAdList keeps its objects until onDestroy.
     */
    public void cleanAdViewList() {
        if (mAdViewList != null && mAdViewList.size() > 0) {
            mAdViewList.clear();
        }
        if (mAdViewPositionMap != null && mAdViewPositionMap.size() > 0) {
            mAdViewPositionMap.clear();
        }
    }

    /**
     * 信息流广告
     *
     * @param context
     * @param adWidth   信息流广告宽度
     * @param positions 加载广告位置List集合
     */
    public void loadAd(Activity context, float adWidth, List<Integer> positions, List<String> posIdList, NativeExpressInfoFlowCallback event) {
        this.context = context;
        this.adWidth = adWidth;
        this.event = event;
        this.positions = positions;
        // The caller's id list is stored by reference, so removePosId shrinks that same list.
        this.posIdList = posIdList;
        // With no ids, no request is made and no callback fires.
        if (posIdList != null && posIdList.size() > 0) {//如果有广告id
            currentPosId = getRandomAdInfoFlowPosId();
            // Each request builds a new NativeAd for the picked id and replaces mNativeAd, so the
            // listener always refers to the latest request.
            mNativeAd = new NativeAd(context, currentPosId, nativeAdListener, 5000L);
            mNativeAd.loadAd(adWidth, 0);// 宽度，高度传0
        }
    }

    private void loadAd() {
        // Re-enters the public loadAd with the stored arguments to fetch the next ad. After
        // onDestroy there is no context, so nothing more is requested.
        if (context == null) return;
        // For example, with positions [2, 6], one view triggers another request and two views
        // finish the load.
        if (mAdViewList.size() < positions.size()) {//条数没有满足则继续拉取视图
            loadAd(context, adWidth, positions, posIdList, event);
        } else if (mAdViewList.size() == positions.size()) {
            //如果数量一致，直接添加到事件
            loadComplete();
        }
    }

    /**
     * 广告加载完成
     */
    private void loadComplete() {
        // Pairs views with positions by index; views beyond the position count are not passed on.
        for (int i = 0; i < mAdViewList.size(); i++) {
            View adView = mAdViewList.get(i);
            if (positions != null && positions.size() > i) {//避免下标越界
                mAdViewPositionMap.put(adView, positions.get(i));
                if (event != null)
                    event.addADViewToPosition(positions.get(i), adView);
            }
        }
        if (event != null)
            event.loadComplete();
    }

    // 广告加载回调
    NativeAdListener nativeAdListener = new NativeAdListener() {
        @Override
        public void onAdLoaded(View view) {
            // mNativeAd is the object built for the request that just answered, because each new
            // request replaces it.
            mNativeAdList.add(mNativeAd);
            mAdViewList.add(view);
            loadAd();
        }

        @Override
        public void onAdClick() {
        }

        // The failure code is not inspected: the current id is removed so it cannot be picked
        // again, then the remaining ids are tried, or loadComplete runs with the views already
        // held.
        @Override
        public void onAdFailed(int i) {
            //删除
            removePosId();
            //再尝试获取其他广告
            if (posIdList != null && posIdList.size() > 0) loadAd();
            else loadComplete();
        }

        @Override
        public void onAdClosed() {
        }

        @Override
        public void onAdShown() {
        }
    };

    List<String> posIdList;
    String currentPosId;

    /**
     * 获取随机Id
     */
    public String getRandomAdInfoFlowPosId() {
        // With no ids, it returns an empty string instead of calling nextInt with a zero bound,
        // which would throw.
        if (posIdList != null && posIdList.size() > 0) {
            Random random = new Random();
            int next = random.nextInt(posIdList.size());
            return posIdList.get(next);
        }
        return "";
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
     * Destroys the NativeAd objects, empties the views and the position map, and drops the
     * context and callback.
     */
    public void onDestroy() {
        for (NativeAd ad : mNativeAdList) {
            if (ad != null) {
                ad.destroy();
            }
        }
        mNativeAdList.clear();
        mAdViewList.clear();
        mAdViewPositionMap.clear();
        context = null;
        event = null;
    }
}
