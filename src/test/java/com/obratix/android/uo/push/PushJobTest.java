/*
 * Robolectric tests for push: push registration for the logged-in user, routing a tapped
 * notification's custom content to the startPush listener, and the notification prompt that init
 * opens when notifications are off. StubServer is started before every test. The tests rely on
 * Screen.waitFor to poll until asynchronous SDK work, such as init, login or the prompt's start,
 * shows up. The prompt test drives UOPushAuthActivity's lifecycle by hand to check its tap
 * throttle and how it closes after a return from the settings page.
 */
package com.obratix.android.uo.push;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import com.bilibili.lib.push.RedDotJobTest;
import com.gs.push.core.PushService;
import com.jalnovel.android.baselib.callback.JalnoVelListener;
import com.jalnovel.android.baselib.model.JalnoVelError;
import com.jalnovel.android.main.shell.base.IJalnoVel;
import com.jalnovel.android.main.shell.bridge.GameSdkRealGameSdkFactory;
import com.obratix.uo.demo.GameActivity;
import com.obratix.uo.demo.Screen;
import com.obratix.uo.demo.SdkTestRunner;
import com.obratix.uo.demo.uc.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Job 18: startPush, the notification prompt at init, reportForeground. */
@RunWith(SdkTestRunner.class)
public class PushJobTest {

    /**
     * The shared test application; the prompt test reaches its NotificationManager shadow through
     * it to switch notifications off.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Runs before every test, so the network calls GameActivity's setup makes have a server to
     * answer them.
     */
    @Before
    public void server() {
        StubServer.ensureStarted();
    }

    /**
     * Builds and fully sets up GameActivity, then waits for the login button to become visible,
     * which the tests take as the end of init.
     */
    private Activity startGame() {
        Activity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        Screen.waitFor(() -> game.findViewById(R.id.login).getVisibility() == View.VISIBLE);
        return game;
    }

    /**
     * Builds the Intent that a tapped notification delivers. With a page, it carries a Bundle
     * {"page": page} under PushService.EXTRA_CUSTOM_CONTENT. With null, it carries no extra at
     * all, so it acts like a plain launch that must not reach the listener.
     */
    private static Intent tap(String page) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameActivity.class);
        if (page != null) {
            Bundle content = new Bundle();
            content.putString("page", page);
            intent.putExtra(PushService.EXTRA_CUSTOM_CONTENT, content);
        }
        return intent;
    }

    @Test
    public void tappedNotificationGivesItsCustomContentToTheListener() {
        // Registers the badge provider under the authority constant before the game starts, so the
        // badge clearing done on resume lands in this provider's badge field.
        RedDotJobTest.BadgeProvider launcher = Robolectric.setupContentProvider(RedDotJobTest.BadgeProvider.class, RedDotJobTest.HUAWEI);
        Activity game = startGame();
        // reportForeground on resume clears the launcher badge
        Screen.waitFor(() -> launcher.badge == 0);

        game.findViewById(R.id.login).performClick();
        Screen.waitFor(() -> Screen.lastToast() != null && Screen.lastToast().startsWith("登录成功："));
        // Cuts the uid from the toast; for a toast of "登录成功：123" the prefix is dropped and "123"
        // remains.
        String uid = Screen.lastToast().substring("登录成功：".length());

        // Collects each "page" value that onSuccess receives, in arrival order; any onFailed call
        // fails the test at once.
        List<String> pages = new ArrayList<>();
        IJalnoVel sdk = GameSdkRealGameSdkFactory.getInstance().getRealGameSdk();
        sdk.startPush(new JalnoVelListener() {
            @Override
            public void onSuccess(Bundle bundle) {
                pages.add(bundle.getString("page"));
            }

            @Override
            public void onFailed(JalnoVelError error) {
                fail(error.getErrorMessage());
            }
        });
        // push is registered for the logged-in user (UOPushParamsImpl.getUserId)
        List<String> start = RedDotJobTest.reports("push_start");
        // Exactly one push_start report was sent, and it names the uid that the login toast
        // showed.
        assertEquals(1, start.size());
        assertTrue(start.get(0), start.get(0).contains("uid=" + uid));

        // Covers both delivery paths: a fresh activity launched with the Intent, and onNewIntent
        // on the running one. The two null taps carry no content, so the list must end as exactly
        // mail then shop.
        Robolectric.buildActivity(GameActivity.class, tap("mail")).setup();
        sdk.onNewIntent(game, tap("shop"));
        Robolectric.buildActivity(GameActivity.class, tap(null)).setup();
        sdk.onNewIntent(game, tap(null));
        assertEquals(List.of("mail", "shop"), pages);
    }

    @Test
    public void noPromptWhileNotificationsAreOn() {
        // Notifications are left on in this test, so init opens no prompt and the game starts no
        // other activity.
        Activity game = startGame();
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void promptWhileNotificationsAreOffClosesOpensSettingsOnceASecondAndReportsInit() {
        // Turning notifications off before the game is built makes init start UOPushAuthActivity.
        // The one-element array lets the waitFor lambda keep the first non-null Intent, because a
        // lambda cannot assign a local variable.
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        Activity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        Intent[] started = new Intent[1];
        Screen.waitFor(() -> (started[0] = shadowOf(game).getNextStartedActivity()) != null);
        assertEquals(UOPushAuthActivity.class.getName(), started[0].getComponent().getClassName());
        // While the prompt is up, the login button stays hidden; init does not finish until the
        // prompt is gone.
        assertEquals(View.GONE, game.findViewById(R.id.login).getVisibility());

        // The prompt is built from the very Intent that init started, so it sees the same
        // component and extras.
        ActivityController<UOPushAuthActivity> prompt = Robolectric.buildActivity(UOPushAuthActivity.class, started[0]).setup();
        // The first tap starts the notification settings page. The second tap comes within the
        // same second, so the assertion after the first result finds no further started activity.
        prompt.get().findViewById(R.id.tv_submit).performClick();
        prompt.get().findViewById(R.id.tv_submit).performClick();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, shadowOf(prompt.get()).getNextStartedActivity().getAction());
        assertNull(shadowOf(prompt.get()).getNextStartedActivity());
        // Advancing the main looper by one second lets the next tap start the settings page again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        prompt.get().findViewById(R.id.tv_submit).performClick();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, shadowOf(prompt.get()).getNextStartedActivity().getAction());
        // back from the settings page the prompt closes
        prompt.pause().resume();
        assertTrue(prompt.get().isFinishing());
        prompt.destroy();
        // Once the prompt is destroyed, init carries on, and the login button appears.
        Screen.waitFor(() -> game.findViewById(R.id.login).getVisibility() == View.VISIBLE);

        // A prompt built with no Intent stays open until its close image is tapped.
        UOPushAuthActivity again = Robolectric.buildActivity(UOPushAuthActivity.class).setup().get();
        assertFalse(again.isFinishing());
        again.findViewById(R.id.img_close).performClick();
        assertTrue(again.isFinishing());
    }
}
