/*
 * Single shared entry point for the push library. initPush stores the Application and checks that
 * the library and its three config strings are present. If so, it initializes PushService with
 * UOPushParamsImpl and a shared UOPushCallBackImpl. The static isInitGSPush flag then gates every
 * other call, so each one does nothing until initPush succeeds. startPush must come after
 * initPush, as it reads the stored Application and callback. UOPushParamsImpl reads the user set
 * here when the library asks for a user id.
 */
package com.obratix.android.uo.push;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.obratix.android.uo.shell.callback.InitListener;
import com.obratix.android.uo.utils.LogUtils;
import com.obratix.android.uo.utils.ResourceUtil;
import com.obratix.android.uo.utils.UOTrackUtil;
import com.gs.push.core.PushService;
import com.jalnovel.android.main.shell.model.User;

public class UOPushHelper {

    /**
     * Makes startPush start the library only once per helper; startPushDefault itself does not
     * check this flag.
     */
    private boolean isStartDefault = false;// 默认不启动
    /**
     * Static so the static helpers below can test it without the instance.
     */
    private static boolean isInitGSPush = false; // 是否支持push
    public static final String CALLBACK_PUSH_AUTHDIALOG = "cb_push_authdialog";
    private Application mApplication;
    private UOPushCallBackImpl pushCallBack;
    public static int uoPushSetting = 0;// 非0时不弹push设置窗口
    public InitListener mInitListener;

    private UOPushHelper() {

    }

    private static volatile UOPushHelper instance = null;

    /**
     * Double-checked locking; the volatile field makes the new instance visible to other threads
     * once it is assigned.
     */
    public static UOPushHelper getInstance() {
        if (instance == null) {
            synchronized (UOPushHelper.class) {
                if (instance == null) {
                    instance = new UOPushHelper();
                }
            }
        }
        return instance;
    }

    public User mUser;

    public void setUser(User user) {
        this.mUser = user;
    }

    public User getUser() {
        return mUser;
    }

    /**
     * 初始化推送
     */
    public void initPush(Application application) {
        this.mApplication = application;
        LogUtils.i("PUSH::initPush--1");
        // If the check fails, the flag stays false and all the push calls below become no-ops.
        if (checkGSPushCoreLib(this.mApplication)) {
            LogUtils.i("PUSH::initPush--2");
            isInitGSPush = true;
            // The callback is reused across repeated initPush calls, so a listener already given
            // by startPush stays attached.
            if (pushCallBack == null)
                pushCallBack = new UOPushCallBackImpl();
            // 初始化
            PushService.initPush(new UOPushParamsImpl(application), pushCallBack);
            LogUtils.i("PUSH::initPush--3");
        }
    }

    public void startPush(PushCallBack cpPushListener) {
        LogUtils.i("PUSH::startPush--1");
        UOTrackUtil.trackPushEvent("startPush1");
        // Before initPush, mApplication is null and the check returns false, so nothing starts.
        if (checkGSPushCoreLib(mApplication)) {
            UOTrackUtil.trackPushEvent("startPush2");
            LogUtils.i("PUSH::startPush--2");
            if (isInitGSPush) {
                LogUtils.i("PUSH::startPush--3");
                // pushCallBack is non-null here because isInitGSPush is only set after initPush
                // creates it.
                pushCallBack.setCpPushListener(cpPushListener);
                UOTrackUtil.trackPushEvent("startPush3");
                if (!isStartDefault) {
                    startPushDefault();
                    UOTrackUtil.trackPushEvent("startPush4");
                    LogUtils.i("PUSH::startPush--4");
                }
            }
            LogUtils.i("PUSH::startPush--5");
        }
    }

    /**
     * 默认push启动
     */
    public void startPushDefault() {
        if (isInitGSPush) {
            isStartDefault = true;
            PushService.startPush();
        }
    }

    /**
     * The listener is kept for UOPushAuthActivity.onDestroy. The prompt opens only when push is
     * initialized and notifications are off; both other branches call onSuccess immediately.
     */
    public void checkPopAuthDialog(Context context, InitListener initListener) {
        this.mInitListener = initListener;
        // Any non-zero value skips the prompt, even when notifications are off.
        if (uoPushSetting != 0) {
            LogUtils.i("initSucc.pushdialog.1--");
            initListener.onSuccess();
        } else if (isInitGSPush && !isNotificationAuth(context)) {
            //通知未授权，弹起授权Activity
            Intent intent = new Intent(context, UOPushAuthActivity.class);
            // No new-task flag is added, so context should be an Activity; Android requires that
            // flag when an activity is started from any other context.
            context.startActivity(intent);
        } else {
            LogUtils.i("initSucc.pushdialog.2--");
            initListener.onSuccess();

        }
    }

    /**
     * 查询通知授权状态：true 表示通知已开启
     */
    public boolean isNotificationAuth(Context context) {
        if (isInitGSPush) {
            boolean isAuth = PushService.isNotificationAuth();
            LogUtils.i("PUSH::isNotificationAuth=" + isAuth);
            return isAuth;
        }
        // An uninitialized library reports false here, but checkPopAuthDialog tests isInitGSPush
        // first, so this result does not open the prompt.
        return false;
    }


    /**
     * 刷新用户push信息
     */
    public static void triggerUpdateUserInfo(boolean isStartPush) {
        if (isInitGSPush) {
            PushService.triggerUpdateUserInfo(isStartPush);
        }
    }

    /**
     * 点击通知打开的Activity把intent交给推送，自定义内容经回调到游戏
     */
    public static void handleNotificationClick(Intent intent) {
        if (isInitGSPush) {
            PushService.handleNotificationClick(intent);
        }
    }

    /**
     * 上报App到前台
     */
    public static void reportForeground() {
        if (isInitGSPush) {
            PushService.reportForeground();
        }
    }


    /**
     * 验证Push库
     */
    public boolean checkGSPushCoreLib(Application application) {
        if (application == null) {
            LogUtils.e("push:application is null");
            return false;
        }
        boolean hasParam = false;
        try {
            String appId = application.getString(ResourceUtil.getStringId(application, "push_gsc_appid"));
            String appKey = application.getString(ResourceUtil.getStringId(application, "push_gsc_appkey"));
            String secretKey = application.getString(ResourceUtil.getStringId(application, "push_gsc_secretkey"));
            // All three strings must be non-empty; a single blank value returns false before the
            // class check.
            if (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(appKey) && !TextUtils.isEmpty(secretKey)) {
                hasParam = true;
            }

            LogUtils.i("push:check push param:" + hasParam);

            if (!hasParam) {
                LogUtils.i("push:no push param");
                return false;
            }

            // Confirms the library is on the classpath. If it is absent, the lookup throws, the
            // error is caught below and false is returned, as with any failure reading the three
            // resources.
            Class.forName("com.gs.push.core.PushService");
            return true;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }
}
