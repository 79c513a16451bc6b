/*
 * Reports an ad request's outcome: the prepared ad position entries, or the failed request's
 * parameters.
 */
package com.ad.tibi.lib.helper.banner;

import com.ad.tibi.lib.http.AdPositionEntity;
import com.ad.tibi.lib.http.TibiAdParams;

import java.util.List;

public interface HttpAdCallback {
    //广告准备完毕
    void onAdPrepared(List<AdPositionEntity> list);

    //广告准备失败
    void onAdFailed(TibiAdParams adsParams);

}
