/*
 * No-op TasksProcessStateListener that ignores per-task progress, completion and errors.
 */
package com.base.taskcontainer.listener;

import com.base.taskcontainer.task.IGscTask;

public class EmptyTasksProcessStateListener implements TasksProcessStateListener {
    @Override
    public void onNext(IGscTask task) {

    }

    @Override
    public void onFinish() {

    }

    @Override
    public void onError(IGscTask task, Throwable e) {

    }
}
