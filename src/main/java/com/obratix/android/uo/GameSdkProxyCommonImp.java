/*
 * Wraps one channel implementation (AbsGameSdk) and forwards each IGameSdkProxyCommon call to it,
 * adding SDK steps around some calls. getInstance caches one wrapper per channel object in a
 * static map, and constructing a wrapper registers the channel with BSWebContainer. Init tracks
 * events, starts cloud storage and sends config, hot config and activation requests before the
 * channel's init, then routes success through the push helper. The wrapped user listener keeps
 * push and cloud storage in step with login state. Cloud archive, push start and screen monitor
 * calls never reach the channel, and lifecycle callbacks are forwarded, with intents checked for
 * push first.
 */
package com.obratix.android.uo;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.android.data.sdk.domain.interfaces.XSignalCallback;
import com.base.commonlib.bridge.LocationManagerCallback;
import com.base.taskcontainer.listener.TaskStateListener;
import com.base.taskcontainer.task.TaskGroup;
import com.obratix.android.uo.callback.CallbackListener;
import com.obratix.android.uo.callback.CommonListener;
import com.obratix.android.uo.callback.OaidListener;
import com.obratix.android.uo.cobbler.CobblerTask;
import com.obratix.android.uo.interfaces.IGameSdkProxyCommon;
import com.obratix.android.uo.model.UserParam;
import com.obratix.android.uo.push.PushCallBack;
import com.obratix.android.uo.push.UOPushHelper;
import com.obratix.android.uo.shell.callback.ExiterListener;
import com.obratix.android.uo.shell.callback.InitListener;
import com.obratix.android.uo.shell.callback.OrderListListener;
import com.obratix.android.uo.shell.callback.PayListener;
import com.obratix.android.uo.shell.callback.UserInfoListener;
import com.obratix.android.uo.shell.callback.UserStatusListener;
import com.obratix.android.uo.shell.model.ObraTixError;
import com.obratix.android.uo.shell.model.UserExtData;
import com.obratix.android.uo.utils.CloudStorageUtil;
import com.obratix.android.uo.utils.CommonUtils;
import com.obratix.android.uo.utils.HotFixTool;
import com.obratix.android.uo.utils.LogUtils;
import com.obratix.android.uo.utils.UOTrackUtil;
import com.jalnovel.android.baselib.callback.JalnoVelListener;
import com.jalnovel.android.baselib.model.JalnoVelError;
import com.jalnovel.android.main.shell.model.ChannelInfo;
import com.jalnovel.android.main.shell.model.OrderInfo;
import com.jalnovel.android.main.shell.model.User;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 包在渠道实现（AbsGameSdk）外的公共层：每个调用都转发给渠道，并在渠道前后完成SDK自己的工作——
 * 应用启动时跟踪当前Activity、热修复与推送初始化、启动任务；初始化时的配置、激活请求、云存档初始化和
 * 推送授权弹窗；登录后同步推送用户；云存档、推送等不经过渠道的功能。
 */
public class GameSdkProxyCommonImp implements IGameSdkProxyCommon {

    /**
     * Keyed by the channel object, so lookups depend on AbsGameSdk's equals and hashCode. Nothing
     * in this class removes entries, so each wrapper stays reachable for the life of the class.
     */
    private static final Map<AbsGameSdk, GameSdkProxyCommonImp> INSTANCES = new HashMap<>();

    /**
     * Set once in the constructor. Every forwarded call goes to this channel.
     */
    private final AbsGameSdk absGameSdk;
    /**
     * Holds the callback passed to setXSignalCallback, per wrapper instance.
     */
    private XSignalCallback xSignalCallback;

    private GameSdkProxyCommonImp(AbsGameSdk absGameSdk) {
        this.absGameSdk = absGameSdk;
        // Also registers the channel with the BSWebContainer singleton. Because getInstance caches
        // wrappers, this runs once per channel object.
        BSWebContainer.getInstance().setGameSdk(absGameSdk);
    }

    /**
     * 每个渠道实例对应一个公共层实例
     */
    public static synchronized GameSdkProxyCommonImp getInstance(AbsGameSdk absGameSdk) {
        // The method is synchronized, so two threads asking for the same channel at once cannot
        // create two wrappers or register the channel twice.
        GameSdkProxyCommonImp instance = INSTANCES.get(absGameSdk);
        if (instance == null) {
            instance = new GameSdkProxyCommonImp(absGameSdk);
            INSTANCES.put(absGameSdk, instance);
        }
        return instance;
    }

    /*------------------------------------Application------------------------------------*/

    @Override
    public void attachBaseContext(Context baseContext) {
        absGameSdk.attachBaseContext(baseContext);
    }

    /**
     * 应用启动：跟踪当前Activity，初始化热修复工具与推送，再通知渠道
     */
    @Override
    public void onApplicationCreated(Application application) {
        // CommonUtils is set up first, then hot fix, then push, and only then is the channel told.
        // The channel's onApplicationCreated therefore runs after the SDK's own setup.
        CommonUtils.init(application);
        HotFixTool.getInstance().init(application);
        UOPushHelper.getInstance().initPush(application);
        absGameSdk.onApplicationCreated(application);
    }

    /**
     * 应用启动后的启动任务：热更新（CobblerTask）在任务容器中执行，结束或出错只记录日志
     */
    public void applicationAttach(Application application) {
        // Builds a group holding only the CobblerTask and runs it. Both outcomes arrive through
        // the listener and are only logged, so a failing task is never reported to the caller.
        TaskGroup startupTasks = new TaskGroup();
        startupTasks.addTask(new CobblerTask(application));
        startupTasks.run(new TaskStateListener() {
            @Override
            public void onFinish() {
                LogUtils.i("startup tasks finished");
            }

            @Override
            public void onError(Throwable e) {
                LogUtils.e("startup tasks failed: " + e);
            }
        });
    }

    /*------------------------------------账号------------------------------------*/

    /**
     * 初始化：先发起配置、热配置与激活请求并初始化云存档，再初始化渠道；渠道成功后经推送授权弹窗
     * （需要时）才把成功交给游戏。
     */
    @Override
    public void init(final Activity activity, final InitListener initListener) {
        // The start event is tracked before anything else, so an init that later fails still has a
        // matching initStart.
        UOTrackUtil.trackInitEvent("initStart");
        // The channel receives the activity before its init is called.
        absGameSdk.setContext(activity);
        BSGameInfo info = BSGameInfo.getInstance();
        // Cloud storage is started with the game's cpId, appId and appkey from BSGameInfo. The
        // archive methods below go through CloudStorageUtil.getInstance().
        CloudStorageUtil.init(activity, info.cpId, info.appId, info.appkey);
        // Config, hot config and activation requests are all issued before absGameSdk.init, and
        // their results are not passed into it.
        ObraTixProxyHelper.getUoSdkConfig(activity);
        ObraTixProxyHelper.getUoSdkHotConfig(activity);
        ObraTixProxyHelper.doUoActivate(activity, "");
        // On success the game's initListener is handed to checkPopAuthDialog instead of being
        // called here. Any success callback the game gets therefore comes from the push helper.
        absGameSdk.init(activity, new InitListener() {
            @Override
            public void onSuccess() {
                UOTrackUtil.trackInitEvent("initSuccess");
                UOPushHelper.getInstance().checkPopAuthDialog(activity, initListener);
            }

            @Override
            public void onFailed(ObraTixError error) {
                // The failure is tracked before the game hears it. For example, code 1001 with
                // message "timeout" is tracked as initFail with {code: "1001", msg: "timeout"},
                // and then the same error object is passed on.
                Map<String, String> map = new HashMap<>();
                map.put("code", String.valueOf(error.getErrorCode()));
                map.put("msg", error.getErrorMessage());
                UOTrackUtil.trackInitEvent("initFail", map);
                initListener.onFailed(error);
            }
        });
    }

    /**
     * 登录成功后把用户交给推送，登出或切换账号时清除推送用户并重置云存档注册
     */
    @Override
    public void setUserListener(final UserStatusListener listener) {
        // The channel only ever calls this wrapper. Login success, logout and switch account do
        // SDK work first, and the other three events pass straight through to the game's listener.
        absGameSdk.setUserListener(new UserStatusListener() {
            @Override
            public void onLoginSuccess(UserParam user) {
                // Push gets the user before the game is told, so the game's onLoginSuccess runs
                // with push already bound to that user.
                UOPushHelper.getInstance().setUser(user);
                listener.onLoginSuccess(user);
            }

            @Override
            public void onLoginFailed(ObraTixError error) {
                listener.onLoginFailed(error);
            }

            @Override
            public void onLogout() {
                // Clearing runs before the game's callback, so any login the game starts in
                // response begins with no push user and a reset cloud storage registration.
                clearUser();
                listener.onLogout();
            }

            @Override
            public void onSwitchAccount() {
                clearUser();
                listener.onSwitchAccount();
            }

            @Override
            public void onUserUpgrade(User user) {
                listener.onUserUpgrade(user);
            }

            @Override
            public void onAccountInvalid() {
                listener.onAccountInvalid();
            }
        });
    }

    /**
     * Shared by logout and switch account. It unbinds push by passing null and resets cloud
     * storage registration.
     */
    private void clearUser() {
        UOPushHelper.getInstance().setUser(null);
        CloudStorageUtil.getInstance().resetRegisterState();
    }

    @Override
    public void login(Activity activity) {
        absGameSdk.login(activity);
    }

    @Override
    public void login(Activity activity, int transport) {
        absGameSdk.login(activity, transport);
    }

    @Override
    public void logout(Activity activity) {
        absGameSdk.logout(activity);
    }

    @Override
    public void switchUser(Activity activity) {
        absGameSdk.switchUser(activity);
    }

    @Override
    public void getUserInfo(UserInfoListener listener) {
        absGameSdk.getUserInfo(listener);
    }

    /**
     * 在当前Activity上打开注销账号说明弹窗，结果经callbackListener返回
     */
    @Override
    public void closeAccountWithUserInfo(String userInfo, CallbackListener callbackListener) {
        // userInfo is not passed on. The channel receives the activity from
        // CommonUtils.getCurrentActivity() because the caller supplies none.
        absGameSdk.closeAccountWithUserInfo(CommonUtils.getCurrentActivity(), callbackListener);
    }

    @Override
    public void exit(Activity activity, ExiterListener exiterListener) {
        absGameSdk.exit(activity, exiterListener);
    }

    /*------------------------------------角色与支付------------------------------------*/

    @Override
    public void setUserExtData(Activity activity, UserExtData data) {
        absGameSdk.setUserExtData(activity, data);
    }

    @Override
    public void notifyZone(Activity activity, String roleID, String roleName, String roleLevel, String extData) {
        absGameSdk.notifyZone(activity, roleID, roleName, roleLevel, extData);
    }

    @Override
    public void createRole(Activity activity, String roleId, String roleName, String roleLevel, String extData) {
        absGameSdk.createRole(activity, roleId, roleName, roleLevel, extData);
    }

    @Override
    public void pay(Activity activity, OrderInfo info, PayListener listener) throws IllegalStateException {
        absGameSdk.pay(activity, info, listener);
    }

    @Override
    public void queryHistoryOrders(Activity activity, int index, int limit, String pageToken, OrderListListener listener) {
        absGameSdk.queryHistoryOrders(activity, index, limit, pageToken, listener);
    }

    @Override
    public ChannelInfo getChannelInfo() {
        return absGameSdk.getChannelInfo();
    }

    /*------------------------------------协议、网页与其他功能------------------------------------*/

    @Override
    public void showUserProtocol(Activity activity, int transport) {
        absGameSdk.showUserProtocol(activity, transport);
    }

    @Override
    public void showPrivacyProtocol(Activity activity, int transport) {
        absGameSdk.showPrivacyProtocol(activity, transport);
    }

    @Override
    public void showUnregisterAccountProtocol(Context context) {
        absGameSdk.showUnregisterAccountProtocol(context);
    }

    @Override
    public String getUdid(Activity activity) {
        return absGameSdk.getUdid(activity);
    }

    @Override
    public void getOaid(OaidListener callback) {
        absGameSdk.getOaid(callback);
    }

    @Override
    public void openWebContainer(Context context, String url, boolean isSelfHeader, Map<String, String> headerMap, boolean isTransparent, CallbackListener listener) {
        absGameSdk.openWebContainer(context, url, isSelfHeader, headerMap, isTransparent, listener);
    }

    @Override
    public void openMiniProgram(String miniProgramAppId, String miniProgramPath) {
        absGameSdk.openMiniProgram(miniProgramAppId, miniProgramPath);
    }

    @Override
    public void scanLoginQRCode(CallbackListener callbackListener) {
        absGameSdk.scanLoginQRCode(callbackListener);
    }

    @Override
    public void fetchUserMessages(CallbackListener callback) {
        absGameSdk.fetchUserMessages(callback);
    }

    /**
     * Not declared in IGameSdkProxyCommon, so callers need this concrete type. All four arguments
     * go to the channel as given.
     */
    public void trackEvent(String category, String action, String label, Map<String, Object> value) {
        absGameSdk.trackEvent(category, action, label, value);
    }

    @Override
    public void trackBIEvent(boolean flag, String eventId, String eventName, Map<String, String> params) {
        absGameSdk.trackBIEvent(flag, eventId, eventName, params);
    }

    /**
     * 屏幕监控事件：action为事件名，屏幕方向放在orientation里一起上报
     */
    public void triggerScreenMonitor(String action, int orientation, Map<String, String> extras) {
        // Copies extras into a new map so the caller's map is not changed. Null extras give a map
        // with only orientation.
        Map<String, String> map = new HashMap<>();
        if (extras != null) {
            map.putAll(extras);
        }
        // Orientation is written after the extras, so an extras key named orientation is
        // overwritten. For example, action "rotate", orientation 2 and extras {a: "1"} upload
        // screenMonitor/rotate with {a: "1", orientation: "2"}.
        map.put("orientation", String.valueOf(orientation));
        UOTrackUtil.uploadEvent("screenMonitor", action, map);
    }

    /**
     * 保存游戏的信号回调
     */
    public void setXSignalCallback(XSignalCallback xSignalCallback) {
        // Replaces any callback set earlier on this wrapper.
        this.xSignalCallback = xSignalCallback;
    }

    public void startPush(PushCallBack pushCallBack) {
        // Goes straight to the push helper without passing through the channel.
        UOPushHelper.getInstance().startPush(pushCallBack);
    }

    @Override
    public void getLocationInfo(Activity activity, LocationManagerCallback callback) {
        absGameSdk.getLocationInfo(activity, callback);
    }

    @Override
    public void requestCalendarPermission(Activity activity, String appName, CallbackListener listener) {
        absGameSdk.requestCalendarPermission(activity, appName, listener);
    }

    @Override
    public void checkCalendarPermission(Activity activity, String appName, CallbackListener callback) {
        absGameSdk.checkCalendarPermission(activity, appName, callback);
    }

    @Override
    public void addCalendarReminder(Activity activity, String appName, String eventDesc, long startTime, long endTime, int minutes, CallbackListener listener) {
        absGameSdk.addCalendarReminder(activity, appName, eventDesc, startTime, endTime, minutes, listener);
    }

    @Override
    public void requestCalendarPermissionAndAddReminder(Activity activity, String appName, String eventDesc, long startTime, long endTime, int minutes, CallbackListener listener) {
        absGameSdk.requestCalendarPermissionAndAddReminder(activity, appName, eventDesc, startTime, endTime, minutes, listener);
    }

    /*------------------------------------云存档------------------------------------*/

    public void openArchiveManager(Activity activity, String title, String subTitle, long syncTime, JalnoVelListener listener) {
        // Archive calls skip the channel and go to CloudStorageUtil. Each result is wrapped in a
        // new ArchiveListener, so the game always receives JalnoVelListener callbacks.
        CloudStorageUtil.getInstance().openArchiveManager(activity, title, subTitle, syncTime, new ArchiveListener(listener));
    }

    public void uploadArchive(Activity activity, String title, String subTitle, long syncTime, String saveName, JalnoVelListener listener) {
        CloudStorageUtil.getInstance().uploadArchive(activity, title, subTitle, syncTime, saveName, new ArchiveListener(listener));
    }

    public void downloadArchive(Activity activity, String uuid, String md5, JalnoVelListener listener) {
        // CloudStorageUtil writes the archive to a file path: the file named by its md5 in the app's files.
        String filePath = new File(activity.getFilesDir(), "cloud_archive/" + md5).getPath();
        // The md5 becomes the file name under cloud_archive, so downloads of archives with the
        // same md5 are given the same path.
        CloudStorageUtil.getInstance().downloadArchive(activity, uuid, filePath, new ArchiveListener(listener));
    }

    public void fetchArchiveInfo(Activity activity, JalnoVelListener listener) {
        CloudStorageUtil.getInstance().fetchArchiveInfo(activity, new ArchiveListener(listener));
    }

    public void deleteArchive(Activity activity, String target, JalnoVelListener listener) {
        CloudStorageUtil.getInstance().deleteArchive(activity, target, new ArchiveListener(listener));
    }

    /**
     * 把云存档结果转给游戏的JalnoVelListener，错误只保留错误码与描述
     */
    private static final class ArchiveListener implements CommonListener, CallbackListener {

        /**
         * The game's listener. Success bundles reach it unchanged.
         */
        private final JalnoVelListener listener;

        /**
         * Private, so only this class builds these adapters. Each archive call creates a fresh
         * one.
         */
        private ArchiveListener(JalnoVelListener listener) {
            this.listener = listener;
        }

        @Override
        public void onSuccess(Bundle bundle) {
            listener.onSuccess(bundle);
        }

        @Override
        public void onFailed(ObraTixError error) {
            // Only the error code and message are copied into a new JalnoVelError.
            listener.onFailed(new JalnoVelError(error.getErrorCode(), error.getErrorMessage()));
        }
    }

    /*------------------------------------Activity生命周期------------------------------------*/

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        // The launching intent is checked here and later intents in onNewIntent, so both a fresh
        // start and a reused activity reach UOPushHelper before the channel.
        UOPushHelper.handleNotificationClick(activity.getIntent());
        absGameSdk.onCreate(activity, savedInstanceState);
    }

    @Override
    public void onStart(Activity activity) {
        absGameSdk.onStart(activity);
    }

    @Override
    public void onRestart(Activity activity) {
        absGameSdk.onRestart(activity);
    }

    /**
     * 回到前台时告知推送（清除桌面角标），再通知渠道
     */
    @Override
    public void onResume(Activity activity) {
        // Push is told before the channel's onResume runs.
        UOPushHelper.reportForeground();
        absGameSdk.onResume(activity);
    }

    @Override
    public void onPause(Activity activity) {
        absGameSdk.onPause(activity);
    }

    @Override
    public void onStop(Activity activity) {
        absGameSdk.onStop(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        absGameSdk.onDestroy(activity);
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        // The new intent goes to push handling first and is then passed unchanged to the channel.
        UOPushHelper.handleNotificationClick(intent);
        absGameSdk.onNewIntent(activity, intent);
    }

    @Override
    public void onSaveInstanceState(Activity activity, Bundle outState) {
        absGameSdk.onSaveInstanceState(activity, outState);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        absGameSdk.onActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        absGameSdk.onConfigurationChanged(activity, newConfig);
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        absGameSdk.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    /*------------------------------------闪屏生命周期------------------------------------*/

    @Override
    public boolean onSplashCreate(Activity activity, Bundle savedInstanceState) {
        // The channel's boolean result is returned unchanged.
        return absGameSdk.onSplashCreate(activity, savedInstanceState);
    }

    @Override
    public void onSplashStart(Activity activity) {
        absGameSdk.onSplashStart(activity);
    }

    @Override
    public void onSplashRestart(Activity activity) {
        absGameSdk.onSplashRestart(activity);
    }

    @Override
    public void onSplashResume(Activity activity) {
        absGameSdk.onSplashResume(activity);
    }

    @Override
    public void onSplashPause(Activity activity) {
        absGameSdk.onSplashPause(activity);
    }

    @Override
    public void onSplashStop(Activity activity) {
        absGameSdk.onSplashStop(activity);
    }

    @Override
    public void onSplashDestroy(Activity activity) {
        absGameSdk.onSplashDestroy(activity);
    }

    @Override
    public void onSplashNewIntent(Activity activity, Intent intent) {
        absGameSdk.onSplashNewIntent(activity, intent);
    }

    @Override
    public void onSplashSaveInstanceState(Activity activity, Bundle outState) {
        absGameSdk.onSplashSaveInstanceState(activity, outState);
    }

    @Override
    public void onSplashActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        absGameSdk.onSplashActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public void onSplashConfigurationChanged(Activity activity, Configuration newConfig) {
        absGameSdk.onSplashConfigurationChanged(activity, newConfig);
    }
}
