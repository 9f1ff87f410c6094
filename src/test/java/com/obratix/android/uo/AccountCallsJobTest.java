/*
 * Drives the demo GameActivity under Robolectric against a local StubServer and calls the SDK
 * object that GameSdkRealGameSdkFactory returns. Helpers start the activity and wait for its login
 * button, click login and wait for a toast, and wrap the listener-based calls so a test can poll
 * for their answers with Screen.waitFor. The tests cover user info across login and logout, paged
 * order history and its parser, and the close-account dialogs and their failures. They also cover
 * splash and brought-to-front launches, calls that only toast, and when init runs again. Some
 * tests change BSGameInfo fields or stop the server while they run.
 */
package com.obratix.android.uo;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jalnovel.android.baselib.model.JalnoVelError;
import com.jalnovel.android.main.shell.base.IJalnoVel;
import com.jalnovel.android.main.shell.base.ISplashActivityLifecycle;
import com.jalnovel.android.main.shell.bridge.GameSdkRealGameSdkFactory;
import com.jalnovel.android.main.shell.callback.InitListener;
import com.jalnovel.android.main.shell.callback.OrderListListener;
import com.jalnovel.android.main.shell.callback.PayListener;
import com.jalnovel.android.main.shell.callback.UserInfoListener;
import com.jalnovel.android.main.shell.callback.UserListener;
import com.jalnovel.android.main.shell.model.HistoryOrderModel;
import com.jalnovel.android.main.shell.model.OrderInfo;
import com.jalnovel.android.main.shell.model.PayResult;
import com.jalnovel.android.main.shell.model.User;
import com.obratix.android.uo.callback.CallbackListener;
import com.obratix.android.uo.shell.model.ObraTixError;
import com.obratix.uo.demo.Answers;
import com.obratix.uo.demo.GameActivity;
import com.obratix.uo.demo.Screen;
import com.obratix.uo.demo.SdkTestRunner;
import com.obratix.uo.demo.uc.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Jobs 10, 11, 12, 21 and 22: the SDK's account and order calls, made on the IJalnoVel that
 * GameSdkRealGameSdkFactory returns after the demo game has started (init) and logged in.
 */
@RunWith(SdkTestRunner.class)
public class AccountCallsJobTest {

    /**
     * Runs before every test so each test finds the stub server up, including after the test that
     * stops it.
     */
    @Before
    public void server() {
        StubServer.ensureStarted();
    }

    /**
     * Fetched on every call, so it returns whatever object the factory holds at that moment.
     */
    private static IJalnoVel sdk() {
        return GameSdkRealGameSdkFactory.getInstance().getRealGameSdk();
    }

    /**
     * setup creates, starts and resumes GameActivity. The login button turning visible is taken as
     * the sign that the game's init has finished.
     */
    private static Activity started() {
        Activity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        View login = activity.findViewById(R.id.login);
        Screen.waitFor(() -> login.getVisibility() == View.VISIBLE);
        return activity;
    }

    /**
     * Clearing toasts first makes the wait end on a toast from this login, not an older one.
     */
    private static void login(Activity activity) {
        ShadowToast.reset();
        activity.findViewById(R.id.login).performClick();
        Screen.waitFor(() -> Screen.lastToast() != null);
    }

    /**
     * Reads the answer right after the call without waiting, so it relies on getUserInfo calling
     * back synchronously. The result is either a User or a JalnoVelError.
     */
    private static Object userInfo() {
        Object[] answer = new Object[1];
        sdk().getUserInfo(new UserInfoListener() {
            @Override
            public void onSuccess(User user) {
                answer[0] = user;
            }

            @Override
            public void onFailed(JalnoVelError error) {
                answer[0] = error;
            }
        });
        return answer[0];
    }

    /** Job 10. */
    @Test
    public void getUserInfoGivesTheLoggedInUserAndMinusOneOtherwise() {
        Activity activity = started();
        // Before any login, the error code is -1.
        assertEquals(-1, ((JalnoVelError) userInfo()).getErrorCode());

        login(activity);
        User user = (User) userInfo();
        // The login toast ends with the uid. The info view shows uid, channel uid and access token
        // joined by "-".
        assertEquals("登录成功：" + user.uid, Screen.lastToast());
        assertEquals("uc", user.channelId);
        assertTrue(Screen.text(activity.findViewById(R.id.info))
                .contains(user.uid + "-" + user.channelUid + "-" + user.accessToken));

        activity.findViewById(R.id.logout).performClick();
        // After the logout toast, user info is refused again with -1.
        Screen.waitFor(() -> "登出成功".equals(Screen.lastToast()));
        assertEquals(-1, ((JalnoVelError) userInfo()).getErrorCode());
    }

    /**
     * Index 0 holds the list or the error, index 1 hasMore and index 2 the next cursor. Index 0 is
     * written last because the wait ends as soon as it is set. Pages hold at most two orders, as
     * the assertions below expect.
     */
    private static Object[] history(Activity activity, String cursor) {
        Object[] answer = new Object[3];
        sdk().queryHistoryOrders(activity, 1, 2, cursor, new OrderListListener() {
            @Override
            public void onSuccess(List<HistoryOrderModel> orders, boolean hasMore, String nextCursor) {
                answer[1] = hasMore;
                answer[2] = nextCursor;
                answer[0] = orders;
            }

            @Override
            public void onFailed(JalnoVelError error) {
                answer[0] = error;
            }
        });
        Screen.waitFor(() -> answer[0] != null);
        return answer;
    }

    /**
     * Pays with a fresh random order id, and either outcome ends the wait because only the
     * resulting history is checked. Quantity is fee × 100, so fees of 6, 12 and 30 give 600, 1200
     * and 3000.
     */
    private static void charge(Activity activity, String uid, int fee) {
        boolean[] done = {false};
        OrderInfo order = new OrderInfo.Builder(uid, "120042342", "哈哈哈哈", UUID.randomUUID().toString(), "", "")
                .setProductName("金币").setAmount(fee).setQuantity(fee * 100).setProductDesc("金币").build();
        sdk().pay(activity, order, new PayListener() {
            @Override
            public void onSuccess(PayResult payResult) {
                done[0] = true;
            }

            @Override
            public void onFailed(JalnoVelError error) {
                done[0] = true;
            }
        });
        Screen.waitFor(() -> done[0]);
    }

    /** Job 11: the server's orders of this user, newest first, two a page. */
    @Test
    @SuppressWarnings("unchecked")
    public void queryHistoryOrdersPagesTheUsersOrders() {
        Activity activity = started();
        login(activity);
        // With no purchases yet, the first page is empty and hasMore is false.
        Object[] none = history(activity, "");
        assertEquals(0, ((List<HistoryOrderModel>) none[0]).size());
        assertEquals(false, none[1]);

        activity.findViewById(R.id.createRole).performClick();
        activity.findViewById(R.id.chooseServer).performClick();
        String uid = ((User) userInfo()).uid;
        for (int fee : new int[]{6, 12, 30}) {
            charge(activity, uid, fee);
        }

        // Newest first: the 30 and 12 orders fill the first page with hasMore true. The returned
        // cursor then fetches the 6 order alone with hasMore false.
        Object[] first = history(activity, "");
        List<HistoryOrderModel> page = (List<HistoryOrderModel>) first[0];
        assertEquals(2, page.size());
        assertEquals(3000, page.get(0).getQuantity());
        assertEquals(1200, page.get(1).getQuantity());
        assertEquals(true, first[1]);
        Object[] second = history(activity, (String) first[2]);
        page = (List<HistoryOrderModel>) second[0];
        assertEquals(1, page.size());
        assertEquals(600, page.get(0).getQuantity());
        assertNotNull(page.get(0).getOrderNo());
        assertEquals(false, second[1]);
    }

    /** Job 11's parse: a page whose entry lacks a field fails -99 as a whole. */
    @Test
    public void aMalformedHistoryEntryFailsTheWholePage() throws Exception {
        // parseHistoryOrder is private, so it is reached by reflection and invoked with a null
        // receiver as a static method. The second entry lacks quantity, so the whole page fails
        // with -99 even though the first entry is complete.
        Method parse = ObraTixProxyHelper.class.getDeclaredMethod("parseHistoryOrder", String.class,
                com.obratix.android.uo.shell.callback.OrderListListener.class);
        parse.setAccessible(true);
        Object[] answer = new Object[1];
        parse.invoke(null, "{\"page_token\":\"\",\"has_next_page\":false,\"purchase_histories\":"
                        + "[{\"product_id\":\"p1\",\"order_no\":\"1\",\"quantity\":600,\"purchase_date\":\"2024-01-01 10:00:00\"},"
                        + "{\"product_id\":\"p2\",\"order_no\":\"2\",\"purchase_date\":\"2024-01-01 10:00:00\"}]}",
                new com.obratix.android.uo.shell.callback.OrderListListener() {
                    @Override
                    public void onSuccess(List<HistoryOrderModel> orders, boolean hasNextPage, String pageToken) {
                        answer[0] = orders;
                    }

                    @Override
                    public void onFailed(com.obratix.android.uo.shell.model.ObraTixError error) {
                        answer[0] = error.getErrorCode();
                    }
                });
        assertEquals(-99, answer[0]);
    }
    /**
     * Answers gathers the callback. The call first shows the terms dialog, and the answer comes
     * only after the user confirms there.
     */
    private static Answers closeAccount() {
        Answers answers = new Answers();
        sdk().closeAccount("{}", answers);
        return answers;
    }

    /**
     * Polls until the fragment manager holds a fragment with this tag, then returns it cast to
     * DialogFragment.
     */
    private static DialogFragment dialog(Activity activity, String tag) {
        Screen.waitFor(() -> activity.getFragmentManager().findFragmentByTag(tag) != null);
        return (DialogFragment) activity.getFragmentManager().findFragmentByTag(tag);
    }

    /**
     * Looks the view up in the dialog's own window, not in the activity's layout.
     */
    private static TextView view(DialogFragment dialog, int id) {
        return (TextView) dialog.getDialog().findViewById(id);
    }

    /** Job 12: terms, apply, voucher; the next login meets the closing account, leave, then revoke. */
    @Test
    public void closeAccountAppliesAndTheNextLoginMeetsTheClosingAccount() throws Exception {
        Activity activity = started();
        login(activity);
        String uid = ((User) userInfo()).uid;
        Answers answers = closeAccount();
        DialogFragment desc = dialog(activity, "CloseAccountDescDialogFragment");
        // The terms text names the logged-in uid, which shows the dialog was filled from the
        // current user.
        Screen.waitFor(() -> view(desc, R.id.tv_close_account_desc).getText().toString().contains("账号" + uid));
        view(desc, R.id.tv_close_account_confirm).performClick();
        Screen.waitFor(() -> !answers.got.isEmpty());
        // The success data carries a voucher number starting with CV and a close time, in seconds,
        // that is still in the future.
        JSONObject data = new JSONObject(answers.success().getString("data"));
        assertTrue(data.getString("voucher_no").startsWith("CV"));
        assertTrue(data.getLong("close_time") > System.currentTimeMillis() / 1000);

        activity.findViewById(R.id.logout).performClick();
        Screen.waitFor(() -> "登出成功".equals(Screen.lastToast()));
        // Logging in while the account is closing opens the waiting dialog, which shows the close
        // time and the tips text.
        activity.findViewById(R.id.login).performClick();
        DialogFragment waiting = dialog(activity, "CloseAccountWaitingDialogFragment");
        assertTrue(view(waiting, R.id.tv_close_account_time).getText().toString().matches("账号将于 .+ 完成注销"));
        assertTrue(view(waiting, R.id.tv_close_account_tips).getText().toString().contains("此前登录可撤销注销申请"));
        // Leaving ends the login with error 500101 shown in the info view, and user info is still
        // refused with -1.
        view(waiting, R.id.tv_close_account_leave).performClick();
        Screen.waitFor(() -> Screen.text(activity.findViewById(R.id.info)).contains("登录游戏失败：500101-账号注销申请中"));
        assertEquals(-1, ((JalnoVelError) userInfo()).getErrorCode());

        ShadowToast.reset();
        activity.findViewById(R.id.login).performClick();
        DialogFragment again = dialog(activity, "CloseAccountWaitingDialogFragment");
        // Revoking from the waiting dialog completes the login for the same uid, and the game view
        // becomes visible.
        view(again, R.id.tv_close_account_revoke).performClick();
        Screen.waitFor(() -> ("登录成功：" + uid).equals(Screen.lastToast()));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.game).getVisibility());
    }

    /** Job 12: the server refuses the apply (it carries a sign of another key); out of reach, it fails the tips request. */
    @Test
    public void aRefusedApplyAndAnUnreachedTipsRequestReachOnFailed() {
        Activity activity = started();
        login(activity);
        // Changing the appkey makes the stub server refuse the apply. The refusal reaches the
        // failure callback and shows the failure toast.
        BSGameInfo.getInstance().appkey = "notthisgameskey";
        Answers answers = closeAccount();
        DialogFragment desc = dialog(activity, "CloseAccountDescDialogFragment");
        view(desc, R.id.tv_close_account_confirm).performClick();
        Screen.waitFor(() -> !answers.got.isEmpty());
        answers.failure();
        assertEquals("注销申请失败，请稍后再试", Screen.lastToast());

        List<Integer> tips = new ArrayList<>();
        // With the server stopped, the tips request fails with -1. The server is restarted before
        // the assertion, so a failed check does not leave it down for later tests.
        StubServer.stop();
        ObraTixProxyHelper.initUnregisterAccount(activity, new CallbackListener() {
            @Override
            public void onSuccess(Bundle bundle) {
                tips.add(0);
            }

            @Override
            public void onFailed(ObraTixError error) {
                tips.add(error.getErrorCode());
            }
        }, "token");
        Screen.waitFor(() -> !tips.isEmpty());
        StubServer.ensureStarted();
        assertEquals(Integer.valueOf(-1), tips.get(0));
    }
    /** Job 21: the splash keeps its launch data for init; a brought-to-front splash is finished. */
    @Test
    public void splashKeepsTheLaunchDataForInitAndFinishesABroughtToFrontLaunch() {
        // The SDK object also serves as the splash lifecycle. A first splash keeps running, while
        // a second launch flagged BROUGHT_TO_FRONT gets false and is finished.
        ISplashActivityLifecycle splashLifecycle = (ISplashActivityLifecycle) sdk();
        Activity splash = Robolectric.buildActivity(Activity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("ucgame://pullup?from=uc_center"))).create().get();
        splashLifecycle.onSplashCreate(splash, null);
        assertFalse(splash.isFinishing());
        Activity repeat = Robolectric.buildActivity(Activity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("ucgame://pullup?from=other"))
                        .addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT)).create().get();
        assertFalse(splashLifecycle.onSplashCreate(repeat, null));
        assertTrue(repeat.isFinishing());

        // Starting the game runs init, and the first UCGameSdk log line carries the first splash's
        // uri, not the second one's.
        started();
        String initLog = ShadowLog.getLogsForTag("UCGameSdk").get(0).msg;
        assertTrue(initLog, initLog.contains("pullup_info=ucgame://pullup?from=uc_center"));
    }

    /** Job 21: a brought-to-front game activity is finished and marked, so the first keeps the channel. */
    @Test
    public void aBroughtToFrontGameActivityIsFinishedAndTheFirstStillLogsIn() {
        Activity first = started();
        // A second GameActivity brought to front finishes during setup. Destroying it must leave
        // the first activity able to log in.
        ActivityController<GameActivity> repeat = Robolectric.buildActivity(GameActivity.class,
                new Intent(first, GameActivity.class).addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT)).setup();
        assertTrue(repeat.get().isFinishing());
        repeat.pause().stop().destroy();

        login(first);
        assertEquals("登录成功：" + ((User) userInfo()).uid, Screen.lastToast());
    }

    /** Job 22: manageSub and openUri only tell the user they are unsupported. */
    @Test
    public void manageSubAndOpenUriAreNotSupported() {
        Activity activity = started();
        login(activity);
        ShadowToast.reset();
        // Both calls only show a toast. openUri also leaves its Answers empty.
        sdk().manageSub(activity, "{}");
        Screen.waitFor(() -> Screen.lastToast() != null);
        assertEquals("暂不支持该功能", Screen.lastToast());
        ShadowToast.reset();
        Answers answers = new Answers();
        sdk().openUri("https://game.sdkvendor.example/sub", answers);
        Screen.waitFor(() -> Screen.lastToast() != null);
        assertEquals("暂不支持该功能", Screen.lastToast());
        assertTrue(answers.got.isEmpty());
    }

    /**
     * The list is returned at once and filled in when a callback arrives, so callers poll it.
     */
    private static List<String> init(Activity activity) {
        List<String> answers = new ArrayList<>();
        sdk().init(activity, new InitListener() {
            @Override
            public void onSuccess() {
                answers.add("success");
            }

            @Override
            public void onFailed(JalnoVelError error) {
                answers.add("failed " + error.getErrorCode());
            }
        });
        return answers;
    }

    /** Job 22: init runs once while logged in; switchUser and logout reset the gate, so it runs again. */
    @Test
    public void switchUserAndLogoutLetInitRunAgain() {
        Activity activity = started();
        login(activity);
        // While logged in, a repeated init gives no answer at all within the settle time.
        List<String> repeated = init(activity);
        Screen.settle(1000);
        assertTrue(repeated.isEmpty());

        // switchUser reopens the gate, so init answers success. Logout does the same, and a login
        // after that still reaches the game view.
        sdk().switchUser(activity);
        List<String> afterSwitch = init(activity);
        Screen.waitFor(() -> !afterSwitch.isEmpty());
        assertEquals("success", afterSwitch.get(0));

        activity.findViewById(R.id.logout).performClick();
        Screen.waitFor(() -> "登出成功".equals(Screen.lastToast()));
        List<String> afterLogout = init(activity);
        Screen.waitFor(() -> !afterLogout.isEmpty());
        assertEquals("success", afterLogout.get(0));
        login(activity);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.game).getVisibility());
    }
    /** Job 22: after a failed init, the game's retry runs the channel's init again, not a bare success. */
    @Test
    public void initAfterAFailedInitRunsTheChannelInitAgain() {
        // A channelCpId of "0" makes the first init fail with a toast. Restoring "66001" and
        // calling init again succeeds, and the following login shows the game view.
        BSGameInfo.getInstance().channelCpId = "0";
        Activity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        Screen.waitFor(() -> "初始化失败".equals(Screen.lastToast()));
        BSGameInfo.getInstance().channelCpId = "66001";
        List<String> retry = init(activity);
        Screen.waitFor(() -> !retry.isEmpty());
        assertEquals("success", retry.get(0));
        sdk().login(activity);
        Screen.waitFor(() -> activity.findViewById(R.id.game).getVisibility() == View.VISIBLE);
    }
}
