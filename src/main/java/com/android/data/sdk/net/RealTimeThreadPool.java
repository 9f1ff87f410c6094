/*
 * Lazily builds one process-wide ThreadPoolExecutor behind a double-checked singleton. init only
 * records the PreDefined, and the first getInstance reads its sizes. So init must run before any
 * getInstance for those sizes to take effect; the pool is never rebuilt after that.
 */
package com.android.data.sdk.net;

import com.android.data.sdk.PreDefined;
import com.android.data.sdk.constant.ConstantSize;
import com.android.data.sdk.constant.ConstantTime;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The SDK's worker pool: network requests and cache reads run here. Its sizes come from the
 * PreDefined passed to init, or the ConstantSize/ConstantTime defaults when the pool is built
 * before init.
 */
public class RealTimeThreadPool {
    /**
     * volatile so that a thread reading it outside the lock sees a fully built pool.
     */
    private volatile static RealTimeThreadPool sInstance;
    private static PreDefined sPreDefined;

    private final ThreadPoolExecutor executor;

    private RealTimeThreadPool(int coreSize, int maxSize, long keepAliveMillis) {
        final AtomicInteger count = new AtomicInteger();
        // Math.max keeps the maximum at least the core size, which ThreadPoolExecutor requires;
        // for example core 4 and max 2 become 4 and 4. The queue has no bound.
        executor = new ThreadPoolExecutor(coreSize, Math.max(coreSize, maxSize), keepAliveMillis, TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                // The counter belongs to this pool's factory, so threads are named data-sdk-1,
                // data-sdk-2 and so on.
                Thread thread = new Thread(r, "data-sdk-" + count.incrementAndGet());
                // Daemon threads do not keep the process's JVM alive.
                thread.setDaemon(true);
                return thread;
            }
        });
    }

    /**
     * Takes the sizes from preDefined. Only effective before the pool is first used.
     */
    public static synchronized void init(PreDefined preDefined) {
        // Has no effect once sInstance exists; a later init does not resize the pool.
        sPreDefined = preDefined;
    }

    public static RealTimeThreadPool getInstance() {
        if (sInstance == null) {
            synchronized (RealTimeThreadPool.class) {
                // Checked again under the lock so that two callers racing past the first check
                // build only one pool.
                if (sInstance == null) {
                    if (sPreDefined != null) {
                        sInstance = new RealTimeThreadPool(sPreDefined.getCoreThreadPoolSize(),
                                sPreDefined.getMaxThreadPoolSize(), sPreDefined.getKeepAliveTime());
                    } else {
                        sInstance = new RealTimeThreadPool(ConstantSize.DEFAULT_CORE_THREAD_POOL_SIZE,
                                ConstantSize.DEFAULT_MAX_THREAD_POOL_SIZE, ConstantTime.DEFAULT_THREAD_POOL_KEEP_ALIVE_TIME);
                    }
                }
            }
        }
        return sInstance;
    }

    public void execute(Runnable r) {
        executor.execute(r);
    }
}
