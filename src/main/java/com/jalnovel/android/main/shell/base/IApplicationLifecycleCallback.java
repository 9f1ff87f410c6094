/*
 * Two Application hooks, matching the platform order in which attachBaseContext runs before
 * onCreate.
 */
package com.jalnovel.android.main.shell.base;

import android.app.Application;
import android.content.Context;

/**
 * Application生命周期，由游戏的Application转发给SDK
 */
public interface IApplicationLifecycleCallback {

    void attachBaseContext(Context base);

    void onApplicationCreated(Application application);
}
