/*
 * Bridges the shell's AbsGameSdk calls to the UC game SDK for init, login, logout, exit, payment
 * and role-data reporting. Requests go out through UCGameSdk.defaultSdk(), and results come back
 * as events to the receiver. The receiver passes them to the stored init, user, exit and pay
 * listeners, mostly through a main-looper handler. On login, handleLoginSuccess exchanges the
 * event's sid for a user kept in mUser, and pay later reads that user's account id. onSplashCreate
 * must run before init to capture the pull-up data, and the lifecycle hooks track a duplicate
 * launch through mRepeatCreate.
 */
package com.obratix.android.uo.imp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.even.Subscribe;
import cn.gundam.sdk.shell.exception.AliLackActivityException;
import cn.gundam.sdk.shell.exception.AliNotInitException;
import cn.gundam.sdk.shell.open.OrderInfo;
import cn.gundam.sdk.shell.open.ParamInfo;
import cn.gundam.sdk.shell.open.UCOrientation;
import cn.gundam.sdk.shell.param.SDKParams;
import cn.uc.gamesdk.UCGameSdk;

import com.obratix.android.uo.AbsGameSdk;
import com.obratix.android.uo.BSGameInfo;
import com.obratix.android.uo.ObraTixErrorCode;
import com.obratix.android.uo.ObraTixProxyHelper;
import com.obratix.android.uo.callback.CallbackListener;
import com.obratix.android.uo.callback.OrderListener;
import com.obratix.android.uo.model.OrderModel;
import com.obratix.android.uo.model.UserParam;
import com.obratix.android.uo.shell.callback.ExiterListener;
import com.obratix.android.uo.shell.callback.InitListener;
import com.obratix.android.uo.shell.callback.OrderListListener;
import com.obratix.android.uo.shell.callback.PayListener;
import com.obratix.android.uo.shell.callback.UserStatusListener;
import com.obratix.android.uo.shell.model.ObraTixError;
import com.obratix.android.uo.shell.model.UserExtData;
import com.obratix.android.uo.utils.LogUtils;
import com.obratix.android.uo.utils.UOTrackUtil;
import com.jalnovel.android.main.shell.model.HistoryOrderModel;
import com.jalnovel.android.main.shell.model.PayResult;
import com.jalnovel.android.main.shell.model.User;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * UC SDK桥接类
 */
public class UCGameSdkImp extends AbsGameSdk {

    public boolean UCLogined = false;
    /**
     * Set when onSplashCreate or onCreate finishes an activity launched with
     * FLAG_ACTIVITY_BROUGHT_TO_FRONT. onDestroy clears it and skips unregistering the receiver,
     * and the other lifecycle hooks only log while it is set.
     */
    public boolean mRepeatCreate = false;
    /**
     * Main-looper handler created in init; receiver methods and handleLoginSuccess post to it, so
     * they rely on init having run first.
     */
    private Handler handler;
    private InitListener initListener;
    /**
     * Activity from the latest login call. handleLoginSuccess drops a login event while it is
     * null, and otherwise uses it for doGetBSOpenId and for the logout on error 500109.
     */
    private Activity loginActivity;
    /**
     * Data string of the splash intent, saved by onSplashCreate and passed to initSdk as
     * pullup_info. It is null when the intent carries no data or when init runs before
     * onSplashCreate.
     */
    private String pullupInfo = null;
    /**
     * Limits initSdk to a single run until an init failure event clears it. It is set even when
     * initSdk threw AliLackActivityException.
     */
    private boolean isInit = false;
    /**
     * Set by exit; it is called by the onExit event, or directly when exit's UC call throws.
     */
    private ExiterListener exitListener;
    /**
     * Order returned by doBuildOrder for the current payment; its two trade numbers build the
     * PayResult on success.
     */
    private OrderModel mOrder;
    /**
     * Listener of the latest payment, kept so the pay events can answer it once the UC pay page
     * closes.
     */
    private PayListener payListener;
    // 支付成功回调后置为true，支付页面关闭时据此回调结果
    private boolean flag = false;

    @Override
    public void closeAccountWithUserInfo(String userInfo, CallbackListener callbackListener) {

    }

    /**
     * Registers the event receiver and replaces the listener on every call, but only the first
     * call initialises the UC SDK. The success or failure result arrives later through the
     * receiver; a later call, once the UC SDK is initialised, is answered with success.
     */
    @Override
    public void init(Activity activity, InitListener callbackListener) {
        LogUtils.e("init");

        // Registered before initSdk so the init result event can reach the receiver.
        UCGameSdk.defaultSdk().registerSDKEventReceiver(receiver);

        // A fresh main-looper handler on each call; posted callbacks run on the UI thread whatever
        // thread raises the UC event.
        handler = new Handler(Looper.getMainLooper());

        // Replaced before the isInit check, so both the immediate success below and later receiver
        // events go to the newest listener.
        this.initListener = callbackListener;

        if (isInit) {
            // 渠道已初始化：登出、切换账号后再次初始化时直接回调成功
            handler.post(new Runnable() {
                @Override
                public void run() {
                    initListener.onSuccess();
                }
            });
            return;
        }

        LogUtils.e("初始化UC SDK");

        BSGameInfo bsGameInfo = BSGameInfo.getInstance();
        ParamInfo gameInfo = new ParamInfo();
        // Integer.valueOf throws NumberFormatException unless channelCpId is a decimal integer
        // string such as "12345"; the same holds for channelAppId on the next line.
        gameInfo.setCpId(Integer.valueOf(bsGameInfo.channelCpId));
        gameInfo.setGameId(Integer.valueOf(bsGameInfo.channelAppId));
        gameInfo.setServerId(0);
        gameInfo.setOrientation(bsGameInfo.isLandScape() ? UCOrientation.LANDSCAPE : UCOrientation.PORTRAIT);
        gameInfo.setEnablePayHistory(true);
        gameInfo.setEnableUserChange(false);
        SDKParams sdkParams = new SDKParams();
        sdkParams.put("gameParams", gameInfo);
        // 调试模式关闭
        sdkParams.put("debugMode", false);
        // 这个参数在闪屏的onSplashCreate接口中从Intent里解析出来
        sdkParams.put("pullup_info", pullupInfo);

        // initSdk returns before the outcome is known; success or failure arrives later as the
        // onInitSucc or onInitFailed event. An AliLackActivityException is only printed, so no
        // listener hears of it here.
        try {
            UCGameSdk.defaultSdk().initSdk(activity, sdkParams);
        } catch (AliLackActivityException e) {
            e.printStackTrace();
        }

        isInit = true;
    }

    @Override
    public boolean onSplashCreate(Activity activity, Bundle savedInstanceState) {
        // The super result is returned only when the intent exists and is not a brought-to-front
        // duplicate; both early exits return false.
        boolean bReturn = super.onSplashCreate(activity, savedInstanceState);
        LogUtils.e("onSplashCreate");
        Intent intent = activity.getIntent();
        if (intent == null) {
            return false;
        }
        int flags = intent.getFlags();
        // A launch that merely brought an existing task to the front is finished at once and
        // marked in mRepeatCreate, so this activity's later lifecycle callbacks can tell it apart.
        if ((flags & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            LogUtils.e("onCreate with flag FLAG_ACTIVITY_BROUGHT_TO_FRONT");
            mRepeatCreate = true;
            activity.finish();
            return false;
        }

        // 保存拉起信息，初始化时传给UC SDK
        pullupInfo = intent.getDataString();
        LogUtils.e("onSplashCreate info : " + pullupInfo);
        return bReturn;
    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        // Repeats the duplicate-launch check from onSplashCreate, so mRepeatCreate is also set
        // when this activity, not the splash, arrives brought to front.
        super.onCreate(activity, savedInstanceState);
        LogUtils.e("onCreate");
        Intent intent = activity.getIntent();
        if (intent == null) {
            LogUtils.e("onCreate intent is null!");
            return;
        }
        LogUtils.e("onCreate intent: " + intent.getDataString());
        int flags = intent.getFlags();
        if ((flags & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            LogUtils.e("onCreate with flag FLAG_ACTIVITY_BROUGHT_TO_FRONT");
            mRepeatCreate = true;
            activity.finish();
            return;
        }
        if (pullupInfo != null) {
            LogUtils.e(pullupInfo);
        }
    }

    SDKEventReceiver receiver = new SDKEventReceiver() {

        @Subscribe(event = 1)
        private void onInitSucc() {
            handler.post(new Runnable() {

                @Override
                public void run() {
                    // Skips the callback when init was handed a null listener.
                    if (initListener != null) {
                        LogUtils.e("初始化成功");
                        initListener.onSuccess();
                    }
                }
            });
        }

        @Subscribe(event = 2)
        private void onInitFailed(final String msg) {
            handler.post(new Runnable() {

                @Override
                public void run() {
                    // 初始化失败后允许再次初始化
                    isInit = false;
                    if (initListener != null) {
                        LogUtils.e("初始化失败：" + msg);
                        // -101 is the same code that login reports for AliNotInitException.
                        initListener.onFailed(new ObraTixError(-101, msg));
                    }
                }
            });
        }

        @Subscribe(event = 4)
        private void onLoginSucc(final String sid) {
            // handleLoginSuccess does nothing unless login has stored an activity, but the
            // loginSuccess track event is sent either way.
            handleLoginSuccess(sid);
            UOTrackUtil.trackChannelEvent("loginSuccess", null);
        }

        @Subscribe(event = 5)
        private void onLoginFailed(String msg) {
            // The listener gets the generic loginFailed error, while the tracked event carries
            // UC's message with code -104, the code login uses for AliLackActivityException.
            userListener.onLoginFailed(ObraTixErrorCode.loginFailed());
            HashMap<String, String> map = new HashMap<>();
            map.put("msg", msg);
            map.put("code", "-104");
            UOTrackUtil.trackChannelEvent("loginFail", map);
        }

        @Subscribe(event = 13)
        private void onLogoutSucc() {
            // userListener is used without a null check, so setUserListener must have been called
            // before any user event arrives.
            userListener.onLogout();
        }

        @Subscribe(event = 14)
        private void onLogoutFailed() {

        }

        @Subscribe(event = 15)
        private void onExit(String msg) {
            // exitListener is null until exit has been called, and then the event is dropped.
            if (exitListener != null) {
                exitListener.onExit();
            }
        }

        @Subscribe(event = 16)
        private void onExitCanceled(String msg) {

        }

        // 支付成功回调
        @Subscribe(event = 7)
        private void onPaySucc(OrderInfo orderInfo) {
            LogUtils.e("### onPaySucc ###");
            // Only records success; the listener is answered by the page-close event. Requiring
            // mOrder here ensures the close handler can read its trade numbers.
            if (payListener != null && mOrder != null) {
                flag = true;
            }else{
                flag = false;
            }
        }

        // 支付页面关闭回调
        @Subscribe(event = 8)
        private void onPayUserExit(OrderInfo orderInfo) {
            if (payListener != null) {
                if (flag) {
                    // A success event followed by a close yields PayResult(cp_out_trade_no,
                    // bs_trade_no) of the order built in doUCPay; a close with no success before
                    // it reports payFailed.
                    payListener.onSuccess(new PayResult(mOrder.cp_out_trade_no, mOrder.bs_trade_no));
                } else {
                    payListener.onFailed(ObraTixErrorCode.payFailed());
                }
            }
            // Reset so a later close without a new success event is not taken as success.
            flag = false;
        }

        // 切换账号回调，需要重新登录
        @Subscribe(event = 23)
        private void onAccountSwitchRequest(final String sid) {
            LogUtils.e("### onAccountSwitchRequest ###");
            // Posting keeps the order: the logout reaches the listener first, and the new sid's
            // lookup is posted as a later message.
            handler.post(new Runnable() {

                @Override
                public void run() {
                    // 退出当前的登录状态
                    userListener.onLogout();
                    handleLoginSuccess(sid);
                }
            });
        }
    };

    /**
     * Exchanges the UC sid for a user through ObraTixProxyHelper.doGetBSOpenId, sending a
     * UserParam with only the "uc" tag, the channel id and the sid. On success the user goes into
     * mUser, which pay and queryHistoryOrders read.
     */
    private void handleLoginSuccess(final String sid) {
        if (loginActivity != null) {
            handler.post(new Runnable() {

                @Override
                public void run() {
                    // Checked again when the runnable runs, since login may have replaced the
                    // activity in the meantime.
                    if (loginActivity != null) {
                        UserParam userParam = new UserParam("", "uc", BSGameInfo.getInstance().channelId,
                                "", null, sid);
                        ObraTixProxyHelper.doGetBSOpenId(loginActivity, new UserStatusListener() {
                            @Override
                            public void onLogout() {
                                userListener.onLogout();
                            }

                            @Override
                            public void onAccountInvalid() {

                            }

                            @Override
                            public void onLoginSuccess(UserParam userParam) {
                                LogUtils.e("onLoginSuccess");
                                mUser = userParam;
                                userListener.onLoginSuccess(userParam);
                            }

                            @Override
                            public void onLoginFailed(ObraTixError error) {
                                // Error 500109 triggers a UC logout instead of a failure callback,
                                // so the listener learns of it only through the later logout
                                // event.
                                if (error.getErrorCode() == 500109) {
                                    logout(loginActivity);
                                } else {
                                    userListener.onLoginFailed(error);
                                }
                            }

                            @Override
                            public void onUserUpgrade(User user) {

                            }

                            @Override
                            public void onSwitchAccount() {

                            }
                        }, userParam);
                    }
                }
            });
        }
    }

    @Override
    public void login(Activity activity) {
        try {
            // Stored before the UC call so the success event that follows finds the activity.
            loginActivity = activity;
            UCGameSdk.defaultSdk().login(activity, null);
            UOTrackUtil.trackChannelEvent("loginStart", null);
        } catch (AliLackActivityException e) {
            e.printStackTrace();
            userListener.onLoginFailed(new ObraTixError(-104, e.getMessage()));
            HashMap<String, String> map = new HashMap<>();
            map.put("exception", e.getMessage());
            UOTrackUtil.trackChannelEvent("loginFail", map);
        } catch (AliNotInitException e) {
            e.printStackTrace();
            userListener.onLoginFailed(new ObraTixError(-101, e.getMessage()));
            HashMap<String, String> map = new HashMap<>();
            map.put("exception", e.getMessage());
            UOTrackUtil.trackChannelEvent("loginFail", map);
        }
    }

    @Override
    public void logout(Activity activity) {
        try {
            // Local user state is cleared before the UC call, so it is gone even when the call
            // throws. userListener hears of the logout only through the onLogoutSucc event.
            curPlayer = null;
            mUser = null;
            UCGameSdk.defaultSdk().logout(activity, null);
        } catch (AliLackActivityException e) {
            e.printStackTrace();
        } catch (AliNotInitException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void exit(Activity activity, ExiterListener exiterListener) {
        try {
            // Stored before the call so the exit event or the catch blocks can use it; when UC
            // throws, the game is told to exit straight away.
            this.exitListener = exiterListener;
            UCGameSdk.defaultSdk().exit(activity, null);
        } catch (AliLackActivityException e) {
            e.printStackTrace();
            exitListener.onExit();
        } catch (AliNotInitException e) {
            e.printStackTrace();
            exitListener.onExit();
        }
    }

    @Override
    public void setUserListener(UserStatusListener userListener) {
        // Also assigned directly; the receiver and the login callbacks read this field.
        super.setUserListener(userListener);
        this.userListener = userListener;
    }

    @Override
    public void queryHistoryOrders(Activity activity, int pageIndex, int pageSize, String pageToken, final OrderListListener callbackListener) {
        // Uses the stored mUser, which is null before login and after logout, and forwards both
        // results unchanged.
        ObraTixProxyHelper.queryHistoryOrder(activity, mUser, pageIndex, pageSize, pageToken, new OrderListListener() {
            @Override
            public void onSuccess(List<HistoryOrderModel> orderList, boolean hasNextPage, String nextPageToken) {
                callbackListener.onSuccess(orderList, hasNextPage, nextPageToken);
            }

            @Override
            public void onFailed(ObraTixError error) {
                callbackListener.onFailed(error);
            }
        });
    }

    @Override
    public void pay(final Activity activity, com.jalnovel.android.main.shell.model.OrderInfo orderInfo, final PayListener callbackListener) {
        checkExtData();
        int price = orderInfo.getAmount();
        String cpOrderId = orderInfo.getOutTradeNo();
        String productDesc = orderInfo.getProductDesc();
        String extension = orderInfo.getExtensionInfo();
        String productName = orderInfo.getProductName();
        // The server id comes from BSGameInfo, not from the order; amount and game money are
        // copied from orderInfo as given.
        final OrderModel rspOrder = new OrderModel(orderInfo.getUid(), orderInfo.getRoleId(), orderInfo.getRoleName()
                , BSGameInfo.getInstance().serverId, price, orderInfo.getGameMoney(), cpOrderId, productName, productDesc,
                extension);
        rspOrder.channel_sign = orderInfo.getOrderSign();
        rspOrder.notify_url = orderInfo.getNotifyUrl();
        rspOrder.channel_cp_id = BSGameInfo.getInstance().channelCpId;
        // A single-pay order fills uo_product_id and any other fills product_id; the other field
        // keeps whatever the OrderModel constructor left.
        if (orderInfo.isSinglePay()) {
            rspOrder.uo_product_id = orderInfo.getProductId();
        } else {
            rspOrder.product_id = orderInfo.getProductId();
        }
        doUCPay(activity, callbackListener, rspOrder);
    }

    private void doUCPay(final Activity activity, final PayListener payListener, OrderModel rspOrder) {
        // flag is cleared and payListener replaced before ordering, so a success left over from an
        // earlier payment is not credited to this one.
        flag = false;
        this.payListener = payListener;
        // The UC pay page opens only after the shell has built the order; a build failure goes
        // straight to the caller's listener.
        ObraTixProxyHelper.doBuildOrder(activity, rspOrder, new OrderListener() {
            @Override
            public void onSuccess(OrderModel orderModel) {
                mOrder = orderModel;
                SDKParams sdkParams = new SDKParams();
                sdkParams.put("serverId", "0");
                sdkParams.put("notifyUrl", orderModel.notify_url);
                // UC gets the shell's trade number bs_trade_no as its order id, and the built
                // order's uc_sign as the signature.
                sdkParams.put("cpOrderId", orderModel.bs_trade_no);
                // Needs a completed login: mUser is set only by handleLoginSuccess and is cleared
                // by logout.
                sdkParams.put("accountId", mUser.channelUid);
                sdkParams.put("signType", "MD5");
                sdkParams.put("sign", orderModel.uc_sign);
                // Locale.US keeps "." as the decimal separator on devices whose locale writes ",".
                DecimalFormat fmt = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
                // total_fee is divided by 100 and printed with two decimals, so 1234 becomes
                // "12.34" and 5 becomes "0.05".
                String amount = fmt.format(orderModel.total_fee / 100f);
                sdkParams.put("amount", amount);
                LogUtils.e("sdkParams:" + sdkParams.toString());
                try {
                    UCGameSdk.defaultSdk().pay(activity, sdkParams);
                } catch (Exception e) {
                    e.printStackTrace();
                    payListener.onFailed(ObraTixErrorCode.payFailed());
                }
            }

            @Override
            public void onFailed(ObraTixError error) {
                payListener.onFailed(error);
            }
        });
    }

    @Override
    public void setUserExtData(Activity activity, UserExtData userExtData) {
        super.setUserExtData(activity, userExtData);
        // Only EnterServer, CreateRole and LevelUp reach UC; other types stop at the super call.
        if (userExtData.dataType == UserExtData.Type.EnterServer) {
            submitExtData(userExtData, activity);
        }
        if (userExtData.dataType == UserExtData.Type.CreateRole) {
            submitExtData(userExtData, activity);
        }
        if (userExtData.dataType == UserExtData.Type.LevelUp) {
            submitExtData(userExtData, activity);
        }
    }

    private void submitExtData(UserExtData userExtData, Activity activity) {
        SDKParams sdkParams = new SDKParams();
        sdkParams.put("roleId", String.valueOf(userExtData.roleInfo.id));
        sdkParams.put("roleName", userExtData.roleInfo.name);
        sdkParams.put("roleLevel",
                Long.parseLong(String.valueOf(userExtData.roleInfo.level)));
        sdkParams.put("zoneId", userExtData.serverInfo.cpId);
        sdkParams.put("zoneName", userExtData.serverInfo.cpName);

        // 角色创建时间为毫秒时间戳，上报时转换为秒
        if (!TextUtils.isEmpty(userExtData.roleInfo.roleCreateTime)) {
            // Integer division drops the milliseconds, so "1500000000999" becomes 1500000000. An
            // empty or null time leaves roleCTime out entirely.
            long roleCTime = Long.parseLong(userExtData.roleInfo.roleCreateTime) / 1000;
            sdkParams.put("roleCTime", roleCTime);
            LogUtils.e("传入创角时间:" + userExtData.roleInfo.roleCreateTime + "   处理后时间:" + roleCTime);
        }
        // UC failures are only printed, so the caller never learns whether the submission worked.
        try {
            UCGameSdk.defaultSdk().submitRoleData(activity, sdkParams);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (AliNotInitException e) {
            e.printStackTrace();
        } catch (AliLackActivityException e) {
            e.printStackTrace();
        }
        LogUtils.e("UCGameSDK.defaultSDK().submitExtendData");
        LogUtils.e("#####用户信息接口结束");
    }

    @Override
    public void onDestroy(Activity activity) {
        super.onDestroy(activity);
        // A finished duplicate activity skips this, so the receiver stays registered for the
        // activity that remains; the flag is cleared for that activity's own destroy.
        if (mRepeatCreate) {
            LogUtils.e("onDestroy is repeat activity!");
            mRepeatCreate = false;
            return;
        }
        // 注销SDK事件监听；init of a re-created activity registers the same receiver again
        UCGameSdk.defaultSdk().unregisterSDKEventReceiver(receiver);
    }

    /**
     * This and the hooks below only delegate to super and log for a finished duplicate; none of
     * them changes mRepeatCreate, so it stays set until onDestroy.
     */
    @Override
    public void onStart(Activity activity) {
        super.onStart(activity);
        if (mRepeatCreate) {
            LogUtils.e("onStart is repeat activity!");
        }
    }

    @Override
    public void onRestart(Activity activity) {
        super.onRestart(activity);
        if (mRepeatCreate) {
            LogUtils.e("onRestart is repeat activity!");
        }
    }

    @Override
    public void onStop(Activity activity) {
        super.onStop(activity);
        if (mRepeatCreate) {
            LogUtils.e("onStop is repeat activity!");
        }
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        super.onNewIntent(activity, intent);
        if (mRepeatCreate) {
            LogUtils.e("onNewIntent is repeat activity!");
        }
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        super.onActivityResult(activity, requestCode, resultCode, data);
        if (mRepeatCreate) {
            LogUtils.e("onActivityResult is repeat activity!");
        }
    }

    /**
     * Like the other hooks, the resume path changes no state, even for the duplicate activity.
     */
    @Override
    public void onResume(Activity activity) {
        super.onResume(activity);
        if (mRepeatCreate) {
            LogUtils.e("onResume is repeat activity!");
        }
    }

    @Override
    public void onPause(Activity activity) {
        super.onPause(activity);
        if (mRepeatCreate) {
            LogUtils.e("onPause is repeat activity!");
        }
    }
}
