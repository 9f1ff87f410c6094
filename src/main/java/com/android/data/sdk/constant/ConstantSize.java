/*
 * Default core and maximum worker counts that RealTimeThreadPool uses when it is built before
 * init.
 */
package com.android.data.sdk.constant;

public class ConstantSize {
    public static final int DEFAULT_CORE_THREAD_POOL_SIZE = 2;
    public static final int DEFAULT_MAX_THREAD_POOL_SIZE = 4;
}
