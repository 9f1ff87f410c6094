/*
 * Runs a task at once on the calling thread, catching any Throwable; only isFailure exposes
 * whether it threw.
 */
package com.base.commonRisk.utils;

/**
 * 执行一个任务并记下它是否抛出异常
 */
public class RunCatching {

    private final Throwable exception;

    private RunCatching(Throwable exception) {
        this.exception = exception;
    }

    public static RunCatching runCatching(Runnable runnable) {
        try {
            runnable.run();
            // Reached only when run returned normally, so the null exception marks success.
            return new RunCatching(null);
        } catch (Throwable t) {
            return new RunCatching(t);
        }
    }

    public boolean isFailure() {
        return exception != null;
    }
}
