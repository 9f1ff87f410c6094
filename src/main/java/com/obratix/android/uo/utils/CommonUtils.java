/*
 * Keeps the Application and a weak reference to the activity most recently created or resumed,
 * both filled by lifecycle callbacks that init registers. getCurrentActivity reads that reference,
 * and destroying the tracked activity clears it, so init must run before either getter is useful.
 */
package com.obratix.android.uo.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;

/**
 * 保存Application并跟踪当前前台Activity。应用启动时调用init。
 */
public class CommonUtils {

    private static Application sApplication;
    /**
     * Weak so the tracked activity can still be garbage collected; get() can return null even
     * before onActivityDestroyed clears the field.
     */
    private static WeakReference<Activity> sCurrentActivity;

    public static void init(Application application) {
        // Calling init again with the same Application returns early, so the lifecycle callbacks
        // are not registered twice.
        if (sApplication == application) {
            return;
        }
        sApplication = application;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                sCurrentActivity = new WeakReference<>(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                sCurrentActivity = new WeakReference<>(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Clears only when the destroyed activity is the tracked one; destroying an older
                // activity behind the current one keeps the reference.
                if (getCurrentActivity() == activity) {
                    sCurrentActivity = null;
                }
            }
        });
    }

    public static Application getApplication() {
        return sApplication;
    }

    /**
     * 最近创建或回到前台、尚未销毁的Activity；没有时为null
     */
    public static Activity getCurrentActivity() {
        return sCurrentActivity == null ? null : sCurrentActivity.get();
    }
}
