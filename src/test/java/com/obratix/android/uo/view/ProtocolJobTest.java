/*
 * Tests the protocol web pages opened from a logged-in game. showUserProtocol and
 * showPrivacyProtocol start BSGameProtocolH5Activity, whose WebView loads PROTOCOL_PAGE plus the
 * protocol type. The page's answer is passed in through the JSBridge object that the WebView
 * exposes. The setup subscribes an observer to ProtocolObserver, so each test can see which
 * answers notified it and with what value.
 */
package com.obratix.android.uo.view;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.jalnovel.android.main.shell.base.IJalnoVel;
import com.jalnovel.android.main.shell.bridge.GameSdkRealGameSdkFactory;
import com.obratix.android.uo.ProtocolObserver;
import com.obratix.uo.demo.GameActivity;
import com.obratix.uo.demo.Screen;
import com.obratix.uo.demo.SdkTestRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 14: the protocol pages the game opens. The page's part, window.JSBridge.finishWithJson(json),
 * is called here on the object the page sees.
 */
@RunWith(SdkTestRunner.class)
public class ProtocolJobTest {

    /**
     * The base URL of every protocol page; each test appends "user" or "privacy" as the
     * protocol_type value.
     */
    private static final String PROTOCOL_PAGE = "https://game.sdkvendor.example/sdk/privacy/?app_id=2001&version=1&protocol_type=";

    /**
     * The values the observer was notified with, in order; JUnit makes a new instance for each
     * test, so every test starts with an empty list.
     */
    private final List<Object> notified = new ArrayList<>();
    private Activity game;
    private IJalnoVel sdk;

    /**
     * Every test starts from a running, logged-in game and its own observer registration.
     */
    @Before
    public void loggedInGame() {
        StubServer.ensureStarted();
        game = Robolectric.buildActivity(GameActivity.class).setup().get();
        Screen.logIn(game);
        sdk = GameSdkRealGameSdkFactory.getInstance().getRealGameSdk();
        ProtocolObserver.getInstance().addObserver((observable, value) -> notified.add(value));
    }

    @Test
    public void userProtocolPageAgreedClosesAndNotifiesTheObserver() {
        sdk.showUserProtocol(game, 0);
        Intent intent = shadowOf(game).getNextStartedActivity();
        BSGameProtocolH5Activity page = Robolectric.buildActivity(BSGameProtocolH5Activity.class, intent).setup().get();
        assertEquals(PROTOCOL_PAGE + "user", loadedUrl(page));

        // Type 1 closes the page, notifies the observer with 1, and stores has_agree_protocol as
        // true in SPUtils.
        bridge(page).finishWithJson("{\"type\":1}");
        assertTrue(page.isFinishing());
        assertEquals(Collections.singletonList(1), notified);
        assertEquals(true, com.base.commonlib.buvid.SPUtils.get(game, "has_agree_protocol", false));
    }

    @Test
    public void privacyProtocolAnswersFollowJSBridge() {
        sdk.showPrivacyProtocol(game, 0);
        Intent intent = shadowOf(game).getNextStartedActivity();
        BSGameProtocolH5Activity page = Robolectric.buildActivity(BSGameProtocolH5Activity.class, intent).setup().get();
        assertEquals(PROTOCOL_PAGE + "privacy", loadedUrl(page));

        // skip 1 wins over the type.
        bridge(page).finishWithJson("{\"type\":0,\"skip\":1}");
        assertTrue(page.isFinishing());
        // The observer receives 129, not the type 0.
        assertEquals(Collections.singletonList(129), notified);

        // "{}", text that is not JSON and an empty answer only close the page; an unknown type keeps it open.
        for (String answer : new String[]{"{}", "agree", "", "{\"type\":2}"}) {
            // Each answer gets a new page built from the same Intent; loadedUrl waits for the load
            // and checks that the page is still open before the answer is sent.
            BSGameProtocolH5Activity next = Robolectric.buildActivity(BSGameProtocolH5Activity.class, intent).setup().get();
            loadedUrl(next);
            bridge(next).finishWithJson(answer);
            // The answer is the assertion message, so a failure names the case that broke.
            assertEquals(answer, !answer.equals("{\"type\":2}"), next.isFinishing());
        }
        // None of the four answers notified the observer; the list still holds only the earlier
        // 129.
        assertEquals(Collections.singletonList(129), notified);
    }

    /**
     * Takes the WebView as the first child of the content view; the helpers below depend on that
     * layout.
     */
    private static WebView web(Activity page) {
        return (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
    }

    /**
     * Polls until the WebView has loaded a URL, asserts that the page did not close in the
     * meantime, and returns that URL.
     */
    private static String loadedUrl(Activity page) {
        Screen.waitFor(() -> shadowOf(web(page)).getLastLoadedUrl() != null);
        assertFalse(page.isFinishing());
        return shadowOf(web(page)).getLastLoadedUrl();
    }

    /**
     * Fetches the object registered with the WebView under JS_BRIDGE_NAME and casts it, so the
     * tests can call finishWithJson on it directly.
     */
    private static JSBridge bridge(Activity page) {
        return (JSBridge) shadowOf(web(page)).getJavascriptInterface(BSGameProtocolH5Activity.JS_BRIDGE_NAME);
    }
}
