/*
 * Base class for tree-shaped tasks run through RxJava. run subscribes a SerialObserver to
 * getObservableInternal, which concatenates this task's own InternalTaskObservable with each
 * child's observable, so the task runs first and each child starts only after the previous one
 * completes; one failure ends the chain. InternalTaskObservable calls doTask on the task's worker,
 * or on the subscribing thread when none is set, and hands it a TaskStateListenerWrapper that
 * turns onFinish and onError into Rx signals. A doTask that calls neither leaves the chain waiting
 * unless a timeout is set.
 */
package com.base.taskcontainer.task;

import android.util.Log;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.Scheduler;
import io.reactivex.disposables.Disposable;
import io.reactivex.exceptions.CompositeException;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.plugins.RxJavaPlugins;
import com.base.taskcontainer.listener.EmptyTaskStateListener;
import com.base.taskcontainer.listener.TaskStateListener;
import com.base.taskcontainer.utils.CLog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public abstract class AbstractTask implements IGscTask {
    /**
     * Children; the default chain runs them after this task in list order, while TaskGroup merges
     * them instead.
     */
    protected List<AbstractTask> mTasks = new ArrayList<>();
    /**
     * Null means doTask runs synchronously on the subscribing thread; TaskGroup fills it in for
     * its children.
     */
    private Scheduler.Worker mWorker;

    public final AbstractTask addTask(AbstractTask task) {
        if (task != null) {
            mTasks.add(task);
        }
        return this;
    }

    protected void setWorker(Scheduler.Worker worker) {
        this.mWorker = worker;
    }

    public Scheduler.Worker getWorker() {
        return this.mWorker;
    }

    public void run() {
        run(new EmptyTaskStateListener());
    }


    @Override
    public void run(TaskStateListener listener) {
        TaskStateListener local;
        if (listener == null) {
            local = new EmptyTaskStateListener();
        } else {
            local = listener;
        }
        // Subscribing starts the chain immediately; SerialObserver ignores the Disposable, so a
        // started run has no cancel handle.
        getObservableInternal().subscribe(new SerialObserver(local));
    }

    protected Observable getObservableInternal() {
        // Slot 0 holds this task and slots 1..n its children: with two children the array has
        // three entries, and concatArray subscribes to slot 1 only after slot 0 completes.
        Observable[] observables = new Observable[mTasks.size() + 1];
        // The timeout bounds only this task's own doTask, not its children. On expiry the upstream
        // wrapper is disposed, so later callbacks from doTask are dropped.
        if (getPredictTimeout() > 0) {
            observables[0] = new InternalTaskObservable(this).timeout(getPredictTimeout(), TimeUnit.MILLISECONDS);
        } else {
            observables[0] = new InternalTaskObservable(this);
        }
        for (int i = 0, count = mTasks.size(); i < count; i++) {
            // Recursion makes the order depth-first: A with children B (which has child C) and D
            // runs A, B, C, D.
            observables[i + 1] = mTasks.get(i).getObservableInternal();
        }

        return Observable.concatArray((ObservableSource[]) observables);
    }

    @Override
    public long getPredictTimeout() {
        // Zero or less means no timeout is applied.
        return 0;
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("{");
        sb.append("\"name\":\"" + getClass().getSimpleName() + "\"");
        if (mTasks.size() > 0) {
            sb.append(", \"tasks\":[");
            for (AbstractTask task : mTasks) {
                sb.append(task.toString() + ",");
            }
            // Drops the trailing comma after the last child.
            sb.deleteCharAt(sb.length() - 1);
            sb.append("]");
        }
        sb.append("}");
        return sb.toString();
    }

    /**
     * Implementations must end by calling listener.onFinish or listener.onError; the listener is
     * the wrapper that advances the Rx chain.
     */
    protected abstract void doTask(TaskStateListener listener);

    /**
     * Terminal observer of run: per-task emissions are only logged, completion of the whole chain
     * calls onFinish once, and the first error calls onError.
     */
    static final class SerialObserver implements Observer<IGscTask> {

        private final TaskStateListener mListener;

        SerialObserver(TaskStateListener listener) {
            this.mListener = listener;
        }

        @Override
        public void onSubscribe(Disposable disposable) {

        }

        @Override
        public void onNext(IGscTask task) {
            CLog.d("TaskContainer", "[SerialObserver][onNext][task]:" + task.toString());
        }

        @Override
        public void onError(Throwable ex) {
            mListener.onError(ex);
        }

        @Override
        public void onComplete() {
            CLog.d("TaskContainer", "[SerialObserver][onComplete]");
            mListener.onFinish();
        }
    }

    /**
     * 任务具体执行
     */
    static final class InternalTaskObservable extends Observable {

        private final AbstractTask mTask;

        public InternalTaskObservable(AbstractTask task) {
            this.mTask = task;
        }

        @Override
        protected void subscribeActual(Observer observer) {

            final TaskStateListenerWrapper listener = new TaskStateListenerWrapper(mTask, observer);

            // Handing over the wrapper first lets downstream operators such as timeout dispose it
            // before or while doTask runs.
            observer.onSubscribe(listener);

            if (!listener.isDisposed()) {
                Scheduler.Worker worker = mTask.getWorker();
                if (worker != null) {
                    // Scheduled work runs later on the worker's thread, so subscribeActual returns
                    // before doTask starts.
                    worker.schedule(new Runnable() {
                        @Override
                        public void run() {
                            Log.d("TaskContainer", "[InternalTaskObservable][subscribeActual][task]--->" + mTask.toString() + ";\nrun in " + Thread.currentThread().getName());
                            mTask.doTask(listener);
                        }
                    });
                } else {
                    Log.d("TaskContainer", "[InternalTaskObservable][subscribeActual][task]--->" + mTask.toString() + ";\nrun in " + Thread.currentThread().getName());

                    mTask.doTask(listener);
                }
            }
        }

        private static final class TaskStateListenerWrapper implements Disposable, TaskStateListener {

            //外部真实的rx观察者
            private final Observer mObserver;
            //真实的任务执行者
            private final IGscTask mTask;

            TaskStateListenerWrapper(IGscTask task, Observer observer) {
                this.mTask = task;
                this.mObserver = observer;
            }

            /**
             * Volatile because dispose can come from the timeout's thread while doTask reports
             * from another.
             */
            private volatile boolean disposed;

            /**
             * Set just before the observer's terminal call; onError checks it so no error follows
             * a terminal signal, and the catch in onFinish uses it to tell where a throw came
             * from.
             */
            private boolean terminated = false;

            @Override
            public void dispose() {
                disposed = true;
            }

            @Override
            public boolean isDisposed() {
                return disposed;
            }

            @Override
            public void onFinish() {
                //判断任务是否被取消，取消则不在后续处理
                if (disposed) {
                    return;
                }
                //任务执行成功
                try {
                    this.mObserver.onNext(mTask);
                    // onNext may dispose this wrapper, in which case completion is not signalled.
                    if (!disposed) {
                        terminated = true;

                        this.mObserver.onComplete();
                    }
                } catch (Throwable ex) {
                    Exceptions.throwIfFatal(ex);
                    // Once onComplete was attempted the observer can't take onError, so the error
                    // goes to the global RxJava handler.
                    if (terminated) {
                        RxJavaPlugins.onError(ex);
                    } else if (!disposed) {
                        try {
                            mObserver.onError(ex);
                        } catch (Throwable ex2) {
                            Exceptions.throwIfFatal(ex2);
                            RxJavaPlugins.onError(new CompositeException(ex, ex2));
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable cause) {
                //处理有错误的情况；已取消（如超时）或已结束的任务不再上报
                if (disposed || terminated) {
                    return;
                }
                terminated = true;
                try {
                    mObserver.onError(cause);
                } catch (Throwable ex) {
                    Exceptions.throwIfFatal(ex);
                    RxJavaPlugins.onError(new CompositeException(cause, ex));
                }
            }
        }
    }
}
