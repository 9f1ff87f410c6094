/*
 * Sends risk-control tracking events through Track's custom-event report.
 */
package com.base.commonRisk.utils;

import com.base.trackingdata.Track;

import java.util.HashMap;
import java.util.Map;

/**
 * 风控埋点
 */
public class TrackUtil {

    /**
     * 以自定义事件上报，例如 trackData("risk", "create", "custom", null)：页面 risk、事件 create、
     * 组件 custom，等级 "3"。params 为null时不带额外数据。上报出错只打印，不影响风控流程
     */
    public static void trackData(String pageName, String eventId, String modName, Map<String, String> params) {
        try {
            // The first argument true and the level "3" are the same for every risk event.
            Track.getInstance().reportCustomEvent(true, pageName, eventId, modName, "3",
                    params == null ? new HashMap<String, String>() : params);
        } catch (Exception e) {
            // Only Exception is caught; an Error thrown by the tracking call still reaches the
            // caller.
            e.printStackTrace();
        }
    }
}
