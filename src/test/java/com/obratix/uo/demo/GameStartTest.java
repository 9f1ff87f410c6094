/*
 * Covers two launches of the demo game. In the first, the info view shows name, version and an
 * initializing message right after setup, and the login button appears later. In the second,
 * channelCpId is set to "0" before launch; the game then toasts "初始化失败" and keeps the login button
 * hidden.
 */
package com.obratix.uo.demo;

import android.app.Activity;
import android.view.View;

import com.obratix.android.uo.BSGameInfo;
import com.obratix.uo.demo.uc.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 1: start and SDK init, from the launch of the demo app. */
@RunWith(SdkTestRunner.class)
public class GameStartTest {

    @Before
    public void server() {
        StubServer.ensureStarted();
    }

    @Test
    public void initShowsLabelVersionThenTheLoginButton() {
        Activity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        View login = activity.findViewById(R.id.login);
        assertTrue(Screen.text(activity.findViewById(R.id.info)).contains("UC演示游戏v1.0.0\n初始化中..."));
        Screen.waitFor(() -> login.getVisibility() == View.VISIBLE);
    }

    @Test
    public void channelInitFailureToastsAndShowsNoLoginButton() {
        // Set before the activity is built, so the launch's init already sees the value.
        BSGameInfo.getInstance().channelCpId = "0";
        Activity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        Screen.waitFor(() -> Screen.lastToast() != null);
        assertEquals("初始化失败", Screen.lastToast());
        // Lets any late main-looper work run, so that a login button shown afterwards would fail
        // the check.
        Screen.settle(500);
        assertEquals(View.GONE, activity.findViewById(R.id.login).getVisibility());
    }
}
