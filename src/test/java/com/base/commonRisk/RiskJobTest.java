/*
 * Exercises the risk-verification flow in CommonRisk under Robolectric. A call starts RiskActivity
 * with the URL in the riskUrl extra. The test builds that activity from the captured intent and
 * checks that its WebView loaded the URL. It then calls the finishWithJson handler on the
 * interface registered under BridgeWebView.JS_BRIDGE_NAME, which is how the page itself would
 * answer. The blocking waitForRisk call runs on its own thread and returns its answer through a
 * CompletableFuture. openRisk delivers its answer to a callback once the main looper is idled.
 * finishWithJson needs a page that openedPage has already built.
 */
package com.base.commonRisk;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.calvalio.webcontainer.jsbridge.BridgeWebView;
import com.obratix.uo.demo.Screen;
import com.obratix.uo.demo.SdkTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 29: the risk page opened through CommonRisk. The page's part, its finishWithJson call through
 * window.GscJSBridge, is done here on the object the page sees.
 */
@RunWith(SdkTestRunner.class)
public class RiskJobTest {

    /**
     * Both tests compare the intent's riskUrl extra and the WebView's last loaded URL against this
     * exact string, so CommonRisk must pass it through unchanged.
     */
    private static final String RISK_URL = "https://sdk-api.example/risk/verify?challenge=c1";

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void waitForRiskReturnsThePagesResult() throws Exception {
        // waitForRisk blocks until the page answers, so it cannot run on the test thread, which
        // has to stay free to build the activity and drive the main looper. The future carries
        // either the return value or whatever the call threw.
        CompletableFuture<String> result = new CompletableFuture<>();
        new Thread(() -> {
            try {
                result.complete(CommonRisk.waitForRisk(app, "86154", RISK_URL));
            } catch (Throwable t) {
                result.completeExceptionally(t);
            }
        }).start();
        // A one-element array lets the lambda keep the intent it found. The wait polls because the
        // other thread may not have started the activity yet.
        Intent[] started = new Intent[1];
        Screen.waitFor(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        RiskActivity page = openedPage(started[0]);

        // Once the handler runs, the blocked call returns the JSON text unchanged and the page
        // finishes itself.
        finishWithJson(page, "{\"temp_session_token\":\"t1\"}");
        assertEquals("{\"temp_session_token\":\"t1\"}", result.get());
        assertTrue(page.isFinishing());
    }

    @Test
    public void openRiskGivesNullForInvalidOrEmptyJsonAndForNoUrlAndAPageWithoutUrlCloses() {
        List<String> results = new ArrayList<>();
        // Each of these answers gives null: an empty object, a JSON array, text that is not JSON,
        // and the empty string. Idling the main looper lets openRisk start its activity before the
        // test reads the intent.
        for (String answer : new String[]{"{}", "[1]", "not json", ""}) {
            CommonRisk.openRisk(app, "86154", RISK_URL, results::add);
            shadowOf(Looper.getMainLooper()).idle();
            finishWithJson(openedPage(shadowOf(app).getNextStartedActivity()), answer);
        }
        // An empty URL starts no page and reports null, which is the fifth null; the check after
        // it confirms that no intent was queued.
        CommonRisk.openRisk(app, "86154", "", results::add);
        assertEquals(Arrays.asList(null, null, null, null, null), results);
        assertEquals(null, shadowOf(app).getNextStartedActivity());

        // A RiskActivity started with no riskUrl extra finishes itself during setup.
        RiskActivity blank = Robolectric.buildActivity(RiskActivity.class, new Intent(app, RiskActivity.class)).setup().get();
        assertTrue(blank.isFinishing());
    }

    /**
     * Checks the extra, then creates, starts and resumes the activity from that intent and
     * confirms the WebView loaded the same URL.
     */
    private static RiskActivity openedPage(Intent intent) {
        assertEquals(RISK_URL, intent.getStringExtra("riskUrl"));
        RiskActivity page = Robolectric.buildActivity(RiskActivity.class, intent).setup().get();
        assertEquals(RISK_URL, shadowOf(web(page)).getLastLoadedUrl());
        return page;
    }

    private static WebView web(RiskActivity page) {
        return page.findViewById(page.getId(page, "wv_gsc_risk"));
    }

    /**
     * Calls the bridge object the page registered, as page script would through
     * window.GscJSBridge, with the JSON and "1". Idling the main looper then runs what the handler
     * posted, so the finish and the result are visible afterwards.
     */
    private static void finishWithJson(RiskActivity page, String json) {
        ((BridgeWebView.JSInterface) shadowOf(web(page)).getJavascriptInterface(BridgeWebView.JS_BRIDGE_NAME))
                .callHandler("finishWithJson", json, "1");
        shadowOf(Looper.getMainLooper()).idle();
    }
}
