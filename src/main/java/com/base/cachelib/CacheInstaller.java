/*
 * Holds cache settings in a shared singleton: callers chain the config methods, call init with a
 * Context, then read settings through getters that replace unset or non-positive values with
 * defaults. init also fills the disk path, so a path configured after init overrides it, but one
 * left empty before init becomes the app files directory.
 */
package com.base.cachelib;

import android.content.Context;
import android.text.TextUtils;

public class CacheInstaller {

    public static final int DEFAULT_DISK_VERSION = 1;
    /**
     * 50 MiB, i.e. 52,428,800 bytes; the int product fits before being widened to long.
     */
    public static final long DEFAULT_MAX_DISK_CACHE_SIZE = 50 * 1024 * 1024;
    private static final String DEFAULT_SHARED_PREF_NAME = "wtf_shared_pref";
    private static final int DEFAULT_SHARED_PREF_MODE = Context.MODE_PRIVATE;
    /**
     * One eighth of the maximum heap, evaluated once at class load; a 256 MB heap gives 33,554,432
     * bytes.
     */
    private static final int DEFAULT_MEMORY_CACHE_SIZE = (int)(Runtime.getRuntime().maxMemory() / 8);
    /**
     * Set by init to the app cache directory and null until then.
     */
    public static String DEFAULT_DISK_CACHE_PATH;

    private static CacheInstaller INSTANCE;
    private Context mContext;
    private String mDiskCachePath;
    private long mMaxDiskCacheSize;
    private int mDiskCacheRev;
    private String mSharedPrefCacheName;
    private int mSharedPrefCacheMode;
    private int mMemoryCacheSize;

    private CacheInstaller() {
        // empty implementation
    }

    public static CacheInstaller getInstance() {
        if (INSTANCE == null) {
            synchronized (CacheInstaller.class) {
                if (INSTANCE == null) {
                    INSTANCE = new CacheInstaller();
                }
            }
        }
        return INSTANCE;
    }

    public CacheInstaller configDiskCache(String diskCachePath, long diskCacheSize, int diskCacheRev) {
        this.mDiskCachePath = diskCachePath;
        this.mMaxDiskCacheSize = diskCacheSize;
        this.mDiskCacheRev = diskCacheRev;
        return this;
    }

    public CacheInstaller configMemoryCache(int memoryCacheSize) {
        this.mMemoryCacheSize = memoryCacheSize;
        return this;
    }

    public CacheInstaller configSharedPrefCache(String sharedPrefCacheName, int sharedPrefCacheMode) {
        this.mSharedPrefCacheName = sharedPrefCacheName;
        this.mSharedPrefCacheMode = sharedPrefCacheMode;
        return this;
    }

    /**
     * Stores the application context rather than the one passed in, so an Activity handed to init
     * is not kept by the singleton.
     */
    public void init(Context context) {
        this.mContext = context.getApplicationContext();
        DEFAULT_DISK_CACHE_PATH = mContext.getCacheDir().getPath();
        
        if (TextUtils.isEmpty(mDiskCachePath)) {
            mDiskCachePath = mContext.getFilesDir().getPath();
        }
    }

    public Context getGlobeContext() {
        return mContext;
    }

    public long getMaxDiskCacheSize() {
        return mMaxDiskCacheSize <= 0 ? DEFAULT_MAX_DISK_CACHE_SIZE : mMaxDiskCacheSize;
    }

    public int getDiskCacheRev() {
        return mDiskCacheRev <= 0 ? DEFAULT_DISK_VERSION : mDiskCacheRev;
    }

    /**
     * After init, mDiskCachePath is non-empty, so the cache-dir default is reached only before
     * init or after configDiskCache sets an empty path.
     */
    public String getDiskCachePath() {
        return TextUtils.isEmpty(mDiskCachePath) ? DEFAULT_DISK_CACHE_PATH : mDiskCachePath;
    }

    public String getSharedPrefCacheName() {
        return TextUtils.isEmpty(mSharedPrefCacheName) ? DEFAULT_SHARED_PREF_NAME : mSharedPrefCacheName;
    }

    public int getSharedPrefCacheMode() {
        return mSharedPrefCacheMode == 0 ? DEFAULT_SHARED_PREF_MODE : mSharedPrefCacheMode;
    }

    public int getMemoryCacheSize() {
        return mMemoryCacheSize <= 0 ? DEFAULT_MEMORY_CACHE_SIZE : mMemoryCacheSize;
    }
}
