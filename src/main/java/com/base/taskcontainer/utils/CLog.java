/*
 * Debug logging under a tag the caller gives; a null message logs as "null".
 */
package com.base.taskcontainer.utils;

import android.util.Log;

public class CLog {
    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
