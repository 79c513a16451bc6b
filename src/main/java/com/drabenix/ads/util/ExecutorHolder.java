/*
 * Eagerly created singleton owning one cached thread pool that the library's background tasks
 * share.
 */
package com.drabenix.ads.util;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 广告库共用的后台线程池（初始化、配置下载、事件上报）
 */
public class ExecutorHolder {
    private static final ExecutorHolder instance = new ExecutorHolder();

    /**
     * A cached pool adds a thread per concurrent task and reuses idle ones; the threads are
     * daemons, so they never keep the process from exiting, and all are named AdHubs-worker.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "AdHubs-worker");
            t.setDaemon(true);
            return t;
        }
    });

    public static ExecutorHolder getInstance() {
        return instance;
    }

    /**
     * Typed as Executor, so callers see only execute, not the shutdown methods.
     */
    public Executor getExecutor() {
        return executor;
    }
}
