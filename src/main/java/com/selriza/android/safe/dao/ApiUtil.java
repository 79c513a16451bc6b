/*
 * Collects the Disposables of a page's requests in one CompositeDisposable so they can all be
 * cancelled together.
 */
package com.selriza.android.safe.dao;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * 收集页面发出的请求，页面销毁时一起取消
 */
public class ApiUtil {
    private final CompositeDisposable compositeDisposable = new CompositeDisposable();

    public void addDispose(Disposable disposable) {
        // Null disposables are ignored, since CompositeDisposable rejects null.
        if (disposable != null) {
            compositeDisposable.add(disposable);
        }
    }

    /** 取消全部未完成的请求（之后仍可 addDispose） */
    public void unDispose() {
        // clear disposes all current entries but leaves the container usable; dispose would also
        // reject later additions.
        compositeDisposable.clear();
    }
}
