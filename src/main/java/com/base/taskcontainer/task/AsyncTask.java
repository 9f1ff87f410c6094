package com.base.taskcontainer.task;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A task whose doTask runs off the calling thread: each instance has its own worker on a shared
 * pool, so it keeps it inside a TaskGroup too and runs alongside its siblings.
 */
public abstract class AsyncTask extends AbstractTask {
    private static final AtomicInteger COUNT = new AtomicInteger();
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "TaskContainer-async-" + COUNT.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        }
    });
    private static final Scheduler SCHEDULER = Schedulers.from(EXECUTOR);

    public AsyncTask() {
        setWorker(SCHEDULER.createWorker());
    }
}
