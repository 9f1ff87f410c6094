// Stand-in for the base libraries' application context: kept from the first Context any base-library caller passes in.
package com.base.commonlib;

import android.content.Context;

/**
 * The base libraries have no init call in this program, so the application context is taken
 * lazily from the contexts their callers hand in (DeviceUtil.getInstance, SPUtils, LocationBridge,
 * MPLauncher, Router navigation). Calls that get no context of their own (ToastUtils,
 * FeatureFlagsAPI, Router navigation with null) use it.
 */
public final class AppContextHolder {
    private static volatile Context appContext;

    private AppContextHolder() {
    }

    public static void remember(Context context) {
        if (appContext == null && context != null) {
            Context app = context.getApplicationContext();
            appContext = app != null ? app : context;
        }
    }

    /** Null until some caller has passed a context. */
    public static Context get() {
        return appContext;
    }
}
