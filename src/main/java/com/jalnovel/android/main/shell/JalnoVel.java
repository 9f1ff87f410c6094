/*
 * Gets the real SDK from GameSdkRealGameSdkFactory inside each method, so each call reaches
 * whatever instance the factory returns at that moment. Most methods pass their arguments straight
 * through. init, pay and exit wrap the game's callbacks in IJalnoVel listeners and rename each
 * outcome; pay also turns a success into a JalnoVelError. The class is a singleton created on
 * first use behind a private constructor.
 */
package com.jalnovel.android.main.shell;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.jalnovel.android.baselib.model.JalnoVelError;
import com.jalnovel.android.main.shell.base.IApplicationLifecycleCallback;
import com.jalnovel.android.main.shell.base.IJalnoVel;
import com.jalnovel.android.main.shell.bridge.GameSdkRealGameSdkFactory;
import com.jalnovel.android.main.shell.callback.ExitCallback;
import com.jalnovel.android.main.shell.callback.ExiterListener;
import com.jalnovel.android.main.shell.callback.InitCallback;
import com.jalnovel.android.main.shell.callback.InitListener;
import com.jalnovel.android.main.shell.callback.PayListener;
import com.jalnovel.android.main.shell.callback.PaymentCallback;
import com.jalnovel.android.main.shell.callback.UserListener;
import com.jalnovel.android.main.shell.model.GameData;
import com.jalnovel.android.main.shell.model.OrderInfo;
import com.jalnovel.android.main.shell.model.PayResult;

/**
 * 游戏调用的SDK入口。每个调用都转发给GameSdkRealGameSdkFactory提供的真正SDK实例，
 * 并把游戏的回调转换为IJalnoVel的监听。
 */
public class JalnoVel {

    /**
     * 支付成功时回给游戏的结果码与描述
     */
    private static final int PAY_SUCCESS_CODE = 0;
    private static final String PAY_SUCCESS_MESSAGE = "购买成功";

    private JalnoVel() {
    }

    public static JalnoVel getInstance() {
        return SingletonClassInstance.INSTANCE;
    }

    /**
     * Holder idiom: the JVM creates INSTANCE on the first getInstance call, and class
     * initialization runs only once, even with concurrent callers.
     */
    private static class SingletonClassInstance {
        private static final JalnoVel INSTANCE = new JalnoVel();
    }

    /**
     * The instance is not cached, so a change in the factory takes effect on the next call.
     */
    private IJalnoVel getRealGameSdk() {
        return GameSdkRealGameSdkFactory.getInstance().getRealGameSdk();
    }

    /**
     * 应用创建时通知SDK；真正的SDK实现IApplicationLifecycleCallback时才转发
     */
    public void onApplicationCreated(Application application) {
        IJalnoVel gameSdk = getRealGameSdk();
        // An SDK that does not implement the callback interface gets no application notice, and
        // nothing is reported back.
        if (gameSdk instanceof IApplicationLifecycleCallback) {
            ((IApplicationLifecycleCallback) gameSdk).onApplicationCreated(application);
        }
    }

    public void init(Activity activity, final InitCallback initCallback) {
        // Maps onSuccess to onInitSuccess and onFailed to onInitFailed, passing the error object
        // unchanged.
        getRealGameSdk().init(activity, new InitListener() {
            @Override
            public void onSuccess() {
                initCallback.onInitSuccess();
            }

            @Override
            public void onFailed(JalnoVelError error) {
                initCallback.onInitFailed(error);
            }
        });
    }

    public void setUserListener(UserListener userListener) {
        getRealGameSdk().setUserListener(userListener);
    }

    public void login(Activity activity) {
        getRealGameSdk().login(activity);
    }

    public void logout(Activity activity) {
        getRealGameSdk().logout(activity);
    }

    /**
     * All role fields, including the level, are strings and reach the real SDK unchanged;
     * notifyZone takes the same five values.
     */
    public void createRole(Activity activity, String roleID, String roleName, String roleLevel, String zoneID) {
        getRealGameSdk().createRole(activity, roleID, roleName, roleLevel, zoneID);
    }

    public void notifyZone(Activity activity, String roleID, String roleName, String roleLevel, String zoneID) {
        getRealGameSdk().notifyZone(activity, roleID, roleName, roleLevel, zoneID);
    }

    public void notifyGameData(Activity activity, GameData gameData) {
        getRealGameSdk().notifyGameData(activity, gameData);
    }

    /**
     * 成功与失败都以JalnoVelError回给游戏：成功时为PAY_SUCCESS_CODE和PAY_SUCCESS_MESSAGE。
     */
    public void pay(Activity activity, OrderInfo orderInfo, final PaymentCallback paymentCallback) {
        getRealGameSdk().pay(activity, orderInfo, new PayListener() {
            @Override
            public void onSuccess(PayResult payResult) {
                // The PayResult is not passed on; the game receives only the fixed code and text.
                paymentCallback.onPayResult(new JalnoVelError(PAY_SUCCESS_CODE, PAY_SUCCESS_MESSAGE));
            }

            @Override
            public void onFailed(JalnoVelError error) {
                // Failures pass the SDK's own error object through unchanged.
                paymentCallback.onPayResult(error);
            }
        });
    }

    /**
     * 渠道确认退出时由游戏结束进程（onGameExit）；渠道没有退出界面时交给onSDKExit。
     */
    public void exit(Activity activity, final ExitCallback exitCallback) {
        getRealGameSdk().exit(activity, new ExiterListener() {
            @Override
            public void onExit() {
                exitCallback.onGameExit();
            }

            @Override
            public void onNo3rdExiterProvide() {
                exitCallback.onSDKExit();
            }
        });
    }

    /**
     * The lifecycle forwards from here to the end give the real SDK the same Activity and
     * arguments, with no checks or state of their own.
     */
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        getRealGameSdk().onCreate(activity, savedInstanceState);
    }

    public void onStart(Activity activity) {
        getRealGameSdk().onStart(activity);
    }

    public void onResume(Activity activity) {
        getRealGameSdk().onResume(activity);
    }

    public void onPause(Activity activity) {
        getRealGameSdk().onPause(activity);
    }

    public void onStop(Activity activity) {
        getRealGameSdk().onStop(activity);
    }

    public void onDestroy(Activity activity) {
        getRealGameSdk().onDestroy(activity);
    }

    public void onSaveInstanceState(Activity activity, Bundle outState) {
        getRealGameSdk().onSaveInstanceState(activity, outState);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        getRealGameSdk().onActivityResult(activity, requestCode, resultCode, data);
    }
}
