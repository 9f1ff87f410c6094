package com.base.taskcontainer.listener;

import com.base.taskcontainer.task.IGscTask;

/**
 * Progress of a chain of tasks: each finished task, then the end or the failing task.
 */
public interface TasksProcessStateListener {
    void onNext(IGscTask task);

    void onFinish();

    void onError(IGscTask task, Throwable e);
}
