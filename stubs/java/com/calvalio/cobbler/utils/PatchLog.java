// Stand-in for the hot-deploy engine's log: android.util.Log under the tag given.
package com.calvalio.cobbler.utils;

import android.util.Log;

public class PatchLog {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
