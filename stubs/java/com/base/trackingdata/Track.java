// Stand-in for the tracking library: writes each reported event to the log under the tag "Track".
package com.base.trackingdata;

import android.text.TextUtils;
import android.util.Log;

import java.util.Arrays;
import java.util.Map;

/**
 * Custom events carry a log level: "1" important, "2" normal, "3" dispensable, anything else full.
 * While level filtering is on, a custom event is written only when its level is switched on ("1")
 * or its event id is on the white list.
 */
public class Track {
    private static final String TAG = "Track";
    private static final Track INSTANCE = new Track();

    private static volatile boolean enabled = true;
    private static volatile boolean levelFilter = false;
    private static volatile boolean debug = false;

    private volatile String levelImportant = "1";
    private volatile String levelNormal = "1";
    private volatile String levelDispensable = "1";
    private volatile String levelFull = "1";
    private volatile String whiteList = "";

    public static Track getInstance() {
        return INSTANCE;
    }

    /**
     * @param enable      whether events are written at all
     * @param filterLevel whether custom events are filtered by the level switches
     * @param debugMode   debug mode writes at debug priority instead of info
     */
    public static void resetSwitchState(boolean enable, boolean filterLevel, boolean debugMode) {
        enabled = enable;
        levelFilter = filterLevel;
        debug = debugMode;
    }

    public void setLogLevelImportant(String state) {
        levelImportant = state;
    }

    public void setLogLevelNormal(String state) {
        levelNormal = state;
    }

    public void setLogLevelDispensable(String state) {
        levelDispensable = state;
    }

    public void setLogLevelFull(String state) {
        levelFull = state;
    }

    /** Comma-separated event ids that are written whatever their level. */
    public void setWhiteList(String list) {
        whiteList = list == null ? "" : list;
    }

    public void reportCustomEvent(boolean realTime, String pageName, String eventId, String modName,
                                  String logLevel, Map<String, String> extra) {
        if (levelFilter && !"1".equals(levelState(logLevel))
                && !Arrays.asList(whiteList.split(",")).contains(eventId)) {
            return;
        }
        write("custom realTime=" + realTime + " page=" + pageName + " event=" + eventId + " mod=" + modName
                + " level=" + logLevel + " extra=" + extra);
    }

    public void reportProductEvent(String pageName, String eventId, Map<String, String> extra) {
        write("product page=" + pageName + " event=" + eventId + " extra=" + extra);
    }

    public void reportBIEvent(boolean realTime, String eventId, String eventName, Map<String, String> params) {
        write("bi realTime=" + realTime + " event=" + eventId + " name=" + eventName + " params=" + params);
    }

    private String levelState(String logLevel) {
        if (TextUtils.equals(logLevel, "1")) {
            return levelImportant;
        } else if (TextUtils.equals(logLevel, "2")) {
            return levelNormal;
        } else if (TextUtils.equals(logLevel, "3")) {
            return levelDispensable;
        }
        return levelFull;
    }

    private static void write(String line) {
        if (!enabled) {
            return;
        }
        if (debug) {
            Log.d(TAG, line);
        } else {
            Log.i(TAG, line);
        }
    }
}
