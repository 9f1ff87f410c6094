package com.bilibili.lib.push;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * The push library's settings: the activity a notification opens (may be null), the app's params
 * and the executor badge work runs on (one background thread).
 */
public class BPushConfig {
    private final String startActivityName;
    private final BPushParams pushParams;
    private final ExecutorService executor;

    public BPushConfig(String startActivityName, BPushParams pushParams) {
        this.startActivityName = startActivityName;
        this.pushParams = pushParams;
        this.executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, "bpush-executor");
                thread.setDaemon(true);
                return thread;
            }
        });
    }

    public String getStartActivityName() {
        return startActivityName;
    }

    public BPushParams getPushParams() {
        return pushParams;
    }

    public ExecutorService getExecutor() {
        return executor;
    }
}
