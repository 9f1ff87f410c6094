/*
 * Thin wrappers over android.util.Log, most of them under the tag "DataSdk"; String.valueOf makes
 * a null message log as "null".
 */
package com.android.data.sdk.utils;

import android.util.Log;

public class LogUtils {
    private static final String TAG = "DataSdk";

    public static void v(String msg) {
        Log.v(TAG, String.valueOf(msg));
    }

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    /**
     * Logs the throwable's text and its stack trace at error level.
     */
    public static void printThrowable(Throwable t) {
        Log.e(TAG, String.valueOf(t), t);
    }
}
