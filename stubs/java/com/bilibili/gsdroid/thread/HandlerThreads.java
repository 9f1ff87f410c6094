// Stand-in for the thread helper: runs a task after a delay on a numbered background HandlerThread.
package com.bilibili.gsdroid.thread;

import android.os.Handler;
import android.os.HandlerThread;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class HandlerThreads {
    private static final Map<Integer, Handler> HANDLERS = new ConcurrentHashMap<>();

    /** Thread n is started on its first use and kept for the process; Kotlin passes a lambda. */
    public static void postDelayed(int threadIndex, Runnable runnable, long delayMillis) {
        getHandler(threadIndex).postDelayed(runnable, delayMillis);
    }

    private static synchronized Handler getHandler(int threadIndex) {
        Handler handler = HANDLERS.get(threadIndex);
        if (handler == null) {
            HandlerThread thread = new HandlerThread("HandlerThreads-" + threadIndex);
            thread.start();
            handler = new Handler(thread.getLooper());
            HANDLERS.put(threadIndex, handler);
        }
        return handler;
    }
}
