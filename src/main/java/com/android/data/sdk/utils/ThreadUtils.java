/*
 * Gives a lazily created shared helper for running tasks on the main thread, on a worker pool, or
 * on a given Handler, where a null handler or task is silently dropped.
 */
package com.android.data.sdk.utils;

import android.os.Handler;
import android.os.Looper;

import com.android.data.sdk.net.RealTimeThreadPool;

public class ThreadUtils {

    private volatile static ThreadUtils sInstance;
    private ThreadUtils() {}

    /**
     * Double-checked locking on the volatile field ensures at most one instance is created across
     * threads.
     */
    public static ThreadUtils getInstance() {
        if (sInstance == null)
            synchronized (ThreadUtils.class) {
                if (sInstance == null)
                    sInstance = new ThreadUtils();
            }

        return sInstance;
    }

    /**
     * Builds a new main-looper Handler on each call and routes through post, so a null task is
     * ignored.
     */
    public void postUI(Runnable task) {
        Handler handler = new Handler(Looper.getMainLooper());
        post(handler, task);
    }

    public void postWorker(Runnable r) {
        RealTimeThreadPool.getInstance().execute(r);
    }

    /**
     * 这里会阻塞线程调用者, 慎用.
     */
    public Handler warm() {
        Looper.prepare();
        Handler handler = new Handler(Looper.myLooper());
        Looper.loop();
        return handler;
    }

    public void post(Handler handler, Runnable task) {
        if (handler == null || task == null) {
            return;
        }

        handler.post(task);
    }
}
