/*
 * Stateless helpers for dispatch: filterForwards keeps forwards that have a buyer id, checkFilter
 * returns a status code for a space or a buyer, and findBuyer looks a buyer up by id. checkFilter
 * reads the missing-SDK list from AdCache and, for a space, the buyer count from AdSpaceCache,
 * which can block for up to three seconds.
 */
package com.drabenix.ads.dispatch;

import android.content.Context;
import android.text.TextUtils;

import com.drabenix.ads.cache.AdSpaceCache;
import com.drabenix.ads.model.AdSpacesBean;
import com.drabenix.ads.util.AdCache;
import com.drabenix.ads.util.ClassChecker;

import java.util.ArrayList;
import java.util.List;

/**
 * 分发辅助：可用的 forward、过滤检查、按 id 查买家
 */
public class AdDispenseUtils {
    public static List<AdSpacesBean.ForwardBean> filterForwards(List<AdSpacesBean.ForwardBean> forwards) {
        List<AdSpacesBean.ForwardBean> list = new ArrayList<>();
        if (forwards != null) {
            for (AdSpacesBean.ForwardBean forward : forwards) {
                if (forward != null && !TextUtils.isEmpty(forward.getBuyerId())) {
                    list.add(forward);
                }
            }
        }
        return list;
    }

    /**
     * 广告位（buyerId 为 null，"220.*"）或买家（"245.*"）的过滤结果：
     * .200 通过，.404 SDK 未集成，.408 总时长低于 minTime，.503 需要网络但无网络
     */
    public static String checkFilter(Context context, long timeout, AdSpacesBean.FilterBean filter, String spaceId, String buyerId) {
        // Example: a space whose filter has minTime 3000, checked with timeout 2000, gives
        // 220.408; the same check for a buyer gives 245.408.
        String prefix = buyerId == null ? "220" : "245";
        List<String> missing = AdCache.getError(spaceId);
        // A space counts as missing only when the error list has at least as many entries as the
        // space has buyers; with no config the count is 0, so any non-null list, even an empty
        // one, gives .404.
        if (missing != null && (buyerId == null ? missing.size() >= countBuyers(context, spaceId) : missing.contains(buyerId))) {
            return prefix + ".404";
        }
        if (filter != null) {
            if (timeout < filter.getMinTime()) {
                return prefix + ".408";
            }
            if (filter.isNeedNetwork() && !ClassChecker.isNetworkAvailable(context)) {
                return prefix + ".503";
            }
        }
        return prefix + ".200";
    }

    private static int countBuyers(Context context, String spaceId) {
        AdSpacesBean space = AdSpaceCache.getSpace(context, spaceId);
        return space == null || space.getBuyer() == null ? 0 : space.getBuyer().size();
    }

    public static AdSpacesBean.BuyerBean findBuyer(String id, List<AdSpacesBean.BuyerBean> buyers) {
        if (id != null && buyers != null) {
            for (AdSpacesBean.BuyerBean buyer : buyers) {
                // Buyers with a null id never match, and the first match wins.
                if (id.equals(buyer.getId())) {
                    return buyer;
                }
            }
        }
        return null;
    }
}
