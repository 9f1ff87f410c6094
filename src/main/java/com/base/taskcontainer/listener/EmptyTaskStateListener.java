/*
 * No-op listener that run substitutes when the caller passes null.
 */
package com.base.taskcontainer.listener;

public class EmptyTaskStateListener implements TaskStateListener {
    @Override
    public void onFinish() {

    }

    @Override
    public void onError(Throwable e) {

    }
}
