// Stand-in for the UC channel SDK: a sign-in and billing service without UI that answers through @Subscribe events on the main looper.
package cn.uc.gamesdk;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.even.Subscribe;
import cn.gundam.sdk.shell.exception.AliLackActivityException;
import cn.gundam.sdk.shell.exception.AliNotInitException;
import cn.gundam.sdk.shell.open.OrderInfo;
import cn.gundam.sdk.shell.open.ParamInfo;
import cn.gundam.sdk.shell.param.SDKParams;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Events: 1 init success, 2 init failed (message), 4 login success (sid), 7 pay success
 * (OrderInfo), 8 pay page closed (OrderInfo), 13 logout success, 15 exit confirmed (message).
 * <p>
 * The channel account of this device is made once and kept in preferences; every login issues a
 * new sid of the form {@code <accountId>.<session>}.
 */
public class UCGameSdk {
    private static final String TAG = "UCGameSdk";
    private static final String PREFS = "uc_gamesdk";
    private static final String KEY_ACCOUNT_ID = "account_id";

    private static final UCGameSdk INSTANCE = new UCGameSdk();
    // Billing stand-in: the pay page closes unpaid unless a test switches this on.
    private static volatile boolean payForTest = false;

    private final List<SDKEventReceiver> receivers = new CopyOnWriteArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean initialized = false;

    public static UCGameSdk defaultSdk() {
        return INSTANCE;
    }

    /**
     * For tests only: true makes the next pay pages pay (event 7, then 8). Production code never
     * calls this.
     */
    public static void setPayForTest(boolean pay) {
        payForTest = pay;
    }

    public void registerSDKEventReceiver(SDKEventReceiver receiver) {
        if (receiver != null && !receivers.contains(receiver)) {
            receivers.add(receiver);
        }
    }

    public void unregisterSDKEventReceiver(SDKEventReceiver receiver) {
        receivers.remove(receiver);
    }

    public void initSdk(Activity activity, SDKParams params) throws AliLackActivityException {
        if (activity == null) {
            throw new AliLackActivityException();
        }
        Object gameParams = params == null ? null : params.get("gameParams");
        if (gameParams instanceof ParamInfo
                && ((ParamInfo) gameParams).getCpId() > 0 && ((ParamInfo) gameParams).getGameId() > 0) {
            initialized = true;
            Log.i(TAG, "initSdk " + params);
            post(1);
        } else {
            initialized = false;
            post(2, "invalid gameParams: cpId and gameId must be greater than 0");
        }
    }

    public void login(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        checkCall(activity);
        String sid = accountId(activity) + "." + UUID.randomUUID().toString().replace("-", "");
        Log.i(TAG, "login sid=" + sid);
        post(4, sid);
    }

    public void logout(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        checkCall(activity);
        post(13);
    }

    public void exit(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        checkCall(activity);
        post(15, "exit");
    }

    public void pay(Activity activity, SDKParams params)
            throws AliLackActivityException, AliNotInitException {
        checkCall(activity);
        for (String key : new String[]{"accountId", "cpOrderId", "amount", "notifyUrl", "sign"}) {
            requireParam(params, key);
        }
        String cpOrderId = String.valueOf(params.get("cpOrderId"));
        float amount = Float.parseFloat(String.valueOf(params.get("amount")));
        OrderInfo orderInfo = new OrderInfo(UUID.randomUUID().toString().replace("-", ""), cpOrderId, amount);
        Log.i(TAG, "pay " + params + " paid=" + payForTest);
        if (payForTest) {
            post(7, orderInfo);
        }
        post(8, orderInfo);
    }

    public void submitRoleData(Activity activity, SDKParams params)
            throws AliNotInitException, AliLackActivityException {
        checkCall(activity);
        for (String key : new String[]{"roleId", "roleName", "roleLevel", "zoneId", "zoneName"}) {
            requireParam(params, key);
        }
        Log.i(TAG, "submitRoleData " + params);
    }

    private void checkCall(Activity activity) throws AliLackActivityException, AliNotInitException {
        if (activity == null) {
            throw new AliLackActivityException();
        }
        if (!initialized) {
            throw new AliNotInitException();
        }
    }

    private static void requireParam(SDKParams params, String key) {
        Object value = params == null ? null : params.get(key);
        if (value == null || TextUtils.isEmpty(String.valueOf(value))) {
            throw new IllegalArgumentException(key + " is required");
        }
    }

    private static String accountId(Activity activity) {
        SharedPreferences sp = activity.getApplicationContext().getSharedPreferences(PREFS, 0);
        String accountId = sp.getString(KEY_ACCOUNT_ID, null);
        if (accountId == null) {
            accountId = String.valueOf(100000000L + (long) (Math.random() * 900000000L));
            sp.edit().putString(KEY_ACCOUNT_ID, accountId).apply();
        }
        return accountId;
    }

    /**
     * Delivers the event on the main looper to every @Subscribe(event = N) method of each
     * registered receiver; a method gets as many of the arguments as it declares.
     */
    private void post(final int event, final Object... args) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (SDKEventReceiver receiver : receivers) {
                    for (Method method : receiver.getClass().getDeclaredMethods()) {
                        Subscribe subscribe = method.getAnnotation(Subscribe.class);
                        if (subscribe == null || subscribe.event() != event) {
                            continue;
                        }
                        Object[] callArgs = new Object[method.getParameterTypes().length];
                        System.arraycopy(args, 0, callArgs, 0, Math.min(args.length, callArgs.length));
                        try {
                            method.setAccessible(true);
                            method.invoke(receiver, callArgs);
                        } catch (InvocationTargetException e) {
                            throw new RuntimeException(e.getCause());
                        } catch (IllegalAccessException e) {
                            throw new RuntimeException(e);
                        }
                    }
                }
            }
        });
    }
}
