/*
 * Logs in and then sends two trackEvent calls, one BI event and one screen-monitor trigger through
 * the SDK. It reads the messages Robolectric captured under the log tag Track and keeps only those
 * naming the four events. The test expects exactly four lines, in call order, with the fields
 * shown.
 */
package com.obratix.uo.demo;

import android.app.Activity;

import com.jalnovel.android.main.shell.base.IJalnoVel;
import com.jalnovel.android.main.shell.bridge.GameSdkRealGameSdkFactory;
import com.jalnovel.android.misc.ext.base.IJalnoVelMiscExt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;

/** Job 17: the game's tracking calls reach the tracker, which writes them to the log under Track. */
@RunWith(SdkTestRunner.class)
public class TrackJobTest {

    @Test
    public void trackingCallsReachTheTracker() {
        StubServer.ensureStarted();
        Activity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        Screen.logIn(activity);
        IJalnoVel sdk = GameSdkRealGameSdkFactory.getInstance().getRealGameSdk();

        // A TreeMap prints keys in sorted order, gold before item, and accepts the null value that
        // shows as item=null.
        Map<String, Object> value = new TreeMap<>();
        value.put("gold", 100);
        value.put("item", null);
        sdk.trackEvent(activity, null, "battle", "win", "stage3", value);
        // The shorter overload logs an empty page and mod and an empty extra.
        sdk.trackEvent(activity, null, "guide_done", null);
        Map<String, String> params = new HashMap<>();
        params.put("step", "2");
        ((IJalnoVelMiscExt) sdk).trackBIEvent(true, "bi_open", "shop", params);
        ((IJalnoVelMiscExt) sdk).triggerScreenMonitor("shot", 1, new HashMap<>());

        List<String> lines = trackLines();
        // Drops other Track lines, such as those written during login. A match anywhere in the
        // message is enough.
        lines.removeIf(line -> !line.matches(".*(battle|guide_done|bi_open|screenMonitor).*"));
        // trackEvent lines carry level 3. The screen monitor becomes page screenMonitor with mod
        // UO and level 2, and its int argument appears in extra as orientation.
        assertEquals(List.of(
                "custom realTime=true page=win event=battle mod=stage3 level=3 extra={gold=100, item=null}",
                "custom realTime=true page= event=guide_done mod= level=3 extra={}",
                "bi realTime=true event=bi_open name=shop params={step=2}",
                "custom realTime=true page=screenMonitor event=shot mod=UO level=2 extra={orientation=1}"),
                lines);
    }

    private static List<String> trackLines() {
        List<String> lines = new ArrayList<>();
        // Messages are read in the order they were logged, which is what lets the expected list
        // follow call order.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Track")) {
            lines.add(item.msg);
        }
        return lines;
    }
}
