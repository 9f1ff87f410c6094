/*
 * Wraps a task so that any Throwable it throws, Errors included, is logged under "GuardRunnable"
 * instead of reaching the thread or pool worker.
 */
package com.base.commonRisk.utils;

import android.util.Log;

/**
 * 包装一个任务：任务抛出的异常只记日志，不会传到执行它的线程
 */
public class GuardRunnable implements Runnable {

    private static final String TAG = "GuardRunnable";

    private final Runnable runnable;

    public GuardRunnable(Runnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void run() {
        try {
            runnable.run();
        } catch (Throwable t) {
            Log.e(TAG, "guarded task failed", t);
        }
    }
}
