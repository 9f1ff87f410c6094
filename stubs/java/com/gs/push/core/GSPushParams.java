// Stand-in for the gs push core's params: what the push library reads from the SDK at init and at runtime.
package com.gs.push.core;

import android.app.Application;

public interface GSPushParams {
    Application getApplication();

    String getBuvid();

    String getUserAccessKey();

    boolean isEnableLog();

    String getUserId();

    boolean isClearReddot();

    boolean isEnablePush();
}
