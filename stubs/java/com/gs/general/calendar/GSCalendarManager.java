// Stand-in for the gs calendar manager: calendar permission and reminders through CalendarContract and the ContentResolver.
package com.gs.general.calendar;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CalendarContract;

import com.gs.general.base.mvp.ICallback;

import java.util.TimeZone;

public class GSCalendarManager {
    public static final int CODE_NO_PERMISSION = -1;
    public static final int CODE_NO_CALENDAR = -2;
    public static final int CODE_ADD_FAILED = -3;

    private static final String[] PERMISSIONS = {Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR};
    private static final GSCalendarManager INSTANCE = new GSCalendarManager();

    public static GSCalendarManager getInstance() {
        return INSTANCE;
    }

    public void checkCalendarPermission(Activity activity, String appName, ICallback<Bundle> callback) {
        if (hasPermission(activity)) {
            callback.onSuccess(permissionResult(true));
        } else {
            callback.onFailure("没有日历权限", CODE_NO_PERMISSION);
        }
        callback.onComplete();
    }

    public void requestCalendarPermission(Activity activity, String appName, final ICallback<Bundle> callback) {
        askPermission(activity, new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(permissionResult(true));
                callback.onComplete();
            }
        }, callback);
    }

    public void requestCalendarPermissionAndAddReminder(final Activity activity, final String appName, final String eventDesc, final long startTime, final long endTime, final int minutes, final ICallback<Bundle> callback) {
        askPermission(activity, new Runnable() {
            @Override
            public void run() {
                addCalendarReminder(activity, appName, eventDesc, startTime, endTime, minutes, callback);
            }
        }, callback);
    }

    /**
     * Writes the event (title appName, which the shell passes as the reminder title, description
     * eventDesc, times in milliseconds) into the first
     * calendar, making a local calendar named appName when there is none, then its reminder
     * minutes before the start.
     */
    public void addCalendarReminder(Activity activity, String appName, String eventDesc, long startTime, long endTime, int minutes, ICallback<Bundle> callback) {
        if (!hasPermission(activity)) {
            callback.onFailure("没有日历权限", CODE_NO_PERMISSION);
            callback.onComplete();
            return;
        }
        try {
            ContentResolver resolver = activity.getContentResolver();
            long calendarId = findCalendar(resolver);
            if (calendarId < 0) {
                calendarId = addLocalCalendar(resolver, appName);
            }
            if (calendarId < 0) {
                callback.onFailure("没有可用的日历账户", CODE_NO_CALENDAR);
                callback.onComplete();
                return;
            }
            ContentValues event = new ContentValues();
            event.put(CalendarContract.Events.CALENDAR_ID, calendarId);
            event.put(CalendarContract.Events.TITLE, appName);
            event.put(CalendarContract.Events.DESCRIPTION, eventDesc);
            event.put(CalendarContract.Events.DTSTART, startTime);
            event.put(CalendarContract.Events.DTEND, endTime);
            event.put(CalendarContract.Events.HAS_ALARM, 1);
            event.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
            Uri eventUri = resolver.insert(CalendarContract.Events.CONTENT_URI, event);
            if (eventUri == null) {
                callback.onFailure("添加日历事件失败", CODE_ADD_FAILED);
                callback.onComplete();
                return;
            }
            long eventId = Long.parseLong(eventUri.getLastPathSegment());
            ContentValues reminder = new ContentValues();
            reminder.put(CalendarContract.Reminders.EVENT_ID, eventId);
            reminder.put(CalendarContract.Reminders.MINUTES, minutes);
            reminder.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
            if (resolver.insert(CalendarContract.Reminders.CONTENT_URI, reminder) == null) {
                resolver.delete(eventUri, null, null);
                callback.onFailure("添加日历提醒失败", CODE_ADD_FAILED);
                callback.onComplete();
                return;
            }
            Bundle result = new Bundle();
            result.putLong("eventId", eventId);
            callback.onSuccess(result);
        } catch (Exception e) {
            callback.onFailure("添加日历提醒失败：" + e.getMessage(), CODE_ADD_FAILED);
        }
        callback.onComplete();
    }

    private static long findCalendar(ContentResolver resolver) {
        Cursor cursor = resolver.query(CalendarContract.Calendars.CONTENT_URI, new String[]{CalendarContract.Calendars._ID}, null, null, null);
        if (cursor == null) {
            return -1;
        }
        try {
            return cursor.moveToFirst() ? cursor.getLong(0) : -1;
        } finally {
            cursor.close();
        }
    }

    private static long addLocalCalendar(ContentResolver resolver, String appName) {
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Calendars.NAME, appName);
        values.put(CalendarContract.Calendars.ACCOUNT_NAME, appName);
        values.put(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL);
        values.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, appName);
        values.put(CalendarContract.Calendars.VISIBLE, 1);
        values.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER);
        values.put(CalendarContract.Calendars.OWNER_ACCOUNT, appName);
        values.put(CalendarContract.Calendars.SYNC_EVENTS, 1);
        values.put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, TimeZone.getDefault().getID());
        Uri uri = CalendarContract.Calendars.CONTENT_URI.buildUpon()
                .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, appName)
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL)
                .build();
        Uri result = resolver.insert(uri, values);
        return result == null ? -1 : Long.parseLong(result.getLastPathSegment());
    }

    private static Bundle permissionResult(boolean granted) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("permission", granted);
        return bundle;
    }

    private static boolean hasPermission(Activity activity) {
        for (String permission : PERMISSIONS) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Runs onGranted at once when granted, else asks the system through a headless fragment; a
     * refusal reaches the callback as CODE_NO_PERMISSION.
     */
    private static void askPermission(Activity activity, Runnable onGranted, ICallback<Bundle> callback) {
        if (hasPermission(activity)) {
            onGranted.run();
            return;
        }
        PermissionFragment fragment = new PermissionFragment();
        fragment.onGranted = onGranted;
        fragment.callback = callback;
        activity.getFragmentManager().beginTransaction().add(fragment, PermissionFragment.TAG).commitNow();
        fragment.requestPermissions(PERMISSIONS, PermissionFragment.REQUEST_CODE);
    }

    public static class PermissionFragment extends Fragment {
        static final String TAG = "GSCalendarPermission";
        static final int REQUEST_CODE = 0x6ca1;
        Runnable onGranted;
        ICallback<Bundle> callback;

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            if (requestCode != REQUEST_CODE || callback == null) {
                return;
            }
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            boolean granted = grantResults.length == PERMISSIONS.length;
            for (int result : grantResults) {
                granted &= result == PackageManager.PERMISSION_GRANTED;
            }
            if (granted) {
                onGranted.run();
            } else {
                callback.onFailure("用户拒绝了日历权限", CODE_NO_PERMISSION);
                callback.onComplete();
            }
        }
    }
}
