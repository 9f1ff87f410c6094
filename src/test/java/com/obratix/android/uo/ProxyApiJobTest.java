/*
 * Drives the proxy API and proxy helper calls against StubServer and checks what comes back. The
 * config and hot config calls rewrite static Constants fields, the coin calls return numbers
 * directly, and the order, login-param and cashier calls answer through listeners. Listener
 * answers land in the one-slot result array, which await polls until it is set and then clears. So
 * each asynchronous call must be followed by exactly one await before the next starts. setUp
 * starts the server if needed and builds a Robolectric application and a plain Activity for the
 * calls that need them.
 */
package com.obratix.android.uo;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.obratix.android.uo.api.BSUploadDeviceInfoTask;
import com.obratix.android.uo.api.ObraTixProxyApi;
import com.obratix.android.uo.callback.CommonListener;
import com.obratix.android.uo.callback.OrderListener;
import com.obratix.android.uo.callback.SamsungLoginListener;
import com.obratix.android.uo.model.OrderModel;
import com.obratix.android.uo.model.ProtocolModel;
import com.obratix.android.uo.model.UserParam;
import com.obratix.android.uo.shell.model.ObraTixError;
import com.obratix.android.uo.utils.SPUtils;
import com.obratix.uo.demo.Screen;
import com.obratix.uo.demo.SdkTestRunner;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.UUID;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job 23: the proxy API calls the UC channel does not use, against the stand-in server. */
@RunWith(SdkTestRunner.class)
public class ProxyApiJobTest {
    private Application app;
    private Activity activity;
    /**
     * Shared mailbox for every listener in this class: null means no answer yet, and a listener
     * stores an OrderModel, a Bundle, the string "ok" or an ObraTixError.
     */
    private final Object[] result = new Object[1];

    @Before
    public void setUp() {
        StubServer.ensureStarted();
        app = RuntimeEnvironment.getApplication();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Blocks through Screen.waitFor until a listener fills the slot, then resets it to null;
     * without the reset, a second await in the same test would return the first answer at once.
     */
    private Object await() {
        Screen.waitFor(() -> result[0] != null);
        Object answer = result[0];
        result[0] = null;
        return answer;
    }

    /**
     * Used for order building; success stores the OrderModel itself so the test can read its
     * success flag and trade number.
     */
    private final OrderListener orderListener = new OrderListener() {
        @Override
        public void onSuccess(OrderModel order) {
            result[0] = order;
        }

        @Override
        public void onFailed(ObraTixError error) {
            result[0] = error;
        }
    };

    /**
     * Success keeps no bundle data, only the marker "ok", which tests compare with what await
     * returns.
     */
    private final CommonListener commonListener = new CommonListener() {
        @Override
        public void onSuccess(Bundle bundle) {
            result[0] = "ok";
        }

        @Override
        public void onFailed(ObraTixError error) {
            result[0] = error;
        }
    };

    @Test
    public void configHotConfigPrivacyActivateDeviceAndReport() throws Exception {
        // Seeds the host list so the test can see getUoSdkConfig replace the first entry with the
        // configured host while the backup entry stays, giving the two-item list asserted next.
        Constants.httpList = new ArrayList<>(Arrays.asList("https://sdk-api-down.example", "https://sdk-api-backup.example"));
        ObraTixProxyApi.getUoSdkConfig(app);
        assertEquals(Arrays.asList("https://sdk-api.example", "https://sdk-api-backup.example"), Constants.httpList);
        assertFalse(Constants.TENCENT_ANTIADDICT_CONTENT_BEFORE18.isEmpty());

        // Set to true first so the assertFalse after the hot config call proves the call wrote the
        // field, not that it was already false.
        Constants.obtainOwnedPurchases = true;
        ObraTixProxyApi.getUoSdkHotConfig(app);
        assertFalse(Constants.obtainOwnedPurchases);
        assertTrue(((String) SPUtils.get(app, "trackConfig", "")).contains("baseCmptConfigNew"));

        ProtocolModel protocol = ObraTixProxyApi.getUserPrivacyProtocol(app);
        assertTrue(protocol.getPrivacyUrl().contains("app_id=2001"));
        assertEquals(1, protocol.getProtocolVersion());

        // Three activation calls are made here, and the test expects BD_INFO_CALL_TIME to read 2
        // afterwards.
        ObraTixProxyApi.doLogActivate(app);
        ObraTixProxyApi.doLogActivate(app, "uc");
        ObraTixProxyApi.doUoActivate(app, "{\"from\":\"test\"}");
        assertEquals(2, BSUploadDeviceInfoTask.BD_INFO_CALL_TIME);

        // No assertion follows; these two calls pass as long as they return without throwing.
        ObraTixProxyApi.updateDeviceInfo(app);
        ObraTixProxyApi.doReport(app, "launch");
    }

    @Test
    public void samsungLoginParamsReachTheListenerAndABadSignIsRefused() throws Exception {
        SamsungLoginListener listener = new SamsungLoginListener() {
            @Override
            public void onLoginSuccess(Bundle args) {
                result[0] = args;
            }

            @Override
            public void onLoginFailed(ObraTixError error) {
                result[0] = error;
            }
        };
        // The Bundle's login_param entry is a JSON string, parsed to read package_name, and c_time
        // is a decimal string that must parse to a positive long.
        ObraTixProxyHelper.doGetSamsungLoginParam(activity, "sam01", "1.0", "com.demo.game", listener);
        Bundle args = (Bundle) await();
        assertEquals("com.demo.game", new JSONObject(args.getString("login_param")).getString("package_name"));
        assertTrue(Long.parseLong(args.getString("c_time")) > 0);

        // Changing the appkey on the shared BSGameInfo singleton makes the sign check fail, so the
        // identical call now answers with code -400 and the message "sign error".
        BSGameInfo.getInstance().appkey = "not-the-key";
        ObraTixProxyHelper.doGetSamsungLoginParam(activity, "sam01", "1.0", "com.demo.game", listener);
        ObraTixError error = (ObraTixError) await();
        assertEquals(-400, error.getErrorCode());
        assertEquals("sign error", error.getErrorMessage());
    }

    @Test
    public void tencentCoinsPresentBalanceAndBothConsumeForms() throws Exception {
        // A random openid keeps this account apart from any other test's account.
        String openid = "qq" + UUID.randomUUID();
        assertEquals(30, ObraTixProxyApi.present(app, openid, "ok", "pt", "pf", "pfk", "3", "qq"));
        assertEquals(30, ObraTixProxyApi.requestBalance(app, openid, "ok", "pt", "pf", "pfk", "qq"));
        // Traced: present leaves a balance of 30; consuming 50 exceeds it and yields 1004 instead
        // of a balance; the nine-argument form then consumes 20 and returns 30 - 20 = 10.
        assertEquals(1004, ObraTixProxyApi.consume(app, openid, "ok", "pt", "pf", "pfk", "50", "qq"));
        assertEquals(10, ObraTixProxyApi.consume(app, "", openid, "ok", "pt", "pf", "pfk", "20", "qq"));
    }

    @Test
    public void tencentOrderQueryAndHuaweiCashierWithTheServersRefusals() throws Exception {
        // The uid ends in a random part, so the orders built below belong to a fresh account.
        UserParam user = new UserParam("", "", "uc", "", null, "acct" + UUID.randomUUID() + ".s1");
        ObraTixProxyApi.doGetBSOpenId(activity, user);
        String tradeNo = "cp" + UUID.randomUUID();

        OrderModel order = new OrderModel(user.uid, "name", "role", "3001", 600, 60, tradeNo, "60 gems", "ext");
        // Success writes the server trade number into order.bs_trade_no, which the query and
        // cashier calls reuse; order_status reads 0 before the cashier call and 1 after it.
        ObraTixProxyHelper.doBuildTencentOrder(activity, order, "qq1", "ok", "pt", "pf", "pfk", "qq", orderListener);
        assertTrue(((OrderModel) await()).tencent_success);
        assertFalse(order.bs_trade_no.isEmpty());
        assertEquals(0, new JSONObject(ObraTixProxyApi.doQueryOrder(app, order)).getInt("order_status"));

        ObraTixProxyHelper.huaweiCashier(app, order.bs_trade_no, "hw1", "hwsign", "{\"order\":\"" + order.bs_trade_no + "\"}", commonListener);
        assertEquals("ok", await());
        assertEquals(1, new JSONObject(ObraTixProxyApi.doQueryOrder(app, order)).getInt("order_status"));

        // An unknown trade number is refused with 800002, and a zero-amount order is refused with
        // -400; tradeNo + "b" keeps that order's number distinct from the paid one.
        ObraTixProxyHelper.huaweiCashier(app, "no-such-order", "hw2", "hwsign", "x", commonListener);
        assertEquals(800002, ((ObraTixError) await()).getErrorCode());
        OrderModel free = new OrderModel(user.uid, "name", "role", "3001", 0, 0, tradeNo + "b", "free", "ext");
        ObraTixProxyHelper.doBuildTencentOrder(activity, free, "qq1", "ok", "pt", "pf", "pfk", "qq", orderListener);
        assertEquals(-400, ((ObraTixError) await()).getErrorCode());
    }
}
