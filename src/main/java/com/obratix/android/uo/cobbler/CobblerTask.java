/*
 * Runs the patch library's start-up as an asynchronous task. doTask builds the settings with a
 * callback that holds the task listener and the start time, then initialises the library. The task
 * is reported finished only when the library signals that all high-priority patches have ended,
 * and each high-priority result is tracked along with the time it took. getPredictTimeout reads
 * its value from a feature flag.
 */
package com.obratix.android.uo.cobbler;

import android.app.Application;

import com.base.featureflag.FeatureFlagsAPI;
import com.base.taskcontainer.listener.TaskStateListener;
import com.base.taskcontainer.task.AsyncTask;
import com.base.trackingdata.Track;
import com.calvalio.cobbler.Cobbler;
import com.calvalio.cobbler.bean.Patch;
import com.calvalio.cobbler.callback.CobblerCallback;

import java.util.HashMap;
import java.util.Map;

public class CobblerTask extends AsyncTask {

    private static final String TAG = "CobblerTask";
    private Application application;

    /**
     * Used when the flag is missing, not a number, zero or negative.
     */
    private static int DEFAULT_TIMEOUT = 2000;

    public CobblerTask(Application application) {
        this.application = application;
    }

    @Override
    protected void doTask(TaskStateListener listener) {
        CobblerConfig config = new CobblerConfig(this.application, new InternalCobblerCallback(listener, System.currentTimeMillis()));
        Cobbler.getInstance().init(config);
    }

    @Override
    public long getPredictTimeout() {
        // The flag arrives as a string: "3000" gives 3000, while "-5" and "abc" both give 2000.
        String timeout = FeatureFlagsAPI.getInstance().getFeatureFlagByKey("uo_cobbler_timeout", String.valueOf(DEFAULT_TIMEOUT));
        try {
            long longTimeout = Long.valueOf(timeout);
            if (longTimeout <= 0) {
                return DEFAULT_TIMEOUT;
            } else {
                return longTimeout;
            }
        } catch (Throwable throwable) {
            return DEFAULT_TIMEOUT;
        }
    }

    private static final class InternalCobblerCallback implements CobblerCallback {

        private final TaskStateListener mListener;
        private final long mStartTime;

        private InternalCobblerCallback(TaskStateListener listener, long startTime) {
            this.mListener = listener;
            this.mStartTime = startTime;
        }

        @Override
        public void onResultForHighPriorityPatch(Patch patch, boolean success) {
            Map<String, String> map = new HashMap<>();
            // Milliseconds since doTask built this callback, which happens just before the library
            // is initialised.
            map.put("cost", String.valueOf(System.currentTimeMillis() - mStartTime));
            if (patch != null) {
                map.put("patchId", patch.patchId);
                map.put("patchName", patch.patchName);
            }
            Track.getInstance().reportCustomEvent(
                    true,
                    "cobbler_high_priority",
                    success ? "patch_success" : "patch_fail",
                    "cobbler",
                    "1",
                    map
            );
        }

        @Override
        public void onAllHighPriorityPatchEnd() {
            // Ending the task depends on this call alone, so if it never comes the listener is
            // never told the task finished.
            if (mListener != null) {
                mListener.onFinish();
            }
        }
    }
}
