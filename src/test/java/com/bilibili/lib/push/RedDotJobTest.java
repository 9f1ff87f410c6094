/*
 * Checks how RedDotHelper sets the launcher badge, using fake launcher providers installed under
 * fixed authorities, and checks the Track log lines it writes as reports. BadgeProvider records
 * each call as method, package, class and count. It keeps the count it is told and answers in the
 * form each method expects, or with null when silent is set. The tests vary which providers exist:
 * the honor and huawei ones together, a silent huawei one with the generic one, and the generic
 * one alone. In the last case the clear report depends on the manufacturer. Reports arrive after a
 * delay, so the helpers move the shadow clock forward before the counts are checked.
 */
package com.bilibili.lib.push;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.obratix.uo.demo.Screen;
import com.obratix.uo.demo.SdkTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 30: RedDotHelper sets the launcher badge through the launcher's provider and reports once. */
@RunWith(SdkTestRunner.class)
public class RedDotJobTest {

    /**
     * The authorities the fake providers are installed under; the tests look for them in the uri
     * field of the clear report.
     */
    public static final String HONOR = "com.hihonor.android.launcher.settings";
    public static final String HUAWEI = "com.huawei.android.launcher.settings";
    public static final String GENERIC = "com.android.badge";

    /** The device's part: a launcher's badge provider, keeping the count it is given. */
    public static class BadgeProvider extends ContentProvider {
        /**
         * Filled by call and read from polling lambdas; a CopyOnWriteArrayList lets those reads
         * run while new calls are added.
         */
        public final List<String> calls = new CopyOnWriteArrayList<>();
        /**
         * When set, each call is still recorded but answered with null.
         */
        public volatile boolean silent;
        /**
         * Starts at -1 until a count is written. A test may preset it, as the fallback test does
         * with 4 before a clear sets it to 0.
         */
        public volatile int badge = -1;

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            // change_badge sends package, class and badgenumber, while setAppBadgeCount sends
            // app_shortcut_class_name and app_badge_count without a package. A generic call is
            // therefore recorded with a null package, and a missing count as -1.
            String cls = extras.containsKey("class") ? extras.getString("class") : extras.getString("app_shortcut_class_name");
            calls.add(method + " " + extras.getString("package") + " " + cls + " "
                    + extras.getInt("badgenumber", extras.getInt("app_badge_count", -1)));
            if (silent) {
                return null;
            }
            Bundle answer = new Bundle();
            // change_badge stores the count and answers result=success. setAppBadgeCount stores
            // the count and echoes it back. Any other method only reads the current badge and
            // returns it as badgenumber.
            if (method.equals("change_badge")) {
                badge = extras.getInt("badgenumber");
                answer.putString("result", "success");
            } else if (method.equals("setAppBadgeCount")) {
                badge = extras.getInt("app_badge_count");
                answer.putInt("app_badge_count", badge);
            } else {
                answer.putInt("badgenumber", badge);
            }
            return answer;
        }

        @Override
        public String getType(Uri uri) {
            return "vnd.android.cursor.item/badge";
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String s, String[] a) {
            return 0;
        }
    }

    /** Lets the clock run until the count of eventId's reports is reached (reports are sent a second late). */
    private static void waitForReports(String eventId, int count) {
        // Each poll advances the shadow clock by 100 ms so that delayed sends come due. The wait
        // stops once exactly count reports of the event are logged.
        Screen.waitFor(() -> {
            ShadowSystemClock.advanceBy(Duration.ofMillis(100));
            return reports(eventId).size() == count;
        });
    }

    /** Lets two seconds pass, so that any report still due is sent. */
    private static void letReportsPass() {
        // Two seconds covers any send still pending before the counts are checked.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        Screen.settle(300);
    }

    /**
     * A report is a Track log line containing "event=<id> ". The trailing space stops an id from
     * matching a longer id that begins with it.
     */
    public static List<String> reports(String eventId) {
        return ShadowLog.getLogsForTag("Track").stream().map(item -> item.msg)
                .filter(msg -> msg.contains("event=" + eventId + " ")).collect(Collectors.toList());
    }

    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void honorLauncherWinsAndTheBadgeIsReportedOncePerProcess() {
        // Both vendor providers exist, but only the honor one is called, as the later huawei.calls
        // check shows.
        BadgeProvider honor = Robolectric.setupContentProvider(BadgeProvider.class, HONOR);
        BadgeProvider huawei = Robolectric.setupContentProvider(BadgeProvider.class, HUAWEI);
        RedDotHelper.mockDot(app, 7);
        // The first call writes 7, with the demo package and GameActivity as the badged class.
        assertEquals("change_badge com.obratix.uo.demo.uc com.obratix.uo.demo.GameActivity 7", honor.calls.get(0));

        RedDotHelper.clearRedDot(app);
        // The clear writes 0, and its number report carries badgenumber=0.
        waitForReports("infra.push.reddot.number", 1);
        assertEquals(0, honor.badge);
        assertTrue(reports("infra.push.reddot.number").get(0).contains("badgenumber=0"));
        // A second clear reaches the provider, as the wait for four honor calls shows. Yet the
        // counts below show that neither the number report nor the clear report repeats.
        RedDotHelper.clearRedDot(app);
        Screen.waitFor(() -> honor.calls.size() == 4);
        // Setting 3 afterwards is written to the badge but sends no second number report.
        RedDotHelper.mockDot(app, 3);
        letReportsPass();

        assertEquals(3, honor.badge);
        assertTrue(huawei.calls.isEmpty());
        List<String> clear = reports("infra.push.reddot.clear");
        assertEquals(1, clear.size());
        // The single clear report names the honor badge uri and result_code=0.
        assertTrue(clear.get(0), clear.get(0).contains("uri=content://" + HONOR + "/badge/") && clear.get(0).contains("result_code=0"));
        assertEquals(1, reports("infra.push.reddot.number").size());
    }

    @Test
    public void launcherThatAnswersNothingFallsBackToTheGenericBadge() {
        BadgeProvider huawei = Robolectric.setupContentProvider(BadgeProvider.class, HUAWEI);
        // The huawei launcher answers null, so the clear falls through to the generic provider.
        // That provider is preset to 4 to show that the clear overwrites it with 0.
        huawei.silent = true;
        BadgeProvider generic = Robolectric.setupContentProvider(BadgeProvider.class, GENERIC);
        generic.badge = 4;
        RedDotHelper.clearRedDot(app);
        waitForReports("infra.push.reddot.clear", 1);

        assertEquals("change_badge com.obratix.uo.demo.uc com.obratix.uo.demo.GameActivity 0", huawei.calls.get(0));
        // The fallback uses setAppBadgeCount with no package, and its report marks it as a degrade
        // clear.
        assertEquals("setAppBadgeCount null com.obratix.uo.demo.GameActivity 0", generic.calls.get(0));
        assertEquals(0, generic.badge);
        String clear = reports("infra.push.reddot.clear").get(0);
        assertTrue(clear, clear.contains("uri=content://com.android.badge/badge") && clear.contains("info=degrade clear success")
                && clear.contains("result_code=0"));
    }

    @Test
    public void withoutLauncherProviderTheGenericBadgeIsReportedOnlyOnOppoRoms() {
        // Only the generic provider exists. mockDot writes 2 and sends a number report, but no
        // clear report is sent while the manufacturer is not OPPO.
        BadgeProvider generic = Robolectric.setupContentProvider(BadgeProvider.class, GENERIC);
        RedDotHelper.mockDot(app, 2);
        assertEquals(2, generic.badge);
        waitForReports("infra.push.reddot.number", 1);
        assertTrue(reports("infra.push.reddot.clear").isEmpty());

        // With the manufacturer set to OPPO, the clear is reported. The later write of 5 adds
        // neither a second clear report nor a second number report, so the one number report still
        // shows 2.
        ShadowBuild.setManufacturer("OPPO");
        RedDotHelper.clearRedDot(app);
        waitForReports("infra.push.reddot.clear", 1);
        RedDotHelper.mockDot(app, 5);
        letReportsPass();

        assertEquals(5, generic.badge);
        assertTrue(reports("infra.push.reddot.clear").get(0).contains("result_code=0"));
        assertEquals(1, reports("infra.push.reddot.clear").size());
        List<String> number = reports("infra.push.reddot.number");
        assertEquals(1, number.size());
        assertTrue(number.get(0).contains("badgenumber=2"));
    }
}
