/*
 * Resolves an aid for an app name and key on this device, first from values saved by AidStorage
 * and then from the network. The synchronous path returns a saved value while TimeUtils reports it
 * as not expired; otherwise, when connected, it asks AidManager to fetch one. The asynchronous
 * path makes the same check but hands a POST request to a background AidRequestThread, which
 * reports through the callback. Both depend on the AidManager singleton's mContext and the utdid
 * from UtdidProvider.
 */
package com.ut.device;

import android.content.Context;
import android.util.Log;

import com.ta.utdid2.aid.AidManager;
import com.ta.utdid2.aid.AidRequester;
import com.ta.utdid2.aid.AidStorage;
import com.ta.utdid2.android.utils.DebugUtils;
import com.ta.utdid2.android.utils.NetworkUtils;
import com.ta.utdid2.android.utils.StringUtils;
import com.ta.utdid2.android.utils.TimeUtils;
import com.ta.utdid2.device.UtdidProvider;

import org.apache.http.client.methods.HttpPost;

public final class AidUtils
{

    private static String getDeviceId(Context context)
    {
        return UtdidProvider.getUtdid(context);
    }

    private static String getAid(String appName, String appKey, Context context)
    {
        AidManager aid = AidManager.getInstance(context);
        String deviceId = UtdidProvider.getUtdid(context);
        if(aid.mContext==null || StringUtils.isEmpty(appName) || StringUtils.isEmpty(appKey)){
            Log.e(AidManager.TAG, "mContext:"+aid.mContext+"; has appName:"+(!StringUtils.isEmpty(appName))+"; has token:"+(!StringUtils.isEmpty(appKey)));
            // An empty string signals a missing context, name or key, so callers get no exception.
            return "";
        }
        //先读取已保存的aid, 未过期则直接返回
        String savedAid = AidStorage.getAidValue(aid.mContext, appName, appKey);
        if(!StringUtils.isEmpty(savedAid) && TimeUtils.isNotExpired(AidStorage.getAidGenTime(aid.mContext, appName, appKey))){
            return savedAid;
        }

        //判断是否能上网并最终获取到aid
        if(NetworkUtils.isConnected(aid.mContext)){
            savedAid = aid.fetchAid(appName, appKey, deviceId);
        }
        // When offline, this is the stored value, possibly expired or empty; otherwise it is
        // whatever fetchAid returns.
        return savedAid;
    }

    private static void requestAid(final String appName, final String appKey, final Context context, final AidCallback callback)
    {
        AidManager aid = AidManager.getInstance(context);
        String deviceId = UtdidProvider.getUtdid(context);
        if(callback == null){
            Log.e(AidManager.TAG, "callback is null!");
            return;
        }

        if(aid.mContext==null || StringUtils.isEmpty(appName) || StringUtils.isEmpty(appKey)){
            Log.e(AidManager.TAG, "mContext:"+aid.mContext+"; callback:"+callback+"; has appName:"+(!StringUtils.isEmpty(appName))+"; has token:"+(!StringUtils.isEmpty(appKey)));
            return;
        }

        //先读取已保存的aid, 未过期则不再请求
        String savedAid = AidStorage.getAidValue(aid.mContext, appName, appKey);
        if(!StringUtils.isEmpty(savedAid) && TimeUtils.isNotExpired(AidStorage.getAidGenTime(aid.mContext, appName, appKey))){
            // A saved aid that is still valid means no request is made and the callback is not
            // invoked.
            return;
        }

        //aid为空或已过期时, 联网异步重新获取aid并通过callback通知
        if(NetworkUtils.isConnected(aid.mContext)){
            AidRequester requester = AidRequester.getInstance(aid.mContext);
            // The current saved aid, even if expired, goes into the URL alongside the device id.
            String url = AidRequester.buildPostUrl(appName, appKey, deviceId, savedAid);
            if(DebugUtils.isDebug){
                Log.d(AidRequester.TAG, "url:"+url+"; len:"+url.length());
            }
            HttpPost post = new HttpPost(url);
            // The POST runs on a new thread, so this method returns before the callback fires;
            // when offline nothing is started.
            requester.new AidRequestThread(post, callback, savedAid, appName, appKey).start();
        }
    }

}
