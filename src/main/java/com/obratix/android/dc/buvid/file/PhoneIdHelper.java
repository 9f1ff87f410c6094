/*
 * Reads device identifiers and caches them in static fields: the telephony device ID and the
 * secure-settings ANDROID_ID. Each getter returns the cached value once it is non-empty, so later
 * calls skip the system lookup. An empty or null result is stored, but it fails the emptiness
 * check, so the next call queries again.
 */
package com.obratix.android.dc.buvid.file;

import android.annotation.SuppressLint;
import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

/**
 * 手机ID获取（需要权限）
 */
public class PhoneIdHelper {
    private static final String IMEI_NA = "000000000000000";
    private static final String MEID_NA = "00000000000000";

    private static String IMEI;
    private static String ANDROID_ID;

    @SuppressLint("HardwareIds")
    public static String getImei(Context context) {
        if (!TextUtils.isEmpty(IMEI)) {
            return IMEI;
        }

        //获取imei
        String deviceId = "";
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                // getDeviceId can throw, for example without the phone-state permission. Any
                // Throwable is swallowed and leaves deviceId empty.
                deviceId = tm.getDeviceId();
            }
        } catch (Throwable e) {
            // silence
        }
        // A value matching either constant is turned into an empty string, so callers see the same
        // result as when no ID is present.
        if (!TextUtils.isEmpty(deviceId) && !isValid(deviceId)) {
            deviceId = "";
        }
        IMEI = deviceId;

        return IMEI;
    }

    /**
     * Only exact matches of the two constants fail, so null and empty strings pass.
     */
    public static boolean isValid(String mei) {
        return !IMEI_NA.equals(mei) && !MEID_NA.equals(mei);
    }

    @SuppressLint("HardwareIds")
    public static String getAndroidId(Context context) {
        if (!TextUtils.isEmpty(ANDROID_ID)) {
            return ANDROID_ID;
        }

        // A null result leaves the cache check failing, so the next call queries settings again.
        ANDROID_ID = Settings.Secure.getString(
                context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        return ANDROID_ID;
    }
}
