/*
 * Bridges a game to a channel SDK. It tracks the logged-in user and the current role, and wraps
 * the login, scan-to-login, web container, mini program, tracking, location and calendar services
 * behind IGameSdkProxyCommon. Login state flows through the listener wrapper built in
 * setUserListener, which sets or clears mUser before the game's own callback runs. Role data is
 * stored by setUserExtData or built from BSGameInfo, and is reported only while a user is logged
 * in. QR login scans a code, checks its ticket with the server, shows an authorization dialog and
 * then confirms. Lifecycle and splash hooks are empty defaults for subclasses to override.
 */
package com.obratix.android.uo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;

import com.base.commonlib.bridge.LocationBridge;
import com.base.commonlib.bridge.LocationManagerCallback;
import com.base.commonlib.device.DeviceUtil;
import com.base.minilauncher.MPConfigDelegate;
import com.base.minilauncher.MPLauncher;
import com.base.qrcodeinterface.IResultCallback;
import com.base.qrcodeinterface.ITrackData;
import com.base.qrcodeinterface.QrCodeInterceptor;
import com.base.qrcodeinterface.QrConfig;
import com.base.qrcodeinterface.QrException;
import com.base.qrcodewrapper.QrWrapper;
import com.base.trackingdata.Track;
import com.obratix.android.proxy.R;
import com.obratix.android.uo.api.ObraTixProxyApi;
import com.obratix.android.uo.api.ObraTixProxyApiException;
import com.obratix.android.uo.api.HttpManager;
import com.obratix.android.uo.callback.CallbackListener;
import com.obratix.android.uo.callback.OaidListener;
import com.obratix.android.uo.interfaces.IGameSdkProxyCommon;
import com.obratix.android.uo.jsbridge.BusinessInfoInternal;
import com.obratix.android.uo.model.OrderModel;
import com.obratix.android.uo.model.UserParam;
import com.obratix.android.uo.shell.callback.OrderListListener;
import com.obratix.android.uo.shell.callback.PayListener;
import com.obratix.android.uo.shell.callback.UserInfoListener;
import com.obratix.android.uo.shell.callback.UserStatusListener;
import com.obratix.android.uo.shell.model.ObraTixError;
import com.obratix.android.uo.shell.model.UserExtData;
import com.obratix.android.uo.utils.CommonUtils;
import com.obratix.android.uo.utils.LogUtils;
import com.obratix.android.uo.utils.ResourceUtil;
import com.obratix.android.uo.utils.SPUtils;
import com.obratix.android.uo.utils.SignUtils;
import com.obratix.android.uo.utils.ToastUtil;
import com.obratix.android.uo.utils.UONetUtil;
import com.obratix.android.uo.utils.UOTrackUtil;
import com.obratix.android.uo.view.BSGameProtocolH5Activity;
import com.obratix.android.uo.view.LoginQRCodeFragment;
import com.obratix.android.uo.view.LoginQRRetryFragment;
import com.obratix.android.uo.widget.CloseAccountDescDialogFragment;
import com.gs.general.base.mvp.ICallback;
import com.gs.general.calendar.GSCalendarManager;
import com.calvalio.webcontainer.BusinessInfo;
import com.calvalio.webcontainer.outer.WebContainer;
import com.calvalio.webcontainer.outer.WebContainerListener;
import com.jalnovel.android.main.shell.model.ChannelInfo;
import com.jalnovel.android.main.shell.model.HistoryOrderModel;
import com.jalnovel.android.main.shell.model.OrderInfo;
import com.jalnovel.android.main.shell.model.User;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 渠道的sdk实现接口
 */
public abstract class AbsGameSdk implements IGameSdkProxyCommon {
    protected BSGameInfo info;
    /**
     * The logged-in user, or null when nobody is logged in. Within this class only the wrapper
     * from setUserListener assigns it. While it is null, zone and role reports are dropped
     * silently and getUserInfo reports failure.
     */
    protected UserParam mUser;
    /**
     * Holds the wrapper built by setUserListener, never the caller's listener directly, so every
     * login event passes through the mUser bookkeeping first. It stays null until setUserListener
     * is called.
     */
    protected UserStatusListener userListener;
    /**
     * Activity used by openMiniProgram and getOaid; it is filled only by setContext or login, so
     * those calls have no activity to use before either runs.
     */
    private Activity mAct;
    /**
     * Last role and server data seen; checkExtData validates it and openWebContainer hands it to
     * pages through BusinessInfo.
     */
    protected UserExtData curPlayer;
    /**
     * Public so the close-account dialog, which receives this object, can report its outcome
     * through the listener stored here.
     */
    public CallbackListener closeAccountListener;

    /**
     * Needed before openMiniProgram or getOaid if login(Activity, int) has not already stored an
     * activity.
     */
    public void setContext(Activity activity) {
        mAct = activity;
    }

    public User getmUser() {
        return mUser;
    }

    public UserExtData getCurPlayer() {
        return curPlayer;
    }

    //负责转换中间处理
    @Override
    public void setUserListener(final UserStatusListener listener) {
        // Each callback updates mUser where needed and then forwards to the caller's listener, so
        // the caller's code already sees the new state when it runs.
        this.userListener = new UserStatusListener() {
            @Override
            public void onLogout() {
                // Cleared before forwarding, so a logout handler that calls getUserInfo gets the
                // -1 failure rather than the old user.
                mUser = null;
                listener.onLogout();
            }

            @Override
            public void onSwitchAccount() {
                // Switch, upgrade and invalid-account events are forwarded unchanged and leave
                // mUser as it was.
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

            @Override
            public void onLoginSuccess(UserParam user) {
                // Stored first, so the game's onLoginSuccess can call getUserToken or notifyZone
                // right away.
                mUser = user;
                listener.onLoginSuccess(user);
            }

            @Override
            public void onLoginFailed(ObraTixError obraTixError) {
                // A failed login also clears any previous user, so it behaves like a logout for
                // later calls.
                mUser = null;
                listener.onLoginFailed(obraTixError);
            }
        };
    }

    @Override
    public void setUserExtData(Activity context, UserExtData data) {
        // Stored even when data is null or of another type, which replaces any earlier role.
        // Because curPlayer is already set here, the curPlayer == null branch in the overloads
        // below never fires on this path.
        curPlayer = data;
        if (data != null) {
            // Only EnterServer and CreateRole trigger a server report; all other types are just
            // kept in curPlayer.
            if (data.dataType == UserExtData.Type.EnterServer) {
                notifyZone(context, data);
            } else if (data.dataType == UserExtData.Type.CreateRole) {
                createRole(context, data);
            }
        }

    }

    /**
     * 登录
     */
    @Override
    public void login(Activity context, int transport) {
        // transport is ignored. mAct is assigned only after the channel login call returns, so
        // during that call mAct still holds whatever activity was set before.
        login(context);
        this.mAct = context;
    }

    @Override
    public void queryHistoryOrders(Activity activity, int index, int limit, String pageToken, final OrderListListener listener) {
        // mUser is passed as it is, even when null; the anonymous listener only forwards both
        // outcomes to the caller.
        ObraTixProxyHelper.queryHistoryOrder(activity, mUser, index, limit, pageToken, new OrderListListener() {
            @Override
            public void onSuccess(List<HistoryOrderModel> orders, boolean hasNextPage, String nextPageToken) {
                listener.onSuccess(orders, hasNextPage, nextPageToken);
            }

            @Override
            public void onFailed(ObraTixError error) {
                listener.onFailed(error);
            }
        });
    }

    @Override
    public void showUserProtocol(Activity activity, int transport) {
        // transport is ignored and the fixed value 1 is passed; only the protocol type differs
        // between the three protocol pages.
        BSGameProtocolH5Activity.startActivity(activity, 1, ProtocolType.USER_PROTOCOL);

    }

    @Override
    public void showPrivacyProtocol(Activity activity, int transport) {
        BSGameProtocolH5Activity.startActivity(activity, 1, ProtocolType.PRIVACY_PROTOCOL);

    }

    @Override
    public void showUnregisterAccountProtocol(Context context) {
        // Takes a plain Context instead of an Activity, so it can be called from places without an
        // activity.
        BSGameProtocolH5Activity.startActivity(context, 1, ProtocolType.UNREGISTER_ACCOUNT);
    }

    @Override
    public String getUdid(Activity activity) {

        // The device id comes straight from the shared DeviceUtil instance for this activity; this
        // class keeps no copy.
        return DeviceUtil.getInstance(activity).getUdid();
    }


    @Override
    public void getUserInfo(final UserInfoListener listener) {
        // Answers at once from memory with no network call: before login or after logout the
        // listener gets error -1, otherwise it gets the stored user.
        if (mUser == null) {
            listener.onFailed(new ObraTixError(-1, "获取用户信息失败"));
        } else {
            listener.onSuccess(mUser);
        }
    }

    /**
     * Precondition helper: it throws unless setUserExtData stored data that has both serverInfo
     * and roleInfo; subclasses call it before using role data.
     */
    protected void checkExtData() {
        if (curPlayer == null || curPlayer.serverInfo == null
                || curPlayer.roleInfo == null) {
            throw new IllegalStateException("请先正确的setUserExtData()");
        }
    }

    @Override
    public void notifyZone(Activity activity, String roleID, String roleName, String roleLevel, String extData) {
        // Builds an EnterServer record from the arguments plus the server id and name held by
        // BSGameInfo; nothing is sent when no user is logged in.
        if (mUser != null) {

            ObraTixProxyHelper.doNotifyZone(activity, createExtData(UserExtData.Type.EnterServer,
                    roleID, roleName, roleLevel, extData), mUser);
        }
    }

    @Override
    public void createRole(Activity activity, String roleId, String roleName, String roleLevel, String extData) {
        // Same as notifyZone but with the CreateRole type; it is also dropped silently without a
        // logged-in user.
        if (mUser != null) {

            ObraTixProxyHelper.doCreateRole(activity, createExtData(UserExtData.Type.CreateRole,
                    roleId, roleName, roleLevel, extData), mUser);
        }

    }

    /**
     * Always returns a new record for the request. The server id and name come from the BSGameInfo
     * singleton, not from the caller.
     */
    private UserExtData createExtData(UserExtData.Type dataType, String roleID, String roleName, String roleLevel,
                                      String extData) {
        if (curPlayer == null) {
            // Seeds curPlayer only on the first call. Later calls leave it unchanged, so web pages
            // keep seeing the first role until setUserExtData replaces it.
            curPlayer = new UserExtData(dataType, roleID, roleName, BSGameInfo.getInstance().serverId,
                    BSGameInfo.getInstance().serverName, roleLevel, extData);
        }
        // A separate instance from curPlayer, so the record sent to the server is not the object
        // kept in curPlayer.
        return new UserExtData(dataType, roleID, roleName, BSGameInfo.getInstance().serverId,
                BSGameInfo.getInstance().serverName, roleLevel, extData);
    }

    public void notifyZone(Activity activity, final UserExtData data) {
        if (mUser != null) {
            // Adopts the data as the current player only if none is stored yet; an existing
            // curPlayer is never overwritten here.
            if (curPlayer == null) {
                this.curPlayer = data;
            }
            // Runs after the optional seeding, so curPlayer is set before the report goes out.
            ObraTixProxyHelper.doNotifyZone(activity, data, mUser);
        }
    }

    public void createRole(Activity activity, final UserExtData data) {
        if (mUser != null) {
            if (curPlayer == null) {
                this.curPlayer = data;
            }
            ObraTixProxyHelper.doCreateRole(activity, data, mUser);
        }
    }

    @Override
    public void openWebContainer(final Context context, String url, boolean isSelfHeader, Map<String, String> headerMap, boolean isTransparent, final CallbackListener listener) {
        try {
            LogUtils.i("openWebContainer", " url：" + url);
            // BusinessInfo reads mUser and curPlayer on each call, so the page sees the login
            // state at the moment it asks. If opening throws, the listener gets the failure.
            WebContainer.openWebContainer(url,
                    isSelfHeader,
                    headerMap,
                    new BusinessInfo() {
                        @Override
                        public String getUserInfo() {
                            return BusinessInfoInternal.getUserInfo(mUser,curPlayer);
                        }

                        public String getGameInfo() {
                            return BusinessInfoInternal.getGameInfo(context);
                        }

                        public String getDeviceInfo() {
                            return BusinessInfoInternal.getDeviceInfo(context);
                        }
                    },
                    new WebContainerListener() {
                        @Override
                        public void onWebContainerCloseCallback() {
                            // Closing always reports success with an empty Bundle; without a
                            // listener (the four-argument showCustomerService) nobody hears it.
                            if (listener != null) listener.onSuccess(new Bundle());
                        }

                        @Override
                        public void onWebContainerAskOpenThirdApp(String url) {
                            // The requested link is shown as a toast instead of being opened;
                            // nothing is shown without a context.
                            if (context != null)
                                ToastUtil.showToast(context, url);
                        }
                    }
            );
        } catch (Exception e) {
            LogUtils.e("openWebContainer err");
            e.printStackTrace();
            if (listener != null) listener.onFailed(new ObraTixError(-1, String.valueOf(e.getMessage())));
        }
    }


    @Override
    public void openMiniProgram(String miniProgramAppId, String miniProgramPath) {
        LogUtils.d("openMiniProgram:");
        // Reads mAct both here and inside the delegate callbacks, so setContext or login must have
        // run before this call.
        MPLauncher.getInstance().launch(mAct, new MPConfigDelegate() {
            @Override
            public ArrayList<String> getConfigRequestUrl() {
                ArrayList<String> list = new ArrayList<>();
                // The config URL and path are string resources looked up by name at call time, so
                // each channel build can supply its own values without code changes.
                String url = mAct.getString(ResourceUtil.getStringId(mAct, "uo_mini_program_config_request_url"));
                LogUtils.d("openMiniProgram requestUrl:" + url);
                list.add(url);
                return list;
            }

            @Override
            public String getConfigRequestPath() {
                String path = mAct.getString(ResourceUtil.getStringId(mAct, "uo_mini_program_config_request_path"));
                LogUtils.d("openMiniProgram requestpath:" + path);
                return path;
            }

            @Override
            public String getGameId() {
                return BSGameInfo.getInstance().appId;
            }


            @Override
            public String getCpId() {
                return BSGameInfo.getInstance().cpId;
            }

            @Override
            public String getChannelId() {
                return BSGameInfo.getInstance().channelId;
            }

            @Override
            public String getMiniProgramAppId() {
                // The mini program id and path are captured from the method arguments and returned
                // unchanged.
                return miniProgramAppId;
            }

            @Override
            public String getMiniProgramPath() {
                return miniProgramPath;
            }

            @Override
            public String getAppKey() {
                return BSGameInfo.getInstance().appkey;
            }

            @Override
            public int getMiniProgramType() {
                // Always reports type 0 for every launch.
                return 0;
            }

            @Override
            public String getSdkVersion() {
                return "3.3.20";
            }
        });
    }

    /**
     * 展示注销账号说明弹窗，结果通过closeAccountListener回调
     */
    public void closeAccountWithUserInfo(Activity activity, final CallbackListener callbackListener) {
        // Stores the listener before showing the dialog, so the dialog finds it in
        // closeAccountListener when the user finishes.
        closeAccountListener = callbackListener;
        FragmentManager fragmentManager = activity.getFragmentManager();
        CloseAccountDescDialogFragment closeAccountDescDialogFragment = new CloseAccountDescDialogFragment(this);
        closeAccountDescDialogFragment.show(fragmentManager, "CloseAccountDescDialogFragment");
    }

    @Deprecated
    public void closeAccountWithUserInfo(Activity activity) {
        FragmentManager fragmentManager = activity.getFragmentManager();
        CloseAccountDescDialogFragment closeAccountDescDialogFragment = new CloseAccountDescDialogFragment(this);
        closeAccountDescDialogFragment.show(fragmentManager, "CloseAccountDescDialogFragment");
    }

    public String getUserToken() {
        // Requires a logged-in user: when mUser is null this dereference throws
        // NullPointerException, and QR login calls it without a check.
        return mUser.user_token;
    }

    public UserParam getUser() {
        return mUser;
    }


    /**
     * 以下是提供给渠道层的方法报告生命周期数据
     */
    @Override
    public void onCreate(Activity activity, Bundle bundle) {

    }

    /**
     * All Activity lifecycle hooks here are empty defaults; subclasses override only the ones
     * their channel SDK needs, and an unoverridden hook does nothing.
     */
    @Override
    public void onNewIntent(Activity mAct, Intent intent) {

    }

    @Override
    public void onRestart(Activity mAct) {

    }

    @Override
    public void onStart(Activity mAct) {

    }

    @Override
    public void onResume(Activity mAct) {

    }

    @Override
    public void onPause(Activity mAct) {

    }

    @Override
    public void onStop(Activity mAct) {

    }

    @Override
    public void onDestroy(Activity mAct) {

    }

    @Override
    public void onSaveInstanceState(Activity mAct, Bundle outIntent) {

    }

    @Override
    public void onActivityResult(Activity mAct, int requestCode, int resultCode, Intent intent) {

    }

    @Override
    public void onConfigurationChanged(Activity mAct, Configuration newConfig) {

    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {

    }

    public void trackEvent(String category, String action, String label, Map<String, Object> value) {
        // Flattens the values to strings. A null map gives an empty extra map, and a null value
        // becomes the text "null", e.g. {level: 5, vip: null} becomes {level: "5", vip: "null"}.
        Map<String, String> extra = new HashMap<>();
        if (value != null) {
            for (Map.Entry<String, Object> entry : value.entrySet()) {
                extra.put(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        try {
            // Any failure while reporting is printed and swallowed, so tracking never breaks the
            // caller.
            Track.getInstance().reportCustomEvent(true, action, category, label, "3", extra);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void trackBIEvent(boolean flag, String eventId, String eventName, Map<String, String> params) {
        try {
            // Passed straight through to Track; as in trackEvent, exceptions are printed and
            // swallowed.
            Track.getInstance().reportBIEvent(flag, eventId, eventName, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void attachBaseContext(Context baseContext) {
    }

    @Override
    public void onApplicationCreated(Application application) {
    }

    @Override
    public void getOaid(final OaidListener callback) {
        // Does nothing at all when the callback or mAct is missing, so the caller gets no answer
        // in that case.
        if (null != callback && null != mAct) {
            com.base.commonlib.device.DeviceUtil.getInstance(mAct).getOaid(new DeviceUtil.OAidCallBack() {
                @Override
                public void onResult(String oaid, long timeout) {
                    callback.onResult(oaid, timeout);
                }
            });
        }
    }

    /**
     * Scan-to-login flow: it opens the scanner, accepts only codes that carry the login marker and
     * a ticket, asks the server to check the ticket (type 1), shows an authorization dialog and,
     * if the user agrees, confirms (type 2). Every failure is reported to callbackListener with a
     * code and often a toast as well. Dialogs attach to gameActivity, the activity captured when
     * the scan started.
     */
    @Override
    public void scanLoginQRCode(final CallbackListener callbackListener) {
        /**
         * 记录当前游戏Activity，用于扫码后弹出授权或重试弹窗
         */
        final Activity gameActivity = CommonUtils.getCurrentActivity();
        LogUtils.e("AbsGameSdk: scanLoginQRCode");
        // White scan line with the gallery left enabled, so a code can also be read from a saved
        // image.
        QrConfig.Builder builder = new QrConfig.Builder();
        builder.setScanLineColor(R.color.uo_color_FFFFFFFF)
                .setDisabledGallery(false);
        /**
         * 判断是否是第一次进行扫一扫
         */
        final Boolean isFirstPopDialog = (Boolean) SPUtils.get(CommonUtils.getCurrentActivity(), "SCAN_QRCODE_AUTH_IS_FIRST", true);

        // The first-time flag is read once before scanning starts, so a change made during this
        // scan only takes effect on the next call.
        QrWrapper.scanQRCode(CommonUtils.getCurrentActivity(), builder.build(), new QrCodeInterceptor() {

            @Override
            public boolean whenPermissionDenied(PermissionDeniedReason deniedType, PermissionHandler permissionHandler) {
                // On the first denial the flag is persisted as false; on later denials the app's
                // system settings page opens so the user can grant the camera there.
                if (isFirstPopDialog) {
                    SPUtils.put(CommonUtils.getCurrentActivity(), "SCAN_QRCODE_AUTH_IS_FIRST", false);
                } else {
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        // The package: URI scheme points the details screen at this app; any
                        // failure to open it is ignored.
                        intent.setData(Uri.parse("package:" + CommonUtils.getCurrentActivity().getPackageName()));
                        CommonUtils.getCurrentActivity().startActivity(intent);
                    } catch (Throwable ignored) {
                    }
                }
                // Always returns false, whichever branch ran.
                return false;
            }


            @Override
            public boolean askPermissionBefore(PermissionHandler permissionHandler) {
                /**
                 * 判断是否是第一次进行扫一扫
                 */
                if (isFirstPopDialog) {
                    //直接申请相机权限，首次被拒绝时会在whenPermissionDenied中记录
                    permissionHandler.askPermission();
                    return true;
                } else {
                    //弹出弹窗 引导用户手动修改相机权限
                    AlertDialog.Builder builder = new AlertDialog.Builder(CommonUtils.getCurrentActivity());
                    // After a denial, a dialog explains why the camera is needed; OK asks again
                    // and Cancel quits the scan through the handler.
                    builder.setTitle("提示");
                    builder.setMessage("请在设置中开启相机权限，以便正常使用扫一扫功能");
                    builder.setPositiveButton("好的", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            //用户同意后再正式申请权限
                            permissionHandler.askPermission();
                            dialog.dismiss();
                        }
                    });
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            //取消权限申请
                            permissionHandler.quit();
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();
                }
                // Returns true in both branches; in the dialog branch the permission request is
                // deferred until the user taps a button.
                return true;
            }

        }, new IResultCallback<String>() {
            @Override
            public void onSuccess(String uri) {
                // The scanned text must contain the fixed fromNative login marker; anything else
                // is rejected with 710008 and a failure event.
                if (uri.contains("fromNative=" + "biligameuo://portal/auth/login/qrcode")) {
                    //扫码正确进行数据上报
                    UOTrackUtil.reportProductEventWithArray("qrcode", "qrcode.api",
                            new String[]{"result", "success", "type", "login"});

                    //神策上报扫码结果成功
                    Map<String, String> extraTrackMap = new HashMap<>();
                    extraTrackMap.put("api", "login");
                    UOTrackUtil.scanLoginQRCodeEvent("success", extraTrackMap);

                    try {
                        // A malformed URI throws URISyntaxException, which is reported below as
                        // error -1.
                        URI parsedUri = new URI(uri);
                        final String query = parsedUri.getQuery(); // 获取URI中的查询参数部分

                        Map<String, String> queryParams = getQueryParams(query);

                        String ticket = "";
                        // Keeps the value of the ticket key. Because the map holds one value per
                        // key, a repeated ticket keeps only its last value.
                        for (Map.Entry<String, String> entry : queryParams.entrySet()) {
                            //取出ticket参数
                            if (entry.getKey().equals("ticket")) {
                                ticket = entry.getValue();
                            }
                            System.out.println(entry.getKey() + " = " + entry.getValue());
                        }
                        // A missing or empty ticket fails with 710008 before any network call.
                        if (ticket.isEmpty()) {
                            ToastUtil.showToast(CommonUtils.getCurrentActivity(), "该信息无法处理");
                            //返回数据不满足
                            callbackListener.onFailed(new ObraTixError(710008, "该信息无法处理"));
                        } else {
                            /** 数据满足，请求服务端校验二维码，成功后弹出授权弹窗 */
                            UOTrackUtil.reportProductEventWithArray("qrcodeauth", "qrcodeauth.view",
                                    new String[]{"appid", BSGameInfo.getInstance().appId});

                            final String finalTicket = ticket;
                            // Step one, type 1 check. getUserToken throws when nobody is logged
                            // in, and the catch below turns that into "未知异常".
                            qrcodeLogin(1, ticket, getUserToken(), new QrCodeNetworkRspCallback() {
                                @Override
                                public void onResult(int code, String message) {
                                    switch (code) {
                                        // Code 0 means the ticket is valid; the authorization
                                        // dialog opens on gameActivity, not on whichever activity
                                        // is current later.
                                        case 0: {
                                            /** 进行弹窗 */
                                            LoginQRCodeFragment.setConfigAndStart(gameActivity, new LoginQRCodeFragment.OnViewListener() {
                                                @Override
                                                public void onClick(int resId) {
                                                    // Button ids are resolved by resource name at click
                                                    // time and compared with the clicked id.
                                                    if (resId == ResourceUtil.getId(CommonUtils.getCurrentActivity(), "btn_qrcode_agree")) {
                                                        /** 同意授权记录 并且回调游戏接口*/
                                                        qrcodeLogin(2, finalTicket, getUserToken(), new QrCodeNetworkRspCallback() {
                                                            @Override
                                                            public void onResult(int code, String message) {
                                                                /** 回调成功 */
                                                                Bundle resBundle = new Bundle();
                                                                // The confirm result, whatever its code (including 1
                                                                // or 2 for request or parse errors), goes to
                                                                // onSuccess as strings; callers must read "result"
                                                                // to learn whether the confirm worked.
                                                                resBundle.putString("result", code + "");
                                                                resBundle.putString("message", message);
                                                                callbackListener.onSuccess(resBundle);
                                                            }
                                                        });

                                                        UOTrackUtil.reportProductEventWithArray("qrcodeauth", "qrcodeauth.click",
                                                                new String[]{"click", "agree"});

                                                        //神策上报
                                                        Map<String, String> extraTrackMap = new HashMap<>();
                                                        extraTrackMap.put("click", "okAuthLogin");
                                                        UOTrackUtil.scanLoginQRCodeAuthEvent("click", extraTrackMap);

                                                    } else if (resId == ResourceUtil.getId(CommonUtils.getCurrentActivity(), "btn_qrcode_refuse")) {
                                                        /** 拒绝授权记录 */
                                                        callbackListener.onFailed(new ObraTixError(-103, "取消登录"));
                                                        UOTrackUtil.reportProductEventWithArray("qrcodeauth", "qrcodeauth.click",
                                                                new String[]{"click", "refuse"});

                                                        //神策上报
                                                        Map<String, String> extraTrackMap = new HashMap<>();
                                                        extraTrackMap.put("click", "cancelled");
                                                        UOTrackUtil.scanLoginQRCodeAuthEvent("click", extraTrackMap);

                                                    }
                                                }
                                            });
                                            break;
                                        }
                                        // Parameter errors end the flow with -400.
                                        case -400:
                                            ToastUtil.showToast(CommonUtils.getCurrentActivity(), "参数错误");
                                            callbackListener.onFailed(new ObraTixError(-400, "参数错误"));
                                            UOTrackUtil.reportProductEventWithArray("qrcodeauth", "qrcodeauth.view",
                                                    new String[]{"resule", "error", "errMessage", "参数错误"});
                                            break;
                                        // The five expired-code values share one path: a toast and
                                        // a retry dialog, and the callback is not called here.
                                        // Retrying restarts scanLoginQRCode with the same
                                        // listener, so the caller still gets one final answer.
                                        case 900001:
                                        case 900002:
                                        case 900003:
                                        case 900004:
                                        case 900005:
                                        {
                                            ToastUtil.showToast(CommonUtils.getCurrentActivity(), "二维码已失败");
                                            /** 进行重试弹窗 */
                                            LoginQRRetryFragment.setConfigAndStart(gameActivity, new LoginQRRetryFragment.OnViewListener() {
                                                @Override
                                                public void onClick(int resId) {
                                                    if (resId == ResourceUtil.getId(CommonUtils.getCurrentActivity(), "btn_qrcode_retry")) {
                                                        /** 重扫一扫 关闭弹窗 调用扫一扫 */
                                                        scanLoginQRCode(callbackListener);
                                                    }
                                                }
                                            });
                                        }
                                        // Reached by falling out of the block above, so only the
                                        // expired-code cases record this error event.
                                        UOTrackUtil.reportProductEventWithArray("qrcodeauth", "qrcodeauth.view",
                                                new String[]{"resule", "error", "errMessage", code + ""});
                                        break;
                                        // A code for another game fails with 10002.
                                        case 10002:
                                            //返回游戏不匹配
                                            ToastUtil.showToast(CommonUtils.getCurrentActivity(), "游戏不匹配，不能登录");
                                            callbackListener.onFailed(new ObraTixError(10002, "游戏不匹配，不能登录"));
                                            UOTrackUtil.reportProductEventWithArray("qrcodeauth", "qrcodeauth.view",
                                                    new String[]{"resule", "error", "errMessage", "游戏不匹配，不能登录"});
                                            break;
                                        // Any other code, including 1 (request failed) and 2 (bad
                                        // JSON), is passed to the caller unchanged with the server
                                        // or local message.
                                        default:
                                            ToastUtil.showToast(CommonUtils.getCurrentActivity(), "qrcode.login/check error ：" + code + "  " + message);
                                            callbackListener.onFailed(new ObraTixError(code, message));
                                            break;
                                    }
                                }
                            });
                        }
                    } catch (URISyntaxException e) {
                        // Handled before the general catch, so a bad URI gets its own message.
                        e.printStackTrace();
                        callbackListener.onFailed(new ObraTixError(-1, "返回URL异常"));
                    } catch (Exception e) {
                        e.printStackTrace();
                        callbackListener.onFailed(new ObraTixError(-1, "未知异常"));
                    }
                } else {
                    ToastUtil.showToast(CommonUtils.getCurrentActivity(), "该信息无法处理");
                    //返回数据不满足
                    callbackListener.onFailed(new ObraTixError(710008, "该信息无法处理"));

                    //进行神策上报数据
                    Map<String, String> map = new HashMap<>();
                    map.put("code", "710008");
                    map.put("message", "该信息无法处理");
                    UOTrackUtil.scanLoginQRCodeEvent("failed", map);
                }
            }

            @Override
            public void onFailed(QrException e) {
                // Scanner failures such as cancel or camera errors keep the scanner's own code and
                // message.
                callbackListener.onFailed(new ObraTixError(e.code, e.getMessage()));
                //二维码登录场景，失败事件
                UOTrackUtil.reportProductEventWithArray("qrcode", "qrcode.api",
                        new String[]{"resule", "faial", "error", e.code + e.getMessage()});
                //神策上报
                Map<String, String> map = new HashMap<>();
                map.put("code", e.code + "");
                map.put("message", e.getMessage());
                UOTrackUtil.scanLoginQRCodeEvent("failed", map);

            }
        }, new ITrackData() {
            @Override
            public void scanTrackData(String type, Map<String, String> paramsMap) {
                /** 扫码页回调事件
                 * page:扫码页点击事件
                 * gallery：扫码相册点击事件
                 * finish:扫码结束事件
                 */
                Map<String, String> map = new HashMap<>();
                // Known types are recorded under scanTrackData; any other type still sends a click
                // event with an empty map.
                if (type.equals("page"))
                {
                    map.put("scanTrackData", "page");
                }else  if (type.equals("gallery"))
                {
                    map.put("scanTrackData", "gallery");
                    //二维码登录场景，相册场景
                    UOTrackUtil.reportProductEventWithArray("qrcode", "qrcode.click",
                            new String[]{"type", "gallery"});
                }else  if (type.equals("finish"))
                {
                    map.put("scanTrackData", "finish");
                }
                UOTrackUtil.scanLoginQRCodeEvent("click", map);
            }
        });
    }

    //请求服务端进行二维码登录校验(type 1)或确认(type 2)
    private static void qrcodeLogin(final int type, String ticket, final String token, final QrCodeNetworkRspCallback callback) {


        // Runs the request on a background AsyncTask and delivers the result through onPostExecute
        // on the main thread. Results map to codes: the server's code and message when the
        // response is JSON, 1 when the response is empty, and 2 when parsing fails.
        new AsyncTask<String, Void, String>() {

            @Override
            protected void onPostExecute(String response) {
                super.onPostExecute(response);
                LogUtils.i("QRCodeLogin  onPostExecute：", response);
                // An empty result means no response was read; the type check below shows when that
                // happens.
                if (!TextUtils.isEmpty(response)) {
                    try {
                        JSONObject root = new JSONObject(response);
                        int code = root.getInt("code");
                        // getString throws when message is absent, so a response carrying only a
                        // code still ends up as code 2.
                        String message = root.getString("message");
                        callback.onResult(code, message);
                    } catch (JSONException e) {
                        // This also catches the "... 请求错误" text set in doInBackground: it is not
                        // JSON, so a network error reaches the caller as code 2, not 1.
                        callback.onResult(2, "json解析异常");
                        e.printStackTrace();
                    }
                } else {
                    callback.onResult(1, "接口请求失败");
                }
            }

            @Override
            protected String doInBackground(String... strings) {
                String url;
                String apiPath;
                // Type 1 checks the ticket and type 2 confirms it. Any other type leaves both
                // strings empty, and if the request then fails the result stays empty and maps to
                // code 1.
                if (type == 1) {
                    url = "https://sdk-api.example/api/client/qrcode.login/check";
                    apiPath = "/api/client/qrcode.login/check";
                } else if (type == 2) {
                    url = "https://sdk-api.example/api/client/qrcode.login/confirm";
                    apiPath = "/api/client/qrcode.login/confirm";

                } else {
                    url = "";
                    apiPath = "";
                }
                String result = "";
                try {
                    LogUtils.i("QRCodeLogin request url：", url);

                    HttpPost post = new HttpPost(url);
                    UONetUtil.addCommonHeaders(post);
                    // add data
                    List<NameValuePair> params = new LinkedList<>();
                    params.add(new BasicNameValuePair("ticket", ticket));
                    params.add(new BasicNameValuePair("user_token", token));
                    params.add(new BasicNameValuePair("cp_id", BSGameInfo.getInstance().cpId));
                    params.add(new BasicNameValuePair("game_id", BSGameInfo.getInstance().appId));
                    params.add(new BasicNameValuePair("app_id", BSGameInfo.getInstance().appId));
                    params.add(new BasicNameValuePair("channel_id", BSGameInfo.getInstance().channelId));
                    // The timestamp is taken when the request is built, in milliseconds.
                    params.add(new BasicNameValuePair("timestamp", System.currentTimeMillis() + ""));
                    params.add(new BasicNameValuePair("sdk_version", BSGameInfo.getInstance().jalnoVelVersion));

                    // Must run after every parameter has been added; a parameter added later would
                    // not be covered by the signature.
                    SignUtils.addSign(params);
                    // The form body is URL-encoded as UTF-8.
                    post.setEntity(new UrlEncodedFormEntity(params, "utf-8"));
                    result = HttpManager.executeForString(CommonUtils.getCurrentActivity(), post);
                    LogUtils.i("QRCodeLogin response url：", url);
                } catch (Exception e) {
                    // Both branches store the same text; for any other type, result stays empty.
                    if (type == 1) {
                        result = apiPath + " 请求错误";
                    } else if (type == 2) {
                        result = apiPath + " 请求错误";
                    }
                    e.printStackTrace();
                }
                return result;
            }
        }.execute();
    }


    public interface QrCodeNetworkRspCallback {

        /**
         * @param code    返回码：
         *                0 成功
         *                1 接口请求失败
         *                2 json解析异常
         *                -400  参数错误
         *                10002 游戏不匹配，不能登录
         *                900001~900005 二维码已失效
         * @param message 接口返回的信息
         */
        void onResult(int code, String message);
    }

    /**
     * Returns a new array one element longer and leaves the input unchanged, e.g. [4, 7] plus 9
     * gives [4, 7, 9].
     */
    public int[] addElement(int[] arr, int newElement) {
        // 创建一个新数组，长度比原始数组大1
        int[] newArr = new int[arr.length + 1];

        // 将原始数组中的元素复制到新数组中
        System.arraycopy(arr, 0, newArr, 0, arr.length);

        // 添加新的元素
        newArr[newArr.length - 1] = newElement;

        return newArr;
    }

    //处理URL中的参数部分
    private Map<String, String> getQueryParams(String query) {
        // Returns an empty map for a null or empty query, so the caller's loop then finds no
        // ticket.
        Map<String, String> queryParams = new HashMap<>();
        if (query != null && !query.isEmpty()) {
            // 使用正则表达式解析查询字符串中的键值对
            Pattern pattern = Pattern.compile("([^&=]+)=([^&]*)");
            // Each match is one key=value pair between '&' signs, e.g. "a=1&b=&c" gives {a: 1, b:
            // ""}; "c" has no '=' and is skipped. Values are not URL-decoded.
            Matcher matcher = pattern.matcher(query);
            while (matcher.find()) {
                String key = matcher.group(1);
                String value = matcher.group(2);
                // A repeated key overwrites the earlier entry, so the last occurrence wins.
                queryParams.put(key, value);
            }
        }
        return queryParams;
    }

    /**
     * Template for a channel payment: a blocking progress dialog is shown, the order is created on
     * the server in the background, and then either the listener gets the error or the subclass's
     * payOnChannelSdk runs on the main thread.
     */
    public static abstract class PayTask extends AsyncTask<Void, Void, Void> {
        protected PayTask(Activity activity, OrderModel order, PayListener listener) {
            this.activity = activity;
            this.listener = listener;
            this.order = order;
        }

        protected Activity activity;
        protected PayListener listener;
        /**
         * Set only in doInBackground; onPostExecute reads it to choose between failure and
         * payment.
         */
        protected ObraTixError error;
        protected OrderModel order;
        protected ProgressDialog dialog;

        @Override
        protected void onPreExecute() {
            // Not cancelable by back press or outside touch, so the user waits until order
            // creation ends.
            dialog = new ProgressDialog(activity);
            dialog.setMessage("创建订单...");
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }

        @Override
        protected Void doInBackground(Void... v) {
            // Only ObraTixProxyApiException is mapped to an error; any other exception escapes
            // doInBackground.
            try {
                Map<String, String> eventMap = new HashMap<>();
                eventMap.put("tradeNo",order.cp_out_trade_no);
                UOTrackUtil.trackPayEvent("createOrder",eventMap);

                // Expected to fill order.bs_trade_no on success; the check below treats a missing
                // number as failure -201 even when no exception was thrown.
                ObraTixProxyApi.doBuildOrder(activity.getApplicationContext(), order);
                if (order.bs_trade_no == null) {
                    error = new ObraTixError(-201, "订单创建失败");
                }
            } catch (ObraTixProxyApiException e) {
                error = new ObraTixError(e.mCode, e.getMessage());
            }
            return null;
        }

        /**
         * Runs only after the order was created, on the main thread, with order.bs_trade_no set.
         */
        protected abstract void payOnChannelSdk();

        @Override
        protected void onPostExecute(Void aVoid) {
            Map<String, String> eventMap = new HashMap<>();
            eventMap.put("tradeNo",order.cp_out_trade_no);
            // The dialog is dismissed before either branch, so payOnChannelSdk can show its own
            // UI.
            dialog.dismiss();
            if (error != null) {
                eventMap.put("code",String.valueOf(error.getErrorCode()));
                eventMap.put("msg",error.getErrorMessage());
                UOTrackUtil.trackPayEvent("createOrderFail",eventMap);
                listener.onFailed(error);
            } else {
                UOTrackUtil.trackPayEvent("createOrderSuccess",eventMap);
                payOnChannelSdk();
            }
        }


        public void executeCompat() {
            // On API level 11 and up the task runs on the thread pool, so several tasks can run at
            // once instead of queueing on the serial default.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                executeOnExecutor(THREAD_POOL_EXECUTOR);
            } else {
                super.execute();
            }
        }

    }

    @Override
    public boolean onSplashCreate(final Activity mAct, Bundle bundle) {
        // Returning false by default; subclasses that handle the splash screen override it.
        return false;
    }

    @Override
    public void onSplashStart(Activity mAct) {
    }

    @Override
    public void onSplashStop(Activity mAct) {
    }

    @Override
    public void onSplashPause(Activity mAct) {
    }

    @Override
    public void onSplashResume(Activity mAct) {
    }

    @Override
    public void onSplashDestroy(Activity mAct) {
    }

    @Override
    public void onSplashRestart(Activity mAct) {
    }

    @Override
    public void onSplashNewIntent(Activity mAct, Intent intent) {
    }

    @Override
    public void onSplashSaveInstanceState(Activity mAct, Bundle outIntent) {
    }

    @Override
    public void onSplashActivityResult(Activity mAct, int requestCode, int resultCode, Intent intent) {
    }

    @Override
    public void onSplashConfigurationChanged(Activity mAct, Configuration newConfig) {
    }

    @Override
    public void getLocationInfo(Activity activity, LocationManagerCallback callback) {
        // Re-initializes LocationBridge with the app id and key on every call before querying, so
        // no separate setup step is needed.
        LocationBridge.init(activity, BSGameInfo.getInstance().appId, BSGameInfo.getInstance().appkey, "4", "3.3.20");
        LocationBridge.getLocationInfo(activity, callback);
    }

    @Override
    public void requestCalendarPermission(Activity activity, String appName, final CallbackListener listener) {
        // All four calendar methods forward onSuccess unchanged and convert failures into
        // ObraTixError.
        GSCalendarManager.getInstance().requestCalendarPermission(activity, appName, new ICallback<Bundle>() {
            @Override
            public void onSuccess(Bundle bundle) {
                listener.onSuccess(bundle);
            }

            @Override
            public void onFailure(String msg, int code) {
                // ICallback gives (msg, code) but ObraTixError takes (code, msg), hence the
                // swapped order. onComplete is ignored in all four calendar wrappers.
                listener.onFailed(new ObraTixError(code, msg));
            }

            @Override
            public void onComplete() {

            }
        });
    }

    @Override
    public void requestCalendarPermissionAndAddReminder(Activity activity, String appName, String eventDesc, long startTime, long endTime, int minutes, final CallbackListener listener) {
        GSCalendarManager.getInstance().requestCalendarPermissionAndAddReminder(activity, appName, eventDesc, startTime, endTime, minutes, new ICallback<Bundle>() {
            @Override
            public void onSuccess(Bundle bundle) {
                listener.onSuccess(bundle);
            }

            @Override
            public void onFailure(String msg, int code) {
                // Same swap of message and code as in requestCalendarPermission.
                listener.onFailed(new ObraTixError(code, msg));
            }

            @Override
            public void onComplete() {

            }
        });
    }

    @Override
    public void addCalendarReminder(Activity activity, String appName, String eventDesc, long startTime, long endTime, int minutes, final CallbackListener listener) {
        GSCalendarManager.getInstance().addCalendarReminder(activity, appName, eventDesc, startTime, endTime, minutes, new ICallback<Bundle>() {
            @Override
            public void onSuccess(Bundle bundle) {
                listener.onSuccess(bundle);
            }

            @Override
            public void onFailure(String msg, int code) {
                listener.onFailed(new ObraTixError(code, msg));
            }

            @Override
            public void onComplete() {

            }
        });
    }

    @Override
    public void checkCalendarPermission(Activity activity, String appName, final CallbackListener callback) {
        // The permission check reports through the same success and failure mapping as the other
        // calendar calls.
        GSCalendarManager.getInstance().checkCalendarPermission(activity, appName, new ICallback<Bundle>() {
            @Override
            public void onSuccess(Bundle bundle) {
                callback.onSuccess(bundle);
            }

            @Override
            public void onFailure(String msg, int code) {
                callback.onFailed(new ObraTixError(code, msg));
            }

            @Override
            public void onComplete() {

            }
        });
    }

    @Override
    public void fetchUserMessages(CallbackListener callback) {
    }

    @Override
    public ChannelInfo getChannelInfo() {
        // Returns null by default; callers must handle a missing ChannelInfo.
        return null;
    }

    @Override
    public void pay(Activity activity, OrderInfo info, PayListener listener) throws IllegalStateException {
    }

    @Override
    public void switchUser(Activity activity) {
    }
}
