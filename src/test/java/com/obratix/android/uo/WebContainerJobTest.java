/*
 * Opens the SDK's web container from a logged-in GameActivity and plays the page's side by calling
 * the JavaScript interface objects that the container's WebView exposes. startedContainer takes
 * the intent the SDK started and builds ContainerActivity from it through Robolectric. call
 * invokes a bridge handler and returns the script the container evaluated in reply. The close
 * listener and the game's message listener both write into heard, so one list records the order of
 * page messages and the close. loggedInGame also fills uid, which tests then look for in the user
 * info the page receives.
 */
package com.obratix.android.uo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.calvalio.webcontainer.ContainerActivity;
import com.calvalio.webcontainer.jsbridge.BridgeWebView;
import com.calvalio.webcontainer.sdk.R;
import com.jalnovel.android.baselib.callback.JalnoVelListener;
import com.jalnovel.android.baselib.model.JalnoVelError;
import com.jalnovel.android.main.shell.base.IJalnoVel;
import com.jalnovel.android.main.shell.bridge.GameSdkRealGameSdkFactory;
import com.jalnovel.android.main.shell.callback.UserInfoListener;
import com.jalnovel.android.main.shell.model.User;
import com.obratix.uo.demo.GameActivity;
import com.obratix.uo.demo.Screen;
import com.obratix.uo.demo.SdkTestRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 13, 20 and 28: the web container the game opens, and the page's calls from inside it. The
 * page's part (its JS calls) is done here through the objects the container exposes to it; what
 * the container sends back to the page is read from the evaluated script.
 */
@RunWith(SdkTestRunner.class)
public class WebContainerJobTest {

    /**
     * Base address the customer-service calls are expected to load; role and other values follow
     * as a query string.
     */
    private static final String CUSTOMER_SERVICE = "https://game.sdkvendor.example/sdk/aihelp/";

    /**
     * Close events ("closed"), failures and page messages, in arrival order.
     */
    private final List<String> heard = new ArrayList<>();
    private Activity game;
    private IJalnoVel sdk;
    private String uid;

    @Before
    public void loggedInGame() {
        StubServer.ensureStarted();
        game = Robolectric.buildActivity(GameActivity.class).setup().get();
        Screen.logIn(game);
        sdk = GameSdkRealGameSdkFactory.getInstance().getRealGameSdk();
        // uid comes from the success callback; the failure path leaves it null.
        sdk.getUserInfo(new UserInfoListener() {
            @Override
            public void onSuccess(User user) {
                uid = user.uid;
            }

            @Override
            public void onFailed(JalnoVelError error) {
            }
        });
    }

    @Test
    public void customerServiceOpensThePageWithTheUserAndItsCloseReachesTheListener() {
        sdk.showCustomerService(game, false, Collections.singletonMap("role_id", "7"), false, listener());
        ActivityController<ContainerActivity> page = startedContainer();
        WebView web = page.get().findViewById(R.id.web_gsc_web_view);
        // The single map entry becomes the query role_id=7.
        assertEquals(CUSTOMER_SERVICE + "?role_id=7", shadowOf(web).getLastLoadedUrl());
        DisplayMetrics screen = page.get().getResources().getDisplayMetrics();
        // This form sizes the container to 80% of the screen width, truncated to int: a
        // 480-pixel-wide screen gives (int) (480 * 0.8) = 384.
        assertEquals((int) (screen.widthPixels * 0.8f), page.get().findViewById(R.id.rl_gsc_web_container).getLayoutParams().width);

        ContainerActivity.ContainerInterface container = (ContainerActivity.ContainerInterface) shadowOf(web).getJavascriptInterface("GscWebContainer");
        // Each assertion message is the JSON string itself, so a failure shows what the page would
        // receive.
        assertTrue(container.getUserInfo(), container.getUserInfo().contains("\"uid\": \"" + uid + "\""));
        assertTrue(container.getGameInfo(), container.getGameInfo().contains("\"appid\": \"2001\""));
        assertTrue(container.getDeviceInfo(), container.getDeviceInfo().startsWith("{\"os_name\":\"Android\""));

        // The close click followed by destruction must add exactly one "closed" to heard.
        page.get().findViewById(R.id.iv_gsc_close).performClick();
        page.pause().stop().destroy();
        assertEquals(Collections.singletonList("closed"), heard);
    }

    @Test
    public void customerServiceWithoutListenerOpensFullScreenAndClosesQuietly() {
        // This overload takes no listener; the URL must carry role_id, role_name and
        // device_orientation, and the container fills the full width.
        sdk.showCustomerService(game, "7", "r", "{}");
        ActivityController<ContainerActivity> page = startedContainer();
        WebView web = page.get().findViewById(R.id.web_gsc_web_view);
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.startsWith(CUSTOMER_SERVICE + "?") && url.contains("role_id=7")
                && url.contains("role_name=r") && url.contains("device_orientation=portrait"));
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, page.get().findViewById(R.id.rl_gsc_web_container).getLayoutParams().width);

        // A link that is not a web page stays out of the page and goes to the listener (a toast).
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "weixin://dl/chat"));
        assertEquals("weixin://dl/chat", Screen.lastToast());

        // A back press finishes the container, checked through isFinishing.
        page.get().onBackPressed();
        assertTrue(page.get().isFinishing());
        page.pause().stop().destroy();
    }

    @Test
    public void messagesCrossBetweenTheGameAndTheContainerPage() {
        sdk.openWebContainer(game, "https://game.sdkvendor.example/act/", true, null, false, listener());
        ActivityController<ContainerActivity> page = startedContainer();
        WebView web = page.get().findViewById(R.id.web_gsc_web_view);
        // heard::add receives page messages into the same list that the close listener writes.
        sdk.listenMessageFromWebContainer(heard::add);

        sdk.sendMessageToWebContainer("hello page");
        // The message reaches the page by evaluated script on the main looper, so the looper is
        // idled before the last evaluated JavaScript is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("window.onGameMessage && window.onGameMessage(\"hello page\")", shadowOf(web).getLastEvaluatedJavascript());

        ((ContainerActivity.ContainerInterface) shadowOf(web).getJavascriptInterface("GscWebContainer")).postMessage("hello game");
        // The page's postMessage comes before finish, so heard must read "hello game" then
        // "closed"; the other order would fail the List.of comparison.
        page.get().finish();
        page.pause().stop().destroy();
        assertEquals(List.of("hello game", "closed"), heard);
    }

    @Test
    public void bridgeHandlersAnswerThePageThatCallsThem() {
        sdk.openWebContainer(game, "https://game.sdkvendor.example/act/", true, null, false, listener());
        WebView web = startedContainer().get().findViewById(R.id.web_gsc_web_view);
        // The success reply as it ends the callback script: JSON escaped twice, once as a JSON
        // string and once inside the JavaScript string literal, then the closing parenthesis.
        String ok = "\"{\\\"status\\\":\\\"0\\\",\\\"msg\\\":\\\"report event success\\\"}\")";

        // Each reply starts with the callback id that call passes, here getDeviceInfo-id.
        String device = call(web, "getDeviceInfo", "");
        assertTrue(device, device.startsWith("window.GscJSBridgeCallback && window.GscJSBridgeCallback(\"getDeviceInfo-id\",")
                && device.contains("\\\"appid\\\":\\\"2001\\\"") && device.contains("\\\"os_name\\\":\\\"Android\\\""));
        String gameInfo = call(web, "getGameInfo", "");
        assertTrue(gameInfo, gameInfo.contains("\\\"channelid\\\":\\\"uc\\\"") && gameInfo.contains("\\\"channel_cpid\\\":\\\"66001\\\""));

        // Clearing the log first makes the Track count exactly the lines from the two successful
        // event calls.
        ShadowLog.clear();
        assertTrue(call(web, "reportEvent", "{\"page_name\":\"act\",\"event_id\":\"click\"}").endsWith(ok));
        assertTrue(call(web, "trackProductEvent", "{\"page_name\":\"act\",\"event_id\":\"show\"}").endsWith(ok));
        assertEquals(2, ShadowLog.getLogsForTag("Track").size());
        // Without event_id the report fails, and the reply says so.
        assertTrue(call(web, "reportEvent", "{\"page_name\":\"act\"}").contains("report event failed"));

        // A page-side openWebContainer starts another activity, whose intent carries the url and
        // the user info with this uid.
        assertTrue(call(web, "openWebContainer", "{\"url\":\"https://game.sdkvendor.example/more/\",\"type\":\"1\"}").endsWith(ok));
        Intent more = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("https://game.sdkvendor.example/more/", more.getStringExtra("url"));
        assertTrue(more.getStringExtra("web_business_user_info").contains("\"uid\": \"" + uid + "\""));
    }

    /** The page calls a handler by name, as window.GscJSBridge.callHandler would; returns the script sent back. */
    private static String call(WebView web, String handler, String data) {
        ((BridgeWebView.JSInterface) shadowOf(web).getJavascriptInterface("GscJSBridge")).callHandler(handler, data, handler + "-id");
        // The reply is evaluated on the main looper, so the looper must be idled before the script
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(web).getLastEvaluatedJavascript();
    }

    /** The router started the container; the system's part, creating the activity, is done here. */
    private static ActivityController<ContainerActivity> startedContainer() {
        // Checks that the next started activity is the container, then creates and resumes it with
        // that same intent through setup().
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ContainerActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(ContainerActivity.class, intent).setup();
    }

    private JalnoVelListener listener() {
        return new JalnoVelListener() {
            @Override
            public void onSuccess(Bundle bundle) {
                // Success on this listener is how the container reports that it closed.
                heard.add("closed");
            }

            @Override
            public void onFailed(JalnoVelError error) {
                heard.add("failed " + error);
            }
        };
    }
}
