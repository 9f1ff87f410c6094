// Stand-in for the gs push core: keeps the params and the callback, sets up BPush's config, answers the notification permission state, opens its settings page, clears the launcher badge on foreground and hands a tapped notification's custom content to the callback.
package com.gs.push.core;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;

import com.bilibili.lib.push.BPush;
import com.bilibili.lib.push.BPushConfig;
import com.bilibili.lib.push.BPushParams;
import com.bilibili.lib.push.RedDotHelper;

import java.util.HashMap;
import java.util.Map;

public class PushService {
    /**
     * The Bundle extra of a push notification's tap intent (aimed at the config's start activity)
     * that holds the push's custom content.
     */
    public static final String EXTRA_CUSTOM_CONTENT = "gs_push_custom_content";

    private static GSPushParams sParams;
    private static GSPushCallBack sCallBack;
    private static boolean sStarted;
    private static String sUserId = "";

    public static void initPush(final GSPushParams params, GSPushCallBack callBack) {
        sParams = params;
        sCallBack = callBack;
        final String launcher = launcherClassName(params.getApplication());
        BPush.setPushConfig(new BPushConfig(launcher, new BPushParams() {
            @Override
            public boolean clearReddot() {
                return params.isClearReddot();
            }

            @Override
            public String dotClassName() {
                return launcher;
            }
        }));
    }

    /**
     * Registers this device and user for push once the params allow push.
     */
    public static void startPush() {
        if (sParams == null || !sParams.isEnablePush()) {
            return;
        }
        sStarted = true;
        sUserId = sParams.getUserId();
        track(true, "push_start");
    }

    /**
     * Takes the params' current user; starts push as well when asked and not yet started.
     */
    public static void triggerUpdateUserInfo(boolean isStartPush) {
        if (sParams == null) {
            return;
        }
        if (isStartPush && !sStarted) {
            startPush();
        } else {
            sUserId = sParams.getUserId();
            track(false, "push_update_user");
        }
    }

    /**
     * True when the user allows this app's notifications.
     */
    public static boolean isNotificationAuth() {
        NotificationManager manager = (NotificationManager) sParams.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        return manager.areNotificationsEnabled();
    }

    /**
     * Opens the system page of this app's notification settings.
     */
    public static void goToSystemSetting(Context context) {
        Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
        intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * The app came to the foreground: the launcher badge is cleared.
     */
    public static void reportForeground() {
        RedDotHelper.clearRedDot(sParams.getApplication());
    }

    /**
     * The entry the tapped notification's activity calls with its intent (onCreate/onNewIntent):
     * the custom content goes to the callback. Returns whether the intent came from a push.
     */
    public static boolean handleNotificationClick(Intent intent) {
        Bundle content = intent == null ? null : intent.getBundleExtra(EXTRA_CUSTOM_CONTENT);
        if (content == null || sCallBack == null) {
            return false;
        }
        intent.removeExtra(EXTRA_CUSTOM_CONTENT);
        sCallBack.onNotificationMessageClicked(content);
        track(true, "push_click");
        return true;
    }

    private static void track(boolean important, String category) {
        if (sCallBack == null) {
            return;
        }
        Map<String, String> args = new HashMap<>();
        args.put("buvid", sParams.getBuvid());
        args.put("uid", sUserId);
        sCallBack.trackData(important, category, args);
    }

    private static String launcherClassName(Application application) {
        Intent launch = application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());
        ComponentName component = launch == null ? null : launch.getComponent();
        return component == null ? null : component.getClassName();
    }
}
