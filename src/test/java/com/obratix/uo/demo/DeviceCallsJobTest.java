/*
 * Exercises device-facing SDK calls after a real login. Each test launches GameActivity, logs in
 * through Screen.logIn and takes the SDK object from the factory, then calls it directly or
 * through its misc-extension interface. Robolectric shadows supply the permissions, location fix,
 * started activities and secure settings these calls read. CalendarProvider takes the place of the
 * system calendar, so rows the SDK inserts can be read back. Permission requests are answered by
 * answerPermissionDialog, which delivers a result to the activity the SDK started for result.
 */
package com.obratix.uo.demo;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.provider.Settings;

import com.jalnovel.android.main.shell.base.IJalnoVel;
import com.jalnovel.android.main.shell.bridge.GameSdkRealGameSdkFactory;
import com.jalnovel.android.misc.ext.base.IJalnoVelMiscExt;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 16: location, calendar, mini program, oaid and device id, from the game's IJalnoVel after login. */
@RunWith(SdkTestRunner.class)
public class DeviceCallsJobTest {

    /**
     * Both permissions are granted together, and answerPermissionDialog reports them in this order
     * with one result for each.
     */
    private static final String[] CALENDAR = {Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR};

    private Activity activity;
    private IJalnoVel sdk;

    /**
     * Runs before every test. Because the runner gives each method a fresh sandbox, every test
     * starts from a new launch and login.
     */
    @Before
    public void loggedIn() {
        StubServer.ensureStarted();
        activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        Screen.logIn(activity);
        // The tests cast this same object to IJalnoVelMiscExt, so it must implement both
        // interfaces.
        sdk = GameSdkRealGameSdkFactory.getInstance().getRealGameSdk();
    }

    @Test
    public void locationComesFromTheDeviceAndIsRefusedWithoutPermissionOrFix() {
        IJalnoVelMiscExt misc = (IJalnoVelMiscExt) sdk;
        // Without location permission the answer is code "-1" with permission_granted "0".
        Answers noPermission = new Answers();
        misc.getLocationInfo(activity, noPermission);
        assertEquals("-1", noPermission.success().getString("code"));
        assertEquals("0", noPermission.success().getString("permission_granted"));

        // With permission granted but no last known fix, the code becomes "-2".
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Answers noFix = new Answers();
        misc.getLocationInfo(activity, noFix);
        assertEquals("-2", noFix.success().getString("code"));

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.2304);
        fix.setLongitude(121.4737);
        fix.setTime(System.currentTimeMillis());
        // Once a GPS fix is set, city_geocode is latitude and longitude joined by a comma: 31.2304
        // and 121.4737 give "31.2304,121.4737".
        shadowOf((LocationManager) activity.getSystemService(Activity.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        Answers found = new Answers();
        misc.getLocationInfo(activity, found);
        Bundle info = found.success();
        assertEquals("0", info.getString("code"));
        assertEquals("31.2304,121.4737", info.getString("city_geocode"));
        assertEquals("1", info.getString("permission_granted"));
        // Only the presence of the place keys is checked, not their values.
        assertTrue(info.containsKey("country") && info.containsKey("province") && info.containsKey("city"));
    }

    @Test
    public void calendarPermissionIsAskedAndTheReminderWritten() {
        IJalnoVelMiscExt misc = (IJalnoVelMiscExt) sdk;
        // Registering under CalendarContract.AUTHORITY routes the SDK's calendar inserts into this
        // provider.
        CalendarProvider calendar = Robolectric.setupContentProvider(CalendarProvider.class, CalendarContract.AUTHORITY);
        Answers check = new Answers();
        // Without calendar permission, both the check and a direct add fail with error code -1
        // without asking the user.
        misc.checkCalendarPermission(activity, "UC演示游戏", check);
        assertEquals(-1, check.failure().getErrorCode());
        Answers add = new Answers();
        misc.addCalendarReminder(activity, "公会战", "今晚八点公会战", 1000L, 2000L, 10, add);
        assertEquals(-1, add.failure().getErrorCode());

        Answers refused = new Answers();
        misc.requestCalendarPermissionAndAddReminder(activity, "公会战", "今晚八点公会战", 1000L, 2000L, 10, refused);
        // The combined call starts a permission request. A denied answer fails it with -1 and the
        // refusal message.
        answerPermissionDialog(PERMISSION_DENIED);
        assertEquals(-1, refused.failure().getErrorCode());
        assertEquals("用户拒绝了日历权限", refused.failure().getErrorMessage());

        Answers asked = new Answers();
        misc.requestCalendarPermission(activity, "UC演示游戏", asked);
        // Nothing is answered until the permission dialog returns.
        assertTrue(asked.got.isEmpty());
        // Granted before answering because Robolectric reports permissions from its granted set,
        // not from the dialog's result.
        shadowOf(activity.getApplication()).grantPermissions(CALENDAR);
        answerPermissionDialog(PERMISSION_GRANTED);
        assertTrue(asked.success().getBoolean("permission"));
        // Granting permission alone writes no event.
        assertTrue(calendar.rows("events").isEmpty());

        Answers added = new Answers();
        misc.addCalendarReminder(activity, "公会战", "今晚八点公会战", 1000L, 2000L, 10, added);
        // The first insert gets _id 1 and the URI .../events/1. The reminder row must carry the
        // same id the SDK reported as eventId.
        long eventId = added.success().getLong("eventId");
        ContentValues event = calendar.rows("events").get(0);
        assertEquals("公会战", event.getAsString(CalendarContract.Events.TITLE));
        assertEquals("今晚八点公会战", event.getAsString(CalendarContract.Events.DESCRIPTION));
        // DTSTART is the start time passed in, 1000 ms.
        assertEquals(1000L, (long) event.getAsLong(CalendarContract.Events.DTSTART));
        ContentValues reminder = calendar.rows("reminders").get(0);
        assertEquals(eventId, (long) reminder.getAsLong(CalendarContract.Reminders.EVENT_ID));
        assertEquals(10, (int) reminder.getAsInteger(CalendarContract.Reminders.MINUTES));
    }

    @Test
    public void miniProgramOpensTheLinkTheServerConfigured() {
        ((IJalnoVelMiscExt) sdk).openMiniProgram("gh_mini01", "pages/index?from=sdk");
        // The link is opened asynchronously. peek waits without consuming the start;
        // getNextStartedActivity then takes it.
        Screen.waitFor(() -> shadowOf(activity.getApplication()).peekNextStartedActivity() != null);
        Intent opened = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        // The path is URL-encoded inside the link: "/" becomes %2F, "?" becomes %3F and "="
        // becomes %3D.
        assertEquals("miniprogram://open?appid=gh_mini01&path=pages%2Findex%3Ffrom%3Dsdk&type=0", opened.getDataString());
    }

    @Test
    public void oaidAndDeviceIdComeFromTheDevice() {
        Answers oaid = new Answers();
        sdk.getOaid(oaid);
        // The oaid is empty in this environment. costTime must be present, because its default of
        // -1 would fail the check below.
        assertEquals("", oaid.success().getString("oaid"));
        assertTrue(oaid.success().getLong("costTime", -1) >= 0);

        // The device id is the ANDROID_ID from secure settings.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "5f3c2a9d1e7b4c60");
        assertEquals("5f3c2a9d1e7b4c60", sdk.getDeviceId(activity));
    }

    /**
     * These match PackageManager.PERMISSION_GRANTED (0) and PERMISSION_DENIED (-1).
     */
    private static final int PERMISSION_GRANTED = 0;
    private static final int PERMISSION_DENIED = -1;

    /** The system's permission dialog answering the request the SDK started for its fragment. */
    private void answerPermissionDialog(int result) {
        // Takes the next pending start-for-result, so each call answers one request in the order
        // the requests were started.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        // Builds the reply the system permission activity returns: the requested names plus one
        // result per name.
        Intent answer = new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", CALENDAR)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{result, result});
        // Delivers the result with RESULT_OK to whichever component started request.intent.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, answer);
        // Lets callbacks posted to the main looper run before the assertions.
        Screen.settle(100);
    }

    /** The device's calendar: a provider keeping the rows each table was given. */
    public static class CalendarProvider extends ContentProvider {
        /**
         * Maps each table name (the first URI path segment) to its rows, in insert order.
         */
        private final Map<String, List<ContentValues>> tables = new HashMap<>();

        List<ContentValues> rows(String table) {
            // An unknown table gets an empty list stored under its name, so rows("events") read
            // before any insert is the same list that later inserts add to.
            return tables.computeIfAbsent(table, t -> new ArrayList<>());
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The cursor has exactly the projected columns. Values a row lacks come back as null.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (ContentValues row : rows(uri.getPathSegments().get(0))) {
                Object[] values = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    values[i] = row.get(projection[i]);
                }
                cursor.addRow(values);
            }
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            List<ContentValues> rows = rows(uri.getPathSegments().get(0));
            // Copies the values and adds a 1-based _id, so the third row inserted into a table
            // gets _id 3.
            ContentValues row = new ContentValues(values);
            row.put("_id", rows.size() + 1L);
            rows.add(row);
            // Query parameters are dropped and the new row count is appended. The returned id
            // therefore equals the row's _id.
            return ContentUris.withAppendedId(uri.buildUpon().clearQuery().build(), rows.size());
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // Nothing is removed; zero rows are always reported.
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            // Nothing is changed; zero rows are always reported.
            return 0;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }
}
