package lib.android.timingbar.com.http.callback;

/**
 * 只需实现 onError 与 onSuccess 的回调
 */
public abstract class SimpleCallBack<T> extends CallBack<T> {

    @Override
    public void onStart() {
    }

    @Override
    public void onCompleted() {
    }
}
