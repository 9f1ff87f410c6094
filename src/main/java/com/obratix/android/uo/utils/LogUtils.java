/*
 * Sends every message to android.util.Log under one fixed tag; the two-argument forms put the
 * caller's tag in front of the message text instead of using it as the tag.
 */
package com.obratix.android.uo.utils;

import android.util.Log;

/**
 * SDK日志，统一标签ObraTixSDK
 */
public class LogUtils {

    private static final String TAG = "ObraTixSDK";

    public static void v(String msg) {
        // String.valueOf turns a null message into the text "null" before it reaches Log.
        Log.v(TAG, String.valueOf(msg));
    }

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(TAG, tag + " " + msg);
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(TAG, tag + " " + msg);
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(TAG, tag + " " + msg);
    }

    public static void printExceptionStackTrace(Exception e) {
        // getMessage may be null, so it is wrapped; passing the exception itself makes Log print
        // the stack trace.
        Log.e(TAG, String.valueOf(e.getMessage()), e);
    }

    public static void printThrowable(Throwable t) {
        Log.e(TAG, String.valueOf(t.getMessage()), t);
    }
}
