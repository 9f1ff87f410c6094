/*
 * Declares every call a game makes on a channel SDK: account, role and payment, protocol pages and
 * extra features, then the Application, Activity and splash lifecycle hooks. GameSdkProxyCommonImp
 * implements it by forwarding to AbsGameSdk and adding its own steps, so a method added here must
 * also be added to that wrapper. Results come back through listener objects rather than return
 * values, except for getUdid, getChannelInfo and onSplashCreate.
 */
package com.obratix.android.uo.interfaces;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.base.commonlib.bridge.LocationManagerCallback;
import com.obratix.android.uo.callback.CallbackListener;
import com.obratix.android.uo.callback.OaidListener;
import com.obratix.android.uo.shell.callback.ExiterListener;
import com.obratix.android.uo.shell.callback.InitListener;
import com.obratix.android.uo.shell.callback.OrderListListener;
import com.obratix.android.uo.shell.callback.PayListener;
import com.obratix.android.uo.shell.callback.UserInfoListener;
import com.obratix.android.uo.shell.callback.UserStatusListener;
import com.obratix.android.uo.shell.model.UserExtData;
import com.jalnovel.android.main.shell.model.ChannelInfo;
import com.jalnovel.android.main.shell.model.OrderInfo;

import java.util.Map;

/**
 * 渠道SDK的公共接口：AbsGameSdk（各渠道的实现）与GameSdkProxyCommonImp（包在渠道外的公共层）都实现它
 */
public interface IGameSdkProxyCommon {

    /*------------------------------------账号------------------------------------*/

    void init(Activity activity, InitListener initListener);

    /**
     * The wrapper puts its own listener between the channel and this one, so push and cloud
     * storage state change before the game sees login, logout or switch account.
     */
    void setUserListener(UserStatusListener listener);

    void login(Activity activity);

    /**
     * transport is passed to the channel unchanged by the wrapper.
     */
    void login(Activity activity, int transport);

    void logout(Activity activity);

    void switchUser(Activity activity);

    void getUserInfo(UserInfoListener listener);

    /**
     * In the wrapper, userInfo is not forwarded, and the activity comes from
     * CommonUtils.getCurrentActivity().
     */
    void closeAccountWithUserInfo(String userInfo, CallbackListener callbackListener);

    void exit(Activity activity, ExiterListener exiterListener);

    /*------------------------------------角色与支付------------------------------------*/

    void setUserExtData(Activity activity, UserExtData data);

    void notifyZone(Activity activity, String roleID, String roleName, String roleLevel, String extData);

    void createRole(Activity activity, String roleId, String roleName, String roleLevel, String extData);

    /**
     * IllegalStateException is unchecked, so declaring it does not force callers to catch it.
     */
    void pay(Activity activity, OrderInfo info, PayListener listener) throws IllegalStateException;

    /**
     * index, limit and pageToken page through orders. The wrapper passes them to the channel
     * without checking them.
     */
    void queryHistoryOrders(Activity activity, int index, int limit, String pageToken, OrderListListener listener);

    ChannelInfo getChannelInfo();

    /*------------------------------------协议、网页与其他功能------------------------------------*/

    void showUserProtocol(Activity activity, int transport);

    void showPrivacyProtocol(Activity activity, int transport);

    void showUnregisterAccountProtocol(Context context);

    String getUdid(Activity activity);

    void getOaid(OaidListener callback);

    /**
     * The wrapper forwards all six arguments to the channel as given.
     */
    void openWebContainer(Context context, String url, boolean isSelfHeader, Map<String, String> headerMap, boolean isTransparent, CallbackListener listener);

    void openMiniProgram(String miniProgramAppId, String miniProgramPath);

    void scanLoginQRCode(CallbackListener callbackListener);

    void fetchUserMessages(CallbackListener callback);

    /**
     * Only the BI variant is declared here. trackEvent exists on the wrapper alone.
     */
    void trackBIEvent(boolean flag, String eventId, String eventName, Map<String, String> params);

    void getLocationInfo(Activity activity, LocationManagerCallback callback);

    void requestCalendarPermission(Activity activity, String appName, CallbackListener listener);

    void checkCalendarPermission(Activity activity, String appName, CallbackListener callback);

    /**
     * startTime and endTime are longs and minutes is an int; the wrapper forwards all of them
     * without checks.
     */
    void addCalendarReminder(Activity activity, String appName, String eventDesc, long startTime, long endTime, int minutes, CallbackListener listener);

    /**
     * Combines the permission request and the reminder in one call. The wrapper forwards it as a
     * single channel call.
     */
    void requestCalendarPermissionAndAddReminder(Activity activity, String appName, String eventDesc, long startTime, long endTime, int minutes, CallbackListener listener);

    /*------------------------------------Application生命周期------------------------------------*/

    void attachBaseContext(Context baseContext);

    /**
     * The wrapper sets up its utilities, hot fix and push here before the channel's
     * onApplicationCreated.
     */
    void onApplicationCreated(Application application);

    /*------------------------------------Activity生命周期------------------------------------*/

    void onCreate(Activity activity, Bundle savedInstanceState);

    void onStart(Activity activity);

    void onRestart(Activity activity);

    /**
     * The wrapper reports the foreground state to push before the channel's onResume runs.
     */
    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    /**
     * The wrapper passes the new intent to push handling before the channel receives it.
     */
    void onNewIntent(Activity activity, Intent intent);

    void onSaveInstanceState(Activity activity, Bundle outState);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onConfigurationChanged(Activity activity, Configuration newConfig);

    /**
     * The arrays are forwarded untouched, so permissions and grantResults keep matching positions.
     */
    void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);

    /*------------------------------------闪屏生命周期------------------------------------*/

    boolean onSplashCreate(Activity activity, Bundle savedInstanceState);

    /**
     * Each splash hook mirrors an Activity hook. The wrapper forwards all of them without extra
     * steps, and onSplashCreate returns the channel's boolean.
     */
    void onSplashStart(Activity activity);

    void onSplashRestart(Activity activity);

    void onSplashResume(Activity activity);

    void onSplashPause(Activity activity);

    void onSplashStop(Activity activity);

    void onSplashDestroy(Activity activity);

    void onSplashNewIntent(Activity activity, Intent intent);

    void onSplashSaveInstanceState(Activity activity, Bundle outState);

    void onSplashActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onSplashConfigurationChanged(Activity activity, Configuration newConfig);
}
