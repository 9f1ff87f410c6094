/*
 * Adapts one shell SDK object, obtained from GameSdkProxyCommonImp.getInstance with the AbsGameSdk
 * given to the constructor, to the six JalnoVel-side interfaces the class implements. A game call
 * arrives here and is forwarded to gameSdk. Each shell callback is wrapped in an anonymous
 * listener that passes results to the game's listener types and rebuilds errors from their code
 * and message. The only state kept is the init gate (isFirstInited and mInitActivity); logout,
 * switchUser and the shell's logout and switch-account callbacks clear it. onApplicationCreated
 * loads BSGameInfo, which notifyZone and createRole later read for the server id and name.
 */
package com.obratix.android.uo;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Bundle;

import com.base.commonlib.bridge.LocationInfo;
import com.base.commonlib.bridge.LocationManagerCallback;
import com.base.commonlib.toast.ToastUtils;
import com.obratix.android.uo.callback.CallbackListener;
import com.obratix.android.uo.callback.OaidListener;
import com.obratix.android.uo.model.UserParam;
import com.obratix.android.uo.push.PushCallBack;
import com.obratix.android.uo.shell.callback.UserStatusListener;
import com.obratix.android.uo.shell.model.ObraTixError;
import com.obratix.android.uo.shell.model.UserExtData;
import com.obratix.android.uo.utils.LogUtils;
import com.gs.events.EventListener;
import com.gs.events.GsLogicEventHelper;
import com.jalnovel.android.accountmgr.ext.base.IJalnoVelAccountMrgExt;
import com.jalnovel.android.accountmgr.ext.listener.IMessageCountArrivedListener;
import com.jalnovel.android.baselib.callback.JalnoVelListener;
import com.jalnovel.android.baselib.model.JalnoVelError;
import com.jalnovel.android.cloudstorage.ext.base.IJalnoVelCloudStorageExt;
import com.jalnovel.android.main.shell.base.IApplicationLifecycleCallback;
import com.jalnovel.android.main.shell.base.IJalnoVel;
import com.jalnovel.android.main.shell.base.ISplashActivityLifecycle;
import com.jalnovel.android.main.shell.callback.ExiterListener;
import com.jalnovel.android.main.shell.callback.InitListener;
import com.jalnovel.android.main.shell.callback.MessageCallback;
import com.jalnovel.android.main.shell.callback.OrderListListener;
import com.jalnovel.android.main.shell.callback.PayListener;
import com.jalnovel.android.main.shell.callback.UserInfoListener;
import com.jalnovel.android.main.shell.callback.UserListener;
import com.jalnovel.android.main.shell.callback.XSignalCallback;
import com.jalnovel.android.main.shell.model.ChannelInfo;
import com.jalnovel.android.main.shell.model.GameData;
import com.jalnovel.android.main.shell.model.HistoryOrderModel;
import com.jalnovel.android.main.shell.model.LegacyGameInfo;
import com.jalnovel.android.main.shell.model.OrderInfo;
import com.jalnovel.android.main.shell.model.PayResult;
import com.jalnovel.android.main.shell.model.TrackType;
import com.jalnovel.android.main.shell.model.User;
import com.jalnovel.android.misc.ext.base.IJalnoVelMiscExt;
import com.jalnovel.android.misc.ext.callback.LiveShareActionCallback;
import com.jalnovel.android.misc.ext.callback.LiveVideoActionCallback;
import com.jalnovel.android.misc.ext.callback.ShareResultListener;
import com.jalnovel.android.misc.ext.model.GameRecaptchaWindType;
import com.jalnovel.android.misc.ext.model.SceneOrientation;
import com.jalnovel.android.misc.ext.model.ShareParam;
import com.jalnovel.android.misc.ext.model.SharePlatform;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This adapter exposes gameSdk through the IJalnoVel interfaces. Most methods forward directly to
 * gameSdk, converting each ObraTixError into a JalnoVelError that carries only the error code and
 * the message. Methods with empty bodies never call their listeners.
 */
public class GameSdkProxyAdapter implements IJalnoVel, IJalnoVelAccountMrgExt, ISplashActivityLifecycle, IJalnoVelMiscExt, IApplicationLifecycleCallback, IJalnoVelCloudStorageExt {

    private String TAG = "GameSdkProxyAdapter::";

    /**
     * Assigned once in the constructor and never reassigned in this class; every forwarding call
     * below goes through this one object.
     */
    protected GameSdkProxyCommonImp gameSdk;

    // 防止重复调用init，登出、切换账号后重置
    private boolean isFirstInited = false;

    /**
     * Compared by reference in init together with isFirstInited. It is replaced on each init that
     * gets past the gate and is never set back to null in this class.
     */
    private Context mInitActivity = null;

    public GameSdkProxyAdapter(AbsGameSdk originGameSdk) {

        // Only the object returned by getInstance is kept; originGameSdk itself is not stored in a
        // field.
        gameSdk = GameSdkProxyCommonImp.getInstance(originGameSdk);

    }

    /**
     * Init runs at most once per login session and activity; see isFirstInited. The activity is
     * kept in mInitActivity, so a re-created activity initialises again.
     */
    @Override
    public void init(Activity activity, final InitListener initListener) {

        LogUtils.e("GameSdkProxyAdapter.init|" + this);
        // A repeated init from the same activity returns here without ever calling initListener.
        // A caller that waits on this listener for a second init gets no callback; after a failed
        // init the gate is open again, so a retry runs.
        if (isFirstInited && activity == mInitActivity) {
            LogUtils.e("GameSdkProxyAdapter.init.已初始化过，不进行重复初始化");
            return;
        }
        // The flag is set before the asynchronous init result arrives, so a second call while
        // init runs is skipped. A failed init clears it again.
        isFirstInited = true;

        // Stored before gameSdk.init starts, so a second call from the same activity during the
        // asynchronous init already matches both conditions of the gate and returns early.
        mInitActivity = activity;


        // The init listener is wrapped here, so the game sees the shell's success and failure
        // translated into JalnoVel types.
        gameSdk.init(activity, new com.obratix.android.uo.shell.callback.InitListener() {
            @Override
            public void onSuccess() {
                LogUtils.i("adapter.initSucc1--");
                // On success the flag stays true, so later init calls from this same activity
                // return early until logout, switchUser or a logout or switch-account callback
                // clears it.
                initListener.onSuccess();

            }

            @Override
            public void onFailed(ObraTixError error) {
                LogUtils.i("adapter.initFailed1--");
                // Cleared before the error is forwarded, so a retry made from inside
                // initListener.onFailed already passes the gate and runs a fresh init.
                isFirstInited = false;
                initListener.onFailed(new JalnoVelError(error.getErrorCode(), error.getErrorMessage()));
            }
        });


    }


    @Override
    public void setUserListener(final UserListener userListener) {
        // Only this wrapper connects shell user events to the init gate, so the resets in onLogout
        // and onSwitchAccount happen only after setUserListener has been called. Each call
        // registers a new wrapper around the given listener.
        gameSdk.setUserListener(new UserStatusListener() {
            @Override
            public void onLoginSuccess(UserParam userParam) {
                LogUtils.e("adapter onLoginSuccess");
                // The UserParam produced by the shell reaches the game listener as the same
                // object; no fields are copied or converted.
                userListener.onLoginSuccess(userParam);
            }

            @Override
            public void onLoginFailed(ObraTixError error) {
                LogUtils.e("adapter onLoginFailed : " + (error.toString()));

                userListener.onLoginFailed(new JalnoVelError(error.getErrorCode(), error.getErrorMessage()));
            }

            @Override
            public void onLogout() {
                // The game listener is called first and the gate is cleared afterwards, so an init
                // called from inside onLogout with the stored activity still sees the flag set and
                // returns early.
                userListener.onLogout();
                isFirstInited = false;
            }

            @Override
            public void onSwitchAccount() {
                // Same order as onLogout: the reset of isFirstInited happens only after the game's
                // onSwitchAccount returns.
                userListener.onSwitchAccount();
                isFirstInited = false;
            }

            @Override
            public void onUserUpgrade(User user) {
                userListener.onUserUpgrade(user);
            }

            @Override
            public void onAccountInvalid() {
                userListener.onAccountInvalid();
            }
        });
    }

    @Override
    public void login(Activity activity) {
        LogUtils.e("login");

        gameSdk.login(activity);
    }

    @Override
    public void login(Activity activity, int id) {
        LogUtils.e("login type = " + id);

        // The id is passed on unchanged; what each value selects is decided by gameSdk.login.
        gameSdk.login(activity, id);
    }

    @Override
    public void logout(Activity activity) {
        // The gate is cleared as soon as the logout request has been issued, not when it
        // completes; if the shell later reports onLogout, that callback clears it again.
        gameSdk.logout(activity);
        isFirstInited = false;
    }

    @Override
    public void getUserInfo(final UserInfoListener userInfoListener) {

        gameSdk.getUserInfo(new com.obratix.android.uo.shell.callback.UserInfoListener() {

            @Override
            public void onSuccess(User user) {
                userInfoListener.onSuccess(user);
            }

            @Override
            public void onFailed(ObraTixError error) {
                userInfoListener.onFailed(new JalnoVelError(error.getErrorCode(), error.getErrorMessage()));
            }
        });

    }

    @Override
    public void closeAccount(String
                                     gameParams, final JalnoVelListener callback) {

        // gameParams goes to closeAccountWithUserInfo as given; on success the response is
        // rewritten below before the game sees it.
        gameSdk.closeAccountWithUserInfo(gameParams, new CallbackListener() {
            @Override
            public void onSuccess(Bundle response) {
                // A null response becomes an empty Bundle, so callback.onSuccess never receives
                // null; an empty Bundle has no data key and is passed on unchanged.
                if (response == null) {
                    response = new Bundle();
                }
                // 缺少 voucher_no 时补充默认值
                String data = response.getString("data");
                // Only a data value that parses as a JSON object is changed. With no data key the
                // block is skipped, and text that is not a JSON object ends in the catch.
                if (data != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        // For example data {"ok":1} gains a voucher_no entry holding the string
                        // "0", not a number. Any voucher_no already present is kept whatever its
                        // value.
                        if (!jsonObject.has("voucher_no")) {
                            jsonObject.put("voucher_no", "0");
                        }
                        LogUtils.e("json = " + jsonObject);
                        // The rewritten JSON text replaces the original data value in the same
                        // Bundle that is then handed to the callback.
                        response.putString("data", jsonObject.toString());
                    } catch (JSONException e) {
                        // A parse failure is only printed; the success callback below still fires
                        // with the data string as it was received.
                        e.printStackTrace();
                    }
                }

                callback.onSuccess(response);
            }

            @Override
            public void onFailed(ObraTixError error) {
                // A null error is mapped to code -104 with a fixed message, so callback.onFailed
                // always receives a non-null JalnoVelError.
                if (error != null) {
                    callback.onFailed(new JalnoVelError(error.getErrorCode(), error.getErrorMessage()));
                } else {
                    callback.onFailed(new JalnoVelError(-104, "注销失败"));
                }
            }
        });


    }

    @Override
    public void showCustomerService(Activity activity, String roleId,
                                    String roleName, String gameParams) {

        // Only the role id and role name come from the caller; gameParams is not used here.
        Map<String, String> params = new HashMap<>();
        params.put("role_id", roleId);
        params.put("role_name", roleName);
        // The orientation sent to the web container is fixed to portrait whatever the device is
        // doing.
        params.put("device_orientation", "portrait");
        // The two true flags fill the isFullScreen and needHideClose positions, and the listener
        // is null, so this overload reports no result back to its caller.
        gameSdk.openWebContainer(activity, "https://game.sdkvendor.example/sdk/aihelp/", true, params, true, null);
    }

    @Override
    public void showCustomerService(final Activity activity, final boolean isFullScreen, final Map<String, String> params, final boolean needHideClose, final JalnoVelListener listener) {

        // Same fixed address as the four-argument overload, but the caller's flags and params are
        // used as given and the outcome is relayed to listener.
        gameSdk.openWebContainer(activity, "https://game.sdkvendor.example/sdk/aihelp/", isFullScreen, params, needHideClose, new CallbackListener() {
            @Override
            public void onSuccess(Bundle bundle) {
                listener.onSuccess(bundle);
            }

            @Override
            public void onFailed(ObraTixError obraTixError) {
                listener.onFailed(new JalnoVelError(obraTixError.getErrorCode(), obraTixError.getErrorMessage()));

            }
        });
    }

    @Override
    public void pay(Activity activity, OrderInfo orderInfo,
                    final PayListener payListener) throws IllegalStateException {

        // PayResult passes through unchanged and only failures are rebuilt. No line in this method
        // throws IllegalStateException itself; the declared throws clause covers only what
        // gameSdk.pay may throw.
        gameSdk.pay(activity, orderInfo, new com.obratix.android.uo.shell.callback.PayListener() {
            @Override
            public void onSuccess(PayResult payResult) {
                payListener.onSuccess(payResult);
            }

            @Override
            public void onFailed(ObraTixError error) {
                payListener.onFailed(new JalnoVelError(error.getErrorCode(), error.getErrorMessage()));

            }
        });
    }

    @Override
    public void manageSub(Activity activity, String gameParams) {
        // No call reaches gameSdk; gameParams is ignored and the user only sees a not-supported
        // toast.
        ToastUtils.showToast("暂不支持该功能");
    }

    @Override
    public void queryHistoryOrders(Activity context, int page, int size,
                                   String cursor, final OrderListListener callback) {

        // page, size and cursor reach the shell as given, and models, hasMore and nextCursor come
        // back unchanged, so any paging rules are the shell's.
        gameSdk.queryHistoryOrders(context, page, size, cursor, new com.obratix.android.uo.shell.callback.OrderListListener() {
            @Override
            public void onSuccess(List<HistoryOrderModel> models, boolean hasMore, String nextCursor) {
                callback.onSuccess(models, hasMore, nextCursor);
            }

            @Override
            public void onFailed(ObraTixError error) {
                callback.onFailed(new JalnoVelError(error.getErrorCode(), error.getErrorMessage()));
            }
        });


    }

    @Override
    public void notifyZone(Activity activity, String roleID, String roleName,
                           String roleLevel, String zoneID) {

        // Server id and name are read from BSGameInfo, not from the arguments, so they hold what
        // onApplicationCreated loaded from the manifest; zoneID travels in its own position after
        // roleLevel.
        gameSdk.setUserExtData(activity, new UserExtData(UserExtData.Type.EnterServer, roleID, roleName, BSGameInfo.getInstance().serverId, BSGameInfo.getInstance().serverName, roleLevel, zoneID));


    }

    @Override
    public void createRole(Activity activity, String roleID, String roleName,
                           String roleLevel, String zoneID) {

        // Built exactly as in notifyZone; only the event type differs, CreateRole instead of
        // EnterServer.
        gameSdk.setUserExtData(activity, new UserExtData(UserExtData.Type.CreateRole, roleID, roleName, BSGameInfo.getInstance().serverId, BSGameInfo.getInstance().serverName, roleLevel, zoneID));
    }

    @Override
    public ChannelInfo getChannelInfo() {

        return gameSdk.getChannelInfo();
    }

    @Override
    public void switchUser(Activity activity) {
        // As with logout, isFirstInited is cleared right after the request is issued rather than
        // when the switch completes.
        gameSdk.switchUser(activity);
        isFirstInited = false;
    }


    @Override
    public void exit(Activity activity, final ExiterListener exiterListener) {

        // Both shell outcomes map one to one onto the game's ExiterListener; nothing is added or
        // filtered.
        gameSdk.exit(activity, new com.obratix.android.uo.shell.callback.ExiterListener() {
            @Override
            public void onExit() {
                exiterListener.onExit();
            }

            @Override
            public void onNo3rdExiterProvide() {
                exiterListener.onNo3rdExiterProvide();
            }
        });
    }

    @Override
    public void showUserProtocol(Activity activity, int resId) {
        gameSdk.showUserProtocol(activity, resId);
    }

    @Override
    public void showPrivacyProtocol(Activity activity, int resId) {
        gameSdk.showPrivacyProtocol(activity, resId);
    }

    @Override
    public String getDeviceId(Activity context) {
        // The device id is whatever gameSdk.getUdid returns for this activity; no caching happens
        // here.
        return gameSdk.getUdid(context);
    }

    @Override
    public void trackEvent(Context context, TrackType type, String category, String action, String label, Map<String, Object> extra) {
        // context and type are dropped; only category, action, label and extra reach the shell.
        gameSdk.trackEvent(category, action, label, extra);

    }


    @Override
    public void trackEvent(Context context, TrackType type, String eventName, Map<String, Object> extra) {
        // The single-name form is mapped onto the four-part call with empty strings for action and
        // label, so an event named login is sent as (login, "", "", extra).
        gameSdk.trackEvent(eventName, "", "", extra);

    }

    @Override
    public void getLocationInfo(Activity activity, final JalnoVelListener listener) {
        gameSdk.getLocationInfo(activity, new LocationManagerCallback() {
            @Override
            public void onLocationCallback(String code, LocationInfo info) {
                // With a null listener the result is dropped. Otherwise onSuccess is the only
                // method ever called, and the outcome is carried in the code entry.
                if (listener != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("code", code);
                    // When info is null only code is present; the five location keys are then
                    // absent from the Bundle rather than empty.
                    if (info != null) {
                        bundle.putString("country", info.getCountry());
                        bundle.putString("province", info.getProvince());
                        bundle.putString("city", info.getCity());
                        bundle.putString("city_geocode", info.getCity_geocode());
                        bundle.putString("permission_granted", info.getPermission_granted());
                    }
                    listener.onSuccess(bundle);
                }
            }
        });
    }

    @Override
    public void requestCalendarPermission(Activity act, String permissionSourceInfo, final JalnoVelListener listener) {
        // This and the three calendar methods below share one pattern: the Bundle on success is
        // passed through and a failure is rebuilt from its code and message.
        gameSdk.requestCalendarPermission(act, permissionSourceInfo, new CallbackListener() {
            @Override
            public void onSuccess(Bundle response) {
                listener.onSuccess(response);
            }

            @Override
            public void onFailed(ObraTixError error) {
                listener.onFailed(new JalnoVelError(error.getErrorCode(), error.getErrorMessage()));
            }
        });
    }

    @Override
    public void checkCalendarPermission(Activity act, String permissionSourceInfo, final JalnoVelListener listener) {
        gameSdk.checkCalendarPermission(act, permissionSourceInfo, new CallbackListener() {
            @Override
            public void onSuccess(Bundle response) {
                listener.onSuccess(response);
            }

            @Override
            public void onFailed(ObraTixError error) {
                listener.onFailed(new JalnoVelError(error.getErrorCode(), error.getErrorMessage()));
            }
        });
    }

    @Override
    public void addCalendarReminder(Activity act, String reminderTitle, String reminderDesc, long startMillis, long endMillis, int advanceTime, final JalnoVelListener listener) {
        // startMillis, endMillis and advanceTime are forwarded without any check here; any range
        // rules between them are applied by the shell.
        gameSdk.addCalendarReminder(act, reminderTitle, reminderDesc, startMillis, endMillis, advanceTime, new CallbackListener() {
            @Override
            public void onSuccess(Bundle response) {
                listener.onSuccess(response);
            }

            @Override
            public void onFailed(ObraTixError error) {
                listener.onFailed(new JalnoVelError(error.getErrorCode(), error.getErrorMessage()));
            }
        });
    }

    @Override
    public void requestCalendarPermissionAndAddReminder(Activity act, String reminderTitle, String reminderDesc, long startMillis, long endMillis, int advanceTime, final JalnoVelListener listener) {
        // Permission request and reminder creation are one shell call, so the listener receives a
        // single result covering both steps.
        gameSdk.requestCalendarPermissionAndAddReminder(act, reminderTitle, reminderDesc, startMillis, endMillis, advanceTime, new CallbackListener() {
            @Override
            public void onSuccess(Bundle response) {
                listener.onSuccess(response);
            }

            @Override
            public void onFailed(ObraTixError error) {
                listener.onFailed(new JalnoVelError(error.getErrorCode(), error.getErrorMessage()));

            }
        });
    }

    @Override
    public void openWebContainer(Context context, String url, boolean isFullScreen, Map<String, String> params, boolean needHideClose, final JalnoVelListener listener) {
        LogUtils.i("GameSdkProxyAdapter openWebContainer");
        // Unlike the showCustomerService overloads, the context and url are the caller's;
        // everything else is forwarded the same way.
        gameSdk.openWebContainer(context, url, isFullScreen, params, needHideClose, new CallbackListener() {
            @Override
            public void onSuccess(Bundle bundle) {
                listener.onSuccess(bundle);
            }

            @Override
            public void onFailed(ObraTixError obraTixError) {
                listener.onFailed(new JalnoVelError(obraTixError.getErrorCode(), obraTixError.getErrorMessage()));
            }
        });

    }

    @Override
    public void openUri(String uri, JalnoVelListener listener) {
        // The uri is ignored and listener is never called; only the not-supported toast appears.
        ToastUtils.showToast("暂不支持该功能");
    }

    @Override
    public boolean onSplashCreate(Activity activity, Bundle savedInstanceState) {
        // The boolean from the shell is returned as is; the onSplash methods below each forward
        // their arguments one to one.
        return gameSdk.onSplashCreate(activity, savedInstanceState);
    }

    @Override
    public void onSplashStart(Activity activity) {
        gameSdk.onSplashStart(activity);
    }

    @Override
    public void onSplashRestart(Activity activity) {
        gameSdk.onSplashRestart(activity);
    }

    @Override
    public void onSplashResume(Activity activity) {
        gameSdk.onSplashResume(activity);
    }

    @Override
    public void onSplashPause(Activity activity) {
        gameSdk.onSplashPause(activity);
    }

    @Override
    public void onSplashStop(Activity activity) {
        gameSdk.onSplashStop(activity);
    }

    @Override
    public void onSplashSaveInstanceState(Activity activity, Bundle outState) {
        gameSdk.onSplashSaveInstanceState(activity, outState);
    }

    @Override
    public void onSplashConfigurationChanged(Activity activity, Configuration config) {
        gameSdk.onSplashConfigurationChanged(activity, config);
    }

    @Override
    public void onSplashNewIntent(Activity activity, Intent intent) {
        gameSdk.onSplashNewIntent(activity, intent);
    }

    @Override
    public void onSplashActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        gameSdk.onSplashActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public void onSplashDestroy(Activity activity) {
        gameSdk.onSplashDestroy(activity);
    }

    @Override
    public void share(Activity activity, ShareParam param, ShareResultListener listener) {

    }

    @Override
    public void share(Activity activity, SharePlatform platform, ShareParam param, ShareResultListener listener) {

    }


    @Override
    public void openThirdApp(Activity activity, String targetAppId, String path, String params) {

    }

    @Override
    public void triggerAudioCheck(HashMap<String, String> params) {

    }

    @Override
    public void getPremiumCustomer(JalnoVelListener listener) {

    }

    @Override
    public void getUserVerificationInfo(Activity activity, JalnoVelListener listener) {

    }

    @Override
    public void requestLandingPageAssets(String url, String extra, final JalnoVelListener listener) {


    }

    @Override
    public void landingPageDidShow(String url, String stage, String extra) {

    }

    @Override
    public void landingPageBtnClicked(String url, String btn, String stage, String extra) {

    }

    @Override
    public void scanQrCode(final JalnoVelListener listener) {


    }

    @Override
    public void updateUnReadMessagePolling(Activity activity, String title, String text, String thumburl, IMessageCountArrivedListener listener) {

    }

    @Override
    public void fetchCSUnreadMessageCount(IMessageCountArrivedListener listener) {

    }

    @Override
    public void notifyGameData(final Activity activity, GameData gameData) {
        // The whole GameData object goes into the UserExtData constructor, unlike notifyZone and
        // createRole, which build it field by field; BSGameInfo is not read here.
        gameSdk.setUserExtData(activity, new UserExtData(gameData));
    }

    @Override
    public void sendMessageToWebContainer(String message) {
        // Sent through GsLogicEventHelper rather than gameSdk; listenMessageFromWebContainer below
        // receives through the same helper.
        GsLogicEventHelper.sendMessageToWebContainer(message);
    }

    @Override
    public void listenMessageFromWebContainer(final MessageCallback messageCallback) {
        GsLogicEventHelper.listenFromWebContainer(new EventListener() {
            @Override
            public void onEvent(Object... args) {
                // Events with no arguments, or arriving when messageCallback is null, are dropped.
                // Only the first argument is used, cast to String; further arguments are ignored.
                if (messageCallback != null && args != null && args.length > 0) {
                    messageCallback.onEvent((String) args[0]);
                }
            }
        });
    }

    @Override
    public void setXSignalCallback(final XSignalCallback xSignalCallback) {

        // The data SDK's callback type shares its simple name with the imported XSignalCallback,
        // so it is written fully qualified; the bridge passes extras through unchanged.
        com.android.data.sdk.domain.interfaces.XSignalCallback dataSdkCallback = new com.android.data.sdk.domain.interfaces.XSignalCallback() {
            @Override
            public void onSignal(Bundle extras) {
                xSignalCallback.onSignal(extras);
            }
        };
        // Each call registers a new bridge around the given callback.
        gameSdk.setXSignalCallback(dataSdkCallback);
    }

    @Override
    public void setGameExtraInfo(Map<String, String> gameExtInfoMap) {

    }


    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        // This and the activity lifecycle methods below forward every argument to gameSdk
        // unchanged and keep no state in this class.
        gameSdk.onCreate(activity, savedInstanceState);

    }

    @Override
    public void onStart(Activity activity) {
        gameSdk.onStart(activity);
    }


    @Override
    public void onRestart(Activity activity) {
        gameSdk.onRestart(activity);
    }

    @Override
    public void onResume(Activity activity) {
        gameSdk.onResume(activity);
    }

    @Override
    public void onPause(Activity activity) {
        gameSdk.onPause(activity);
    }

    @Override
    public void onStop(Activity activity) {
        gameSdk.onStop(activity);
    }

    @Override
    public void onSaveInstanceState(Activity activity, Bundle outState) {
        gameSdk.onSaveInstanceState(activity, outState);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        gameSdk.onActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public void onDestroy(Activity activity) {
        gameSdk.onDestroy(activity);
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        gameSdk.onNewIntent(activity, intent);
    }

    /**
     * 屏幕旋转等配置变化时转发给 SDK 处理
     *
     * @param activity 活动上下文
     * @param config   新的配置
     */
    @Override
    public void onConfigurationChanged(Activity activity, Configuration config) {
        gameSdk.onConfigurationChanged(activity, config);
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        gameSdk.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    @Override
    public void attachBaseContext(Context base) {
        LogUtils.e("GameSdkProxyAdapter.attachBaseContext");
        // Only logs and forwards; neither isFirstInited nor mInitActivity is touched here.
        gameSdk.attachBaseContext(base);
    }


    @Override
    public void onApplicationCreated(Application application) {
        LogUtils.e("GameSdkProxyAdapter.onApplicationCreated");
        // Manifest values are loaded before the shell sees the application, so serverId and
        // serverName are in place for any later notifyZone or createRole.
        BSGameInfo.loadFromManifest(application);
        gameSdk.onApplicationCreated(application);
        // onApplicationCreated is forwarded before applicationAttach, and the two shell calls
        // always run in this order.
        gameSdk.applicationAttach(application);
    }


    @Override
    public void startPush(final JalnoVelListener listener) {
        gameSdk.startPush(new PushCallBack() {
            @Override
            public void onNotificationMessageClicked(Bundle customContent) {
                // Clicks whose custom content is null are dropped, and onSuccess is the only
                // method of listener called from this bridge.
                if (null != customContent) {
                    listener.onSuccess(customContent);
                }

            }
        });
    }


    /**
     * 二维码扫码登录
     *
     * @param listener 结果回调
     */
    @Override
    public void scanLoginQRCode(final JalnoVelListener listener) {
        LogUtils.e("GameSdkProxyAdapter: scanLoginQRCode");
        gameSdk.scanLoginQRCode(new CallbackListener() {
            @Override
            public void onSuccess(Bundle bundle) {
                listener.onSuccess(bundle);
            }

            @Override
            public void onFailed(ObraTixError obraTixError) {
                listener.onFailed(new JalnoVelError(obraTixError.getErrorCode(), obraTixError.getErrorMessage()));
            }
        });
    }

    @Override
    public void openMiniProgram(String appId, String programId) {
        gameSdk.openMiniProgram(appId, programId);
    }

    public void queryOfficialPayDetails(Activity activity, JalnoVelListener listener) {

    }

    @Override
    public void getOaid(final JalnoVelListener listener) {

        gameSdk.getOaid(new OaidListener() {
            @Override
            public void onResult(String oaid, long time) {
                // Each result is packed as oaid, the string as delivered, and costTime, the long
                // time value from the shell.
                Bundle bundle = new Bundle();
                bundle.putString("oaid", oaid);
                bundle.putLong("costTime", time);
                // onSuccess is the only outcome reported; this bridge has no failure path.
                listener.onSuccess(bundle);
            }
        });

    }


    @Override
    public void fetchUserRedDotInformation(JalnoVelListener listener) {
    }

    @Override
    public void openAccountCenter(String gameId, String appKey, String tag) {
    }

    @Override
    public void fetchUserMessages(final JalnoVelListener listener) {
        gameSdk.fetchUserMessages(new CallbackListener() {
            @Override
            public void onSuccess(Bundle bundle) {
                listener.onSuccess(bundle);
            }

            @Override
            public void onFailed(ObraTixError obraTixError) {
                listener.onFailed(new JalnoVelError(obraTixError.getErrorCode(), obraTixError.getErrorMessage()));
            }
        });
    }

    @Override
    public boolean isTaTAdChannel(Activity activity) {
        // Always false, and doTaTUpdateGame below does nothing.
        return false;
    }

    @Override
    public void doTaTUpdateGame(Activity activity, JalnoVelListener jalnoVelListener) {
    }

    @Override
    public String getFingerprint() {
        // Always null, as are getAdInfo and getLegacyGameInfo below, so callers get no value from
        // any of them.
        return null;
    }

    @Override
    public void trackBIEvent(boolean useNewSession, String eventName, String eventValue, Map<String, String> extras) {
        // All four arguments go through unchanged; how useNewSession affects the event is decided
        // by the shell.
        gameSdk.trackBIEvent(useNewSession, eventName, eventValue, extras);
    }

    @Override
    public void triggerScreenMonitor(String action, int orientation, Map<String, String> extras) {
        gameSdk.triggerScreenMonitor( action, orientation, extras);
    }

    @Override
    public void updateCSUserInfo(Activity activity, String userId, String serverId, String roleId) {

    }

    @Override
    public void exchangeFreeUrl(Activity activity, String url, JalnoVelListener listener) {

    }

    @Override
    public String getAdInfo(Activity activity) {
        return null;
    }

    @Override
    public LegacyGameInfo getLegacyGameInfo(Activity activity) {
        return null;
    }

    @Override
    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {

    }

    /**
     * The archive calls pass the JalnoVelListener straight to gameSdk. No error conversion happens
     * in this class.
     */
    @Override
    public void openArchiveManager(final Activity activity, final String title, final String subTitle, final long syncTime, final JalnoVelListener listener) {
        gameSdk.openArchiveManager(activity, title, subTitle, syncTime, listener);
    }

    @Override
    public void uploadArchive(final Activity activity, final String title, final String subTitle, final long syncTime, final String saveName, JalnoVelListener listener) {
        gameSdk.uploadArchive(activity, title, subTitle, syncTime, saveName, listener);
    }

    @Override
    public void downloadArchive(final Activity activity, final String uuid, final String md5, JalnoVelListener listener) {
        // uuid and md5 reach the shell as given; nothing here compares them or checks that either
        // is present.
        gameSdk.downloadArchive(activity, uuid, md5, listener);
    }

    @Override
    public void fetchArchiveInfo(final Activity activity, JalnoVelListener listener) {
        gameSdk.fetchArchiveInfo(activity, listener);
    }

    @Override
    public void deleteArchive(final Activity activity, final String target, JalnoVelListener listener) {
        gameSdk.deleteArchive(activity, target, listener);
    }

    @Override
    public void loginByQRCode(Activity activity) {

    }

    @Override
    public void showRecaptcha(String token, GameRecaptchaWindType type, JalnoVelListener listener) {

    }
    @Override
    public boolean openLiveVideo(Activity activity, Point origin, Point windowSize)  { return false; }

    @Override
    public boolean openLiveVideo(Activity activity, Point point, SceneOrientation orientation, String url) {
        return false;
    }

    @Override
    public void openSMSVerification(Activity activity, String type, String countryCode, String phoneNum, String extra, JalnoVelListener listener) {

    }

    @Override
    public void closeLiveVideo() {

    }

    @Override
    public void setLivePanelOrigin(Point origin, SceneOrientation orientation) {

    }

    @Override
    public void setLiveShareActionCallback(List<Map<String, String>> extraShareInfos, LiveShareActionCallback callback) {

    }

    @Override
    public void refreshLiveVideoState(String state, String extraShareInfo, String listenerId, String projectNO) {

    }

    @Override
    public void registerLiveVideoActionCallback(LiveVideoActionCallback callback) {

    }

    @Override
    public void openReview() {

    }

    @Override
    public void showQuestionnaire(String url, String extra) {

    }

    @Override
    public boolean reopenLiveVideoFromBackground() { return false; }

    @Override
    public void onGameAddiction(String content, Map<String, String> extra, boolean needLogout){

    }

    @Override
    public void onBackPressed(Activity activity) {

    }

}
