/*
 * Default network timeouts, the worker pool's keep-alive time and the lowest heartbeat rate.
 */
package com.android.data.sdk.constant;

/**
 * Times in milliseconds.
 */
public class ConstantTime {
    public static final long DEFAULT_COMMON_CONNECT_TIMEOUT = 10 * 1000L;
    public static final long DEFAULT_COMMON_READ_TIMEOUT = 10 * 1000L;
    public static final long DEFAULT_SNIFF_CONNECT_TIMEOUT = 3 * 1000L;
    public static final long DEFAULT_SNIFF_READ_TIMEOUT = 3 * 1000L;
    /**
     * Idle time after which threads above the core count stop, for a pool built without a
     * PreDefined: 30 * 1000 = 30000 ms.
     */
    public static final long DEFAULT_THREAD_POOL_KEEP_ALIVE_TIME = 30 * 1000L;
    /**
     * Lowest heartbeat rate BaseContext.getTimeInterval hands out.
     */
    public static final long MINIMUM_TIME_INTERVAL = 60 * 1000L;
}
