/*
 * Runs the demo game's jobs by tapping GameActivity's buttons and checking three things: the info
 * text, the toasts, and the user record that StubServer keeps. launch builds the activity and
 * waits for init, and launchAndLogin then taps login and returns the uid from the success toast.
 * Channel calls are checked in the log lines of the "UCGameSdk" tag, and SDK lifecycle hooks in
 * those of the "ObraTixSDK" tag. exitStatus replaces the SecurityManager so that System.exit
 * becomes a catchable exception.
 */
package com.obratix.uo.demo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;

import com.base.commonRisk.RiskActivity;
import com.jalnovel.android.baselib.callback.JalnoVelListener;
import com.jalnovel.android.baselib.model.JalnoVelError;
import com.jalnovel.android.main.shell.JalnoVel;
import com.jalnovel.android.main.shell.bridge.GameSdkRealGameSdkFactory;
import com.obratix.android.uo.BSGameInfo;
import com.obratix.uo.demo.uc.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.Permission;

import cn.uc.gamesdk.UCGameSdk;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 2–9 of the demo game, tapped on GameActivity's buttons as a user would, against the
 * stand-in server, with the branches they rest on.
 */
@RunWith(SdkTestRunner.class)
public class DemoGameJobsTest {

    /**
     * The controller of the game under test, set by launch; the lifecycle test destroys the
     * activity through it.
     */
    private ActivityController<GameActivity> game;
    /**
     * The activity that launch builds, the same one as game.get().
     */
    private Activity activity;

    /**
     * Runs before every test, so every test can reach StubServer.
     */
    @Before
    public void server() {
        StubServer.ensureStarted();
    }

    // ---- job 2: login ----

    @Test
    public void loginBindsTheUcSessionAndShowsTheGamePanel() throws Exception {
        String uid = launchAndLogin();
        String info = info();
        // The info text shows the channel id line and a welcome line with the uid; the game panel
        // replaces the login button, and the server holds a record for the uid.
        assertTrue(info, info.contains("\n渠道IDuc\n欢迎您：" + uid + "-"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.game).getVisibility());
        assertEquals(View.GONE, loginButton().getVisibility());
        assertNotNull("the server keeps the bound user", StubServer.userRecord(uid));
    }

    @Test
    public void serverRefusalAtBindShowsTheErrorLineAndReenablesTheButton() {
        // A wrong appkey makes the server refuse the bind with "-400-sign error". The button is
        // then enabled again and relabelled, and the game panel stays hidden.
        BSGameInfo.getInstance().appkey = "not-the-app-key";
        launch();
        tap(loginButton());
        Screen.waitFor(() -> info().contains("登录游戏失败"));
        assertTrue(info(), info().endsWith("\n登录游戏失败：-400-sign error"));
        assertTrue(loginButton().isEnabled());
        assertEquals("重新登录", loginButton().getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.game).getVisibility());
    }

    @Test
    public void closingAccountOpensTheWaitingDialogInsteadOfTheGame() {
        launchAndLogin();
        boolean[] applied = new boolean[1];
        // Closing the account needs the confirm tap in the description dialog before onSuccess
        // runs. After a logout, the next login opens the waiting dialog and not the game panel.
        GameSdkRealGameSdkFactory.getInstance().getRealGameSdk().closeAccount("", new JalnoVelListener() {
            @Override
            public void onSuccess(android.os.Bundle bundle) {
                applied[0] = true;
            }

            @Override
            public void onFailed(JalnoVelError error) {
                throw new AssertionError(error.getErrorMessage());
            }
        });
        Screen.settle(200);
        tap(dialogView("CloseAccountDescDialogFragment", "tv_close_account_confirm"));
        Screen.waitFor(() -> applied[0]);
        tap(activity.findViewById(R.id.logout));
        Screen.waitFor(() -> loginButton().getVisibility() == View.VISIBLE);

        tap(loginButton());
        Screen.waitFor(() -> activity.getFragmentManager().findFragmentByTag("CloseAccountWaitingDialogFragment") != null);
        Screen.settle(300);
        assertEquals(View.GONE, activity.findViewById(R.id.game).getVisibility());
        assertTrue(info(), info().endsWith("\n账号登出！"));
        assertEquals("登出成功", Screen.lastToast());
    }

    @Test
    public void riskAnswerOpensTheRiskPageAndBindsAgainWithItsToken() throws Exception {
        // Picks a random account id from 200000000 to 899999999, so every run uses an account that
        // StubServer has just marked for a risk check. Writing it into the shared preferences
        // makes login present this account.
        String account = String.valueOf(200000000L + (long) (Math.random() * 700000000L));
        RuntimeEnvironment.getApplication().getSharedPreferences("uc_gamesdk", 0).edit()
                .putString("account_id", account).commit();
        StubServer.requireRiskCheck(account);
        launch();
        tap(loginButton());
        Application app = RuntimeEnvironment.getApplication();
        // The risk page is started from the application context, so the test waits on the
        // application's shadow; peek leaves the Intent in place, and get then takes it.
        Screen.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(RiskActivity.class.getName(), started.getComponent().getClassName());
        Activity risk = Robolectric.buildActivity(RiskActivity.class, started).setup().get();

        // The page's part: it loads the verify URL and hands its answer to finishWithJson.
        WebView page = risk.findViewById(risk.getResources().getIdentifier("wv_gsc_risk", "id", risk.getPackageName()));
        String answer;
        // Fetches the verify URL from StubServer, then passes the body to the bridge's callHandler
        // through reflection, as the page would do.
        try (InputStream in = new URL(shadowOf(page).getLastLoadedUrl()).openStream()) {
            answer = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        Object bridge = shadowOf(page).getJavascriptInterface("GscJSBridge");
        bridge.getClass().getMethod("callHandler", String.class, String.class, String.class)
                .invoke(bridge, "finishWithJson", answer, "1");

        // The token leads to a second bind and a successful login; the risk page closes, and the
        // game panel shows.
        Screen.waitFor(() -> String.valueOf(Screen.lastToast()).startsWith("登录成功："));
        assertTrue(risk.isFinishing());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.game).getVisibility());
    }

    // ---- jobs 3, 4, 5: role, zone, level ----

    @Test
    public void createRoleIsRecordedByTheServerAndReachesTheChannel() throws Exception {
        String uid = launchAndLogin();
        // Clearing the log means channelLog can only find this role's calls; before is taken in
        // seconds, to compare with roleCTime.
        ShadowLog.clear();
        long before = System.currentTimeMillis() / 1000;
        tap(activity.findViewById(R.id.createRole));
        assertTrue(info().endsWith("\n角色：哈哈哈哈"));
        Screen.waitFor(() -> count(uid, "roles") == 1);
        JSONObject role = record(uid).getJSONArray("roles").getJSONObject(0);
        assertEquals("120042342", role.getString("role_id"));
        assertEquals("哈哈哈哈", role.getString("role_name"));
        String submitted = channelLog("submitRoleData");
        assertTrue(submitted, submitted.contains("roleLevel=1,") && submitted.contains("zoneId=1234567") && submitted.contains("zoneName=天天一区"));
        // The regex keeps only the roleCTime digits, and that value must lie between before and
        // now in seconds, so a millisecond value would fail.
        long seconds = Long.parseLong(submitted.replaceAll(".*roleCTime=(\\d+).*", "$1"));
        assertTrue(submitted, seconds >= before && seconds <= System.currentTimeMillis() / 1000);
    }

    @Test
    public void chooseServerIsRecordedByTheServer() throws Exception {
        String uid = launchAndLogin();
        tap(activity.findViewById(R.id.chooseServer));
        assertTrue(info().endsWith("\n区服：bili一区二服"));
        // Waits until the server record has a zone; the zone must carry the role id and
        // BSGameInfo's serverId.
        Screen.waitFor(() -> !record(uid).isNull("zone"));
        JSONObject zone = record(uid).getJSONObject("zone");
        assertEquals("120042342", zone.getString("role_id"));
        assertEquals(BSGameInfo.getInstance().serverId, zone.getString("server_id"));
    }

    @Test
    public void levelUpCountsUpAndReachesTheChannel() {
        launchAndLogin();
        tap(activity.findViewById(R.id.createRole));
        // The role starts at level 1, and two taps raise it to 3; the last submitRoleData sent to
        // the channel carries roleLevel=3.
        ShadowLog.clear();
        tap(activity.findViewById(R.id.levelUp));
        tap(activity.findViewById(R.id.levelUp));
        assertTrue(info().endsWith("\n升级 lv2\n升级 lv3"));
        assertTrue(channelLog("submitRoleData").contains("roleLevel=3"));
    }

    @Test
    public void levelUpAndChargeBeforeARoleAnswerAtOnce() {
        launchAndLogin();
        tap(activity.findViewById(R.id.levelUp));
        // Before a role exists, level up only writes a line, and charge only shows a toast and
        // opens no dialog.
        assertTrue(info().endsWith("\n未选择角色"));
        tap(activity.findViewById(R.id.charge));
        assertEquals("你还没选择服务器和角色", Screen.lastToast());
        assertNull(ShadowDialog.getLatestDialog());
    }

    // ---- job 6: charge ----

    @Test
    public void chargeRefusesAFeeOutsideIntAndAnEmptyFieldOrdersSixAndClosesUnpaid() throws Exception {
        String uid = launchAndLogin();
        tap(activity.findViewById(R.id.createRole));
        tap(activity.findViewById(R.id.charge));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit_fee)).setText("99999999999");
        tap(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals("金额无效：99999999999", Screen.lastToast());
        assertEquals(0, count(uid, "orders"));
        // An empty field orders 6, worth 600 game money, and without a channel payment the
        // purchase ends with the failure toast.
        JSONObject order = charge(uid, "");
        assertEquals(6, order.getInt("amount"));
        assertEquals(600, order.getInt("game_money"));
        Screen.waitFor(() -> Screen.lastToast().equals("购买失败"));
    }

    @Test
    public void chargePaidThroughTheChannelShowsTheSuccessToast() throws Exception {
        String uid = launchAndLogin();
        tap(activity.findViewById(R.id.chooseServer));
        // Makes the channel report the payment as paid; the finally block switches it back, so
        // later tests see unpaid charges again.
        UCGameSdk.setPayForTest(true);
        try {
            JSONObject order = charge(uid, "30");
            // A fee of 30 gives 3000 game money, 100 per unit, just as 6 gives 600 above.
            assertEquals(30, order.getInt("amount"));
            assertEquals(3000, order.getInt("game_money"));
            Screen.waitFor(() -> Screen.lastToast().equals("购买成功"));
        } finally {
            UCGameSdk.setPayForTest(false);
        }
    }

    // ---- job 7: logout ----

    @Test
    public void logoutShowsTheLoginButtonAndLoginWorksAgain() {
        String uid = launchAndLogin();
        // After a logout, logging in again gives the same uid as before.
        tap(activity.findViewById(R.id.logout));
        Screen.waitFor(() -> "登出成功".equals(Screen.lastToast()));
        assertTrue(info().endsWith("\n账号登出！"));
        assertEquals(View.GONE, activity.findViewById(R.id.game).getVisibility());
        assertEquals(View.VISIBLE, loginButton().getVisibility());

        tap(loginButton());
        Screen.waitFor(() -> ("登录成功：" + uid).equals(Screen.lastToast()));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.game).getVisibility());
    }

    // ---- job 8: back ----

    @Test
    public void backEndsTheGameThroughTheChannelExit() {
        launchAndLogin();
        // Back after login reaches System.exit with status 0; the 2000 ms settle leaves time for
        // an exit that comes after a delay.
        assertEquals(0, exitStatus(() -> {
            activity.onBackPressed();
            Screen.settle(2000);
        }));
    }

    /** The UC stand-in's exceptions before its init reach UCGameSdkImp's catch paths. */
    @Test
    public void withoutChannelInitLoginFailsAndBackExitsAtOnce() {
        // With channelCpId set to "0" the channel's init fails, so login reports "-101-sdk not
        // init", and back exits without waiting.
        BSGameInfo.getInstance().channelCpId = "0";
        launch();
        Screen.waitFor(() -> "初始化失败".equals(Screen.lastToast()));
        JalnoVel.getInstance().login(activity);
        Screen.settle(100);
        assertTrue(info(), info().endsWith("\n登录游戏失败：-101-sdk not init"));
        assertEquals(0, exitStatus(activity::onBackPressed));
    }

    // ---- job 9: lifecycle ----

    @Test
    public void broughtToFrontDuplicateIsFinishedAndTheFirstActivityThenARecreatedOneKeepTheChannel() {
        // A second GameActivity launched with FLAG_ACTIVITY_BROUGHT_TO_FRONT finishes itself. Each
        // of its lifecycle hooks logs a line ending in "is repeat activity!", while the first
        // activity keeps working and can still log in.
        launch();
        ShadowLog.clear();
        Intent again = new Intent(RuntimeEnvironment.getApplication(), GameActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        ActivityController<GameActivity> duplicate = Robolectric.buildActivity(GameActivity.class, again).setup();
        assertTrue(duplicate.get().isFinishing());
        duplicate.get().startActivityForResult(new Intent(Intent.ACTION_VIEW), 7);
        shadowOf(duplicate.get()).receiveResult(new Intent(Intent.ACTION_VIEW), Activity.RESULT_OK, null);
        duplicate.pause().stop().destroy();
        String log = sdkLog();
        for (String hook : new String[]{"onStart", "onResume", "onActivityResult", "onPause", "onStop", "onDestroy"}) {
            assertTrue(hook + " in\n" + log, log.contains(hook + " is repeat activity!"));
        }

        tap(loginButton());
        Screen.waitFor(() -> String.valueOf(Screen.lastToast()).startsWith("登录成功："));

        // The first activity's own destroy unregisters the channel's receiver; the re-created
        // activity initialises and logs in again.
        game.pause().stop().destroy();
        // Splitting with -1 keeps trailing empty pieces, so the length minus 1 counts the matches.
        // The count stays at 1, which shows that the first activity's destroy runs its normal
        // path, not the repeat path.
        assertEquals(sdkLog(), 1, sdkLog().split("onDestroy is repeat activity!", -1).length - 1);
        ShadowToast.reset();
        launchAndLogin();
    }

    // ---- helpers ----

    private void launch() {
        game = Robolectric.buildActivity(GameActivity.class).setup();
        activity = game.get();
        Screen.waitFor(() -> loginButton().getVisibility() == View.VISIBLE || Screen.lastToast() != null);
    }

    /** Launches the game, taps login and returns the uid of the toast 登录成功：uid. */
    private String launchAndLogin() {
        launch();
        tap(loginButton());
        // The value 0 is printed as the text "null", so waitFor can poll before any toast exists.
        Screen.waitFor(() -> String.valueOf(Screen.lastToast()).startsWith("登录成功："));
        return Screen.lastToast().substring("登录成功：".length());
    }

    /** Taps 充值, types fee and taps 去付款; returns the order the server made. */
    private JSONObject charge(String uid, String fee) throws Exception {
        tap(activity.findViewById(R.id.charge));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit_fee)).setText(fee);
        tap(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
        // Waits until the server has recorded exactly one order for the uid.
        Screen.waitFor(() -> count(uid, "orders") == 1);
        return record(uid).getJSONArray("orders").getJSONObject(0);
    }

    /**
     * Asserts that the view had a click listener, then settles 100 ms so the work it started can
     * run.
     */
    private static void tap(View view) {
        assertTrue(view.performClick());
        Screen.settle(100);
    }

    private Button loginButton() {
        return activity.findViewById(R.id.login);
    }

    private String info() {
        // Drops the "TextView: " prefix that Screen.text adds and trims, so the endsWith checks
        // compare plain lines.
        return Screen.text(activity.findViewById(R.id.info)).replaceFirst("^TextView: ", "").trim();
    }

    /**
     * Finds a view by its resource name inside the dialog of the fragment with the given tag.
     */
    private View dialogView(String tag, String name) {
        android.app.DialogFragment fragment = (android.app.DialogFragment) activity.getFragmentManager().findFragmentByTag(tag);
        return fragment.getDialog().findViewById(activity.getResources().getIdentifier(name, "id", activity.getPackageName()));
    }

    /**
     * Wraps parse errors in AssertionError, so the waitFor lambdas can call record without
     * handling checked exceptions.
     */
    private static JSONObject record(String uid) {
        try {
            return new JSONObject(StubServer.userRecord(uid));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static int count(String uid, String list) {
        // The number of entries in the named list of the user's server record.
        return record(uid).optJSONArray(list).length();
    }

    /** The last line the UC stand-in logged for a call. */
    private static String channelLog(String call) {
        // Keeps the last matching message and asserts that at least one was logged.
        String last = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UCGameSdk")) {
            if (item.msg.startsWith(call)) {
                last = item.msg;
            }
        }
        assertNotNull(call + " reached the channel", last);
        return last;
    }

    /**
     * Joins every "ObraTixSDK" log message into one string, one message per line.
     */
    private static String sdkLog() {
        StringBuilder out = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ObraTixSDK")) {
            out.append(item.msg).append('\n');
        }
        return out.toString();
    }

    /** Runs action and returns the status System.exit was called with; the test JVM lives on. */
    private static int exitStatus(Runnable action) {
        // The installed manager allows every permission but turns System.exit into ExitCalled. The
        // exception may arrive wrapped, so the cause chain is walked. The old manager is restored
        // in finally. If the action returns normally, the test fails.
        SecurityManager old = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkPermission(Permission perm, Object context) {
            }

            @Override
            public void checkExit(int status) {
                throw new ExitCalled(status);
            }
        });
        try {
            action.run();
        } catch (RuntimeException e) {
            for (Throwable t = e; t != null; t = t.getCause()) {
                if (t instanceof ExitCalled) {
                    return ((ExitCalled) t).status;
                }
            }
            throw e;
        } finally {
            System.setSecurityManager(old);
        }
        throw new AssertionError("System.exit was not called");
    }

    /**
     * Extends SecurityException so that checkExit is allowed to throw it; it carries the exit
     * status back to exitStatus.
     */
    private static final class ExitCalled extends SecurityException {
        final int status;

        ExitCalled(int status) {
            super("System.exit(" + status + ")");
            this.status = status;
        }
    }
}
