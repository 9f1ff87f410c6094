/*
 * Splash-screen lifecycle hooks. Each takes the splash Activity plus the arguments of the platform
 * callback it mirrors, so the splash page calls each one from the matching Activity method.
 */
package com.jalnovel.android.main.shell.base;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * 闪屏Activity生命周期，由游戏的闪屏页转发给SDK
 */
public interface ISplashActivityLifecycle {

    /**
     * This is the only hook that returns a value. The boolean goes back to the splash page's
     * onCreate caller.
     */
    boolean onSplashCreate(Activity activity, Bundle savedInstanceState);

    void onSplashStart(Activity activity);

    void onSplashRestart(Activity activity);

    void onSplashResume(Activity activity);

    void onSplashPause(Activity activity);

    void onSplashStop(Activity activity);

    void onSplashSaveInstanceState(Activity activity, Bundle outState);

    void onSplashConfigurationChanged(Activity activity, Configuration config);

    void onSplashNewIntent(Activity activity, Intent intent);

    void onSplashActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onSplashDestroy(Activity activity);
}
