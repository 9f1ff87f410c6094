// Stand-in for the gs push core's callback: tapped notifications and the push library's tracking/log events.
package com.gs.push.core;

import android.os.Bundle;

import java.util.Map;

public interface GSPushCallBack {
    /**
     * The custom content of a tapped push notification (PushService.EXTRA_CUSTOM_CONTENT).
     */
    void onNotificationMessageClicked(Bundle bundle);

    void trackData(boolean isImportantEvent, String category, Map<String, String> args);

    void logData(boolean isImportantEvent, int responseCode, String category, Map<String, String> args);
}
