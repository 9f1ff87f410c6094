/*
 * Writes an info-level log line; String.valueOf turns a null message into the text "null".
 */
package com.bilibili.lib.push;

import android.util.Log;

public class BPushLog {
    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }
}
