package lib.android.timingbar.com.http.callback;

import lib.android.timingbar.com.http.exception.ApiException;

/**
 * 请求回调，全部在主线程调用：onStart → onSuccess 或 onError → onCompleted。
 * T 为 String 时得到响应原文，其它类型得到服务器 {"success":..,"data":..} 中 data 解析后的对象。
 */
public abstract class CallBack<T> {

    public abstract void onStart();

    public abstract void onCompleted();

    public abstract void onError(ApiException e);

    public abstract void onSuccess(T t);
}
