package com.base.taskcontainer.task;

import com.base.taskcontainer.listener.TaskStateListener;

public interface IGscTask {
    /**
     * Runs the task and what hangs under it; the listener hears the end or the first error.
     */
    void run(TaskStateListener listener);

    /**
     * Milliseconds the task may take before it fails with a timeout; 0 or less for none.
     */
    long getPredictTimeout();
}
