/*
 * Robolectric tests that drive the data SDK's API class against the local HTTP server from
 * StubServer, whose answers are tuned through static fields of DataSdkRoutes. setUp starts the
 * server and saves those fields; restore puts them back and removes this test's uid from the
 * tourist and disable-exit sets, so one test's changes do not reach the next. A shared callback
 * writes each reply into a one-slot array that await polls and clears. The heartBeat helper runs
 * one beat and returns the activity it started, if any.
 */
package com.android.data.sdk.api;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.Button;

import com.android.data.sdk.PreDefined;
import com.android.data.sdk.domain.model.AntiModel;
import com.android.data.sdk.domain.model.DataUpModel;
import com.obratix.android.activity.TouristActivity;
import com.obratix.uo.demo.Screen;
import com.obratix.uo.demo.SdkTestRunner;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import stubserver.DataSdkRoutes;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 26: the data SDK, with the caller's PreDefined, against the stand-in server. */
@RunWith(SdkTestRunner.class)
public class DataSdkJobTest {
    /**
     * The https host the server answers on; Host puts it in the https list, and the CDN url is
     * built from it.
     */
    private static final String HTTPS = "https://dc-api.example";

    /** The anti-addiction page the caller names. */
    public static class AntiAddictionPage extends Activity {
    }

    /** The caller's settings: one https host and a 5 s connect timeout. */
    static class Host extends PreDefined {
        /**
         * Only the https list differs between instances, which lets a test point the SDK at an
         * unreachable host while every other setting stays the same.
         */
        private final String httpsHost;

        Host(String httpsHost) {
            this.httpsHost = httpsHost;
        }

        @Override public String getSdkVersion() { return "1.0.0"; }
        @Override public int getEnv() { return 1; }
        @Override public long getIntervalTime() { return 60000; }
        @Override public long getMinimumIntervalTime() { return 60000; }
        @Override public String getOldBuvid() { return "old-buvid"; }
        @Override public String getCurBuvid() { return "cur-buvid"; }
        @Override public String[] getDefaultHttpList() { return new String[]{"http://dc-api.example"}; }
        @Override public String[] getDefaultHttpsList() { return new String[]{httpsHost}; }
        @Override public String[] getDefaultFreeHttpList() { return new String[0]; }
        @Override public String[] getDefaultFreeHttpsList() { return new String[0]; }
        @Override public long getDefaultCommoConnTimeout() { return 5000; }
        @Override public Map<String, Object> getStaticData() { return Collections.emptyMap(); }
        @Override public String getCDNUrl() { return HTTPS + "/dc/cdn/config.json"; }
        /**
         * Names the page the heartbeat opens for anti-addiction warnings and stops, as the
         * heartbeat test checks.
         */
        @Override public Class<?> getActivity1Class() { return AntiAddictionPage.class; }
        @Override public Class<?> getServiceClass() { return null; }
    }

    /**
     * Shared by callback and await: a reply fills it and each read clears it, so an old answer
     * cannot satisfy the next await.
     */
    private final Object[] answer = new Object[1];
    private final APICallback callback = new APICallback() {
        @Override
        public void onSuccess(String response) {
            answer[0] = response;
        }

        @Override
        public void onFail(Throwable error) {
            answer[0] = error;
        }
    };
    private Application app;
    /**
     * A fresh random uid per test instance keeps server-side play time, reports and the saved time
     * file apart from other runs.
     */
    private final String uid = "u" + UUID.randomUUID();
    private long recRate, warn, stop, touristLimit;

    @Before
    public void setUp() {
        StubServer.ensureStarted();
        app = RuntimeEnvironment.getApplication();
        recRate = DataSdkRoutes.recRateSeconds;
        warn = DataSdkRoutes.warnSeconds;
        stop = DataSdkRoutes.stopSeconds;
        touristLimit = DataSdkRoutes.touristLimitSeconds;
    }

    @After
    public void restore() {
        DataSdkRoutes.recRateSeconds = recRate;
        DataSdkRoutes.warnSeconds = warn;
        DataSdkRoutes.stopSeconds = stop;
        DataSdkRoutes.touristLimitSeconds = touristLimit;
        DataSdkRoutes.TOURIST_UIDS.remove(uid);
        DataSdkRoutes.DISABLE_EXIT_GAME_IDS.remove(uid);
    }

    /**
     * Waits until either callback fires; the result is a String reply or a Throwable, so callers
     * cast to the one they expect.
     */
    private Object await() {
        Screen.waitFor(() -> answer[0] != null);
        Object result = answer[0];
        answer[0] = null;
        return result;
    }

    private DataUpModel model(PreDefined host) {
        DataUpModel model = new DataUpModel(host);
        model.setApp_id("2001");
        model.setUid(uid);
        return model;
    }

    @Test
    public void cdnDataConfigFreshThenCachedSniffAndReports() throws Exception {
        DataSdkRoutes.DISABLE_EXIT_GAME_IDS.add(uid);
        Host host = new Host(HTTPS);
        API api = new API(host);
        // getCDNData reports through a no-argument callback rather than APICallback, so the lambda
        // writes a marker into the same slot for await.
        api.getCDNData(app, () -> answer[0] = "cdn");
        await();
        // The CDN config replaces the caller's 5000 ms connect timeout with 10000 ms.
        assertEquals(10000, BaseContext.getInstance().getCommonTimeout().getConnectTimeout());
        assertTrue(BaseContext.getInstance().enableExitGame(uid));

        // A fresh config fetch from the reachable host; code 0 in the JSON reply is success.
        api.getConfig(app, model(host), callback);
        assertEquals(0, new JSONObject((String) await()).getInt("code"));

        // The server is now unreachable under the caller's host list: the cached config answers
        // and brings its host list back.
        Host down = new Host("https://dc-down.example");
        API offline = new API(down);
        offline.getConfig(app, model(down), callback);
        assertEquals(0, new JSONObject((String) await()).getInt("code"));
        assertEquals(Collections.singletonList(HTTPS), BaseContext.getInstance().getSchemaHostList().getHosts());

        // sniff returns the HTTP status code directly, with no callback.
        assertEquals(200, offline.sniff(null, HTTPS + "/dc/sniff"));
        HashMap<String, Object> event = new HashMap<>();
        event.put("uid", uid);
        // report takes no callback, so its arrival is checked later by polling the server's
        // reports; reportData answers through the shared callback.
        offline.report(app, event);
        offline.reportData(app, event, callback);
        assertEquals(0, new JSONObject((String) await()).getInt("code"));
        Screen.waitFor(() -> DataSdkRoutes.reports().stream().anyMatch(r -> uid.equals(r.get("uid"))));
        assertTrue(DataSdkRoutes.dataReports().stream().anyMatch(r -> uid.equals(r.get("uid"))));
    }

    /**
     * Waits until the SDK stores a client request id, then settles 300 ms so any activity start
     * has happened. Resetting the id to an empty JSONObject makes the next call wait for a new
     * one; the result is the next started activity, or null when none was started.
     */
    private Intent heartBeat(API api, Host host) {
        api.heartBeat(model(host), host, app);
        Screen.waitFor(() -> BaseContext.getInstance().getClientRequestId().length() > 0);
        Screen.settle(300);
        BaseContext.getInstance().setClientRequestId(new JSONObject());
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void heartBeatKeepsTimeSetsTheRateAndOpensTheAntiAddictionPageUntilStopped() throws Exception {
        Host host = new Host(HTTPS);
        API api = new API(host);
        // Server settings for this test: recRateSeconds 120, warnSeconds 150 and stopSeconds 180.
        DataSdkRoutes.recRateSeconds = 120;
        DataSdkRoutes.warnSeconds = 150;
        DataSdkRoutes.stopSeconds = 180;
        // First beat: no page opens, and the stored rec rate becomes 120000 ms.
        assertEquals(null, heartBeat(api, host));
        assertEquals(120000, BaseContext.getInstance().getRecRate());

        // After the server rate drops to 30 s, the second beat still leaves the stored 120000 ms.
        DataSdkRoutes.recRateSeconds = 30;
        Intent warning = heartBeat(api, host);
        assertEquals(120000, BaseContext.getInstance().getRecRate());
        assertEquals(AntiAddictionPage.class.getName(), warning.getComponent().getClassName());
        // The extra key is antiModle exactly; the first entry's action is "1" here and "2" at the
        // stop, and isStop turns true only with the stop.
        AntiModel anti = (AntiModel) warning.getSerializableExtra("antiModle");
        assertEquals("1", anti.mAntiModelList.get(0).action);
        assertFalse(api.isStop);

        Intent stopped = heartBeat(api, host);
        assertEquals("2", ((AntiModel) stopped.getSerializableExtra("antiModle")).mAntiModelList.get(0).action);
        assertTrue(api.isStop);
        // Once stopped, one more heartBeat is sent; after 500 ms the server has recorded 180 s for
        // app 2001 and this uid.
        api.heartBeat(model(host), host, app);
        Screen.settle(500);
        assertEquals(180, DataSdkRoutes.playSeconds("2001", uid));

        JSONObject kept = new JSONObject(new String(Files.readAllBytes(
                new File(app.getFilesDir(), "bilibili_time/2001_" + uid).toPath())));
        // The total in the kept file is asserted as 60 + 120 + 120 = 300 under the key time_2001_
        // plus the uid.
        assertEquals(60 + 120 + 120, kept.getJSONObject("total").getLong("time_2001_" + uid));
    }

    @Test
    public void theTouristLimitOpensTheTouristPageWhichShowsItAndCloses() throws Exception {
        DataSdkRoutes.TOURIST_UIDS.add(uid);
        // This uid is a tourist, with its limit set equal to the server's rec rate; the first beat
        // then opens TouristActivity, as asserted below.
        DataSdkRoutes.touristLimitSeconds = DataSdkRoutes.recRateSeconds;
        Host host = new Host(HTTPS);
        API api = new API(host);
        Intent intent = heartBeat(api, host);
        assertEquals(TouristActivity.class.getName(), intent.getComponent().getClassName());
        assertFalse(api.isStop);

        // Builds TouristActivity from the started intent, so it sees the dc_view extra the SDK put
        // there and shows that text.
        Activity page = Robolectric.buildActivity(TouristActivity.class, intent).setup().get();
        assertTrue(Screen.text(page.getWindow().getDecorView()).contains(intent.getStringExtra("dc_view")));
        // The third child of the content root is the button clicked here; clicking it finishes the
        // page.
        ViewGroup root = (ViewGroup) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        ((Button) root.getChildAt(2)).performClick();
        assertTrue(page.isFinishing());
    }
}
