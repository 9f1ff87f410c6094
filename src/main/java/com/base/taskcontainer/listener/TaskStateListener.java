package com.base.taskcontainer.listener;

/**
 * A task's outcome: exactly one of these ends it.
 */
public interface TaskStateListener {
    void onFinish();

    void onError(Throwable e);
}
