/*
 * Receives callbacks from the push library. Notification clicks are passed to the game's listener,
 * and track and log events go to UOTrackUtil with extra keys added.
 */
package com.obratix.android.uo.push;

import android.os.Bundle;

import com.obratix.android.uo.utils.LogUtils;
import com.obratix.android.uo.utils.UOTrackUtil;
import com.gs.push.core.GSPushCallBack;

import java.util.Map;

public class UOPushCallBackImpl implements GSPushCallBack {

    PushCallBack cpPushListener;

    public void setCpPushListener(PushCallBack cpPushListener) {
        this.cpPushListener = cpPushListener;
    }


    @Override
    public void onNotificationMessageClicked(Bundle customContent) {
        // Clicks that arrive before setCpPushListener is called are dropped.
        if (cpPushListener != null)
            cpPushListener.onNotificationMessageClicked(customContent);
    }

    @Override
    public void trackData(boolean isImportantEvent, String category, Map<String, String> args) {
        try {
            // The force flag is added only to a non-empty map; a null or empty map is passed on
            // unchanged. For example, importance true gives force="true".
            if (args != null && !args.isEmpty()) {
                args.put("force", String.valueOf(isImportantEvent));
            }
            UOTrackUtil.trackPushEvent(category, args);
            LogUtils.i("trackData::" + category);
        } catch (Throwable throwable) {
        }
    }

    @Override
    public void logData(boolean isImportantEvent, int responseCode, String category, Map<String, String> args) {
        try {
            if (args != null && !args.isEmpty()) {
                args.put("force", String.valueOf(isImportantEvent));
                // A response code of 200 is stored as eventCategory="200". Unlike trackData, this
                // method catches only Exception, not Error.
                args.put("eventCategory", String.valueOf(responseCode));
            }
            UOTrackUtil.trackPushEvent(category, args);
            LogUtils.i("logData::" + category);
        } catch (Exception e) {

        }
    }
}
