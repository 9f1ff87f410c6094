/*
 * Task whose children are started together rather than in sequence. Inside another tree its
 * observable is only its own InternalTaskObservable, optionally under a timeout, and its doTask
 * subscribes to all children at once with mergeArray, so the group reports finish when every child
 * has completed and error on the first failure. Children without a worker are given the group's
 * worker before they are subscribed.
 */
package com.base.taskcontainer.task;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.Scheduler;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import com.base.taskcontainer.listener.EmptyTaskStateListener;
import com.base.taskcontainer.listener.TaskStateListener;
import com.base.taskcontainer.utils.CLog;

import java.util.concurrent.TimeUnit;

/**
 * 任务组，可嵌套
 */
public class TaskGroup extends AbstractTask {

    /**
     * Null unless setUpstreamObserver is called; when set, each child's emission is forwarded to
     * it.
     */
    private Observer upstreamObserver;
    /**
     * Bounds the whole group, children included, when the group runs as part of another task's
     * observable.
     */
    private long mTimeout;

    @Override
    protected Observable getObservableInternal() {
        Observable observable = new InternalTaskObservable(this);
        if (mTimeout > 0) {
            observable = observable.timeout(mTimeout, TimeUnit.MILLISECONDS);
        }
        return observable;
    }

    public void setTimeout(long timeout) {
        mTimeout = timeout;
    }

    @Override
    public void setWorker(Scheduler.Worker worker) {
        super.setWorker(worker);
    }

    protected void setUpstreamObserver(Observer upstreamObserver) {
        this.upstreamObserver = upstreamObserver;
    }

    @Override
    public long getPredictTimeout() {
        return mTimeout;
    }

    @Override
    public final void run(TaskStateListener listener) {
        if (listener == null) {
            listener = new EmptyTaskStateListener();
        }
        // An empty group finishes at once; run calls doTask directly, so mTimeout is not applied
        // on this path.
        if (mTasks.size() == 0) {
            CLog.d("TaskContainer", "TaskGroup has not task!");
            listener.onFinish();
            return;
        }
        doTask(listener);
    }
    @Override
    public final void doTask(TaskStateListener listener) {
        //并行任务,用于分发下级任务的被观察对象
        Observable[] observables = new Observable[mTasks.size()];
        // Without its own worker the group creates a new io worker once and keeps it for later
        // runs. Children lacking a worker share it, nested groups pass it further down, and a
        // worker runs scheduled work one item at a time.
        Scheduler.Worker worker = getWorker();
        if (worker == null) {
            worker = Schedulers.io().createWorker();
            setWorker(worker);
        }
        for (int i = 0, count = mTasks.size(); i < count; i++) {
            AbstractTask task = mTasks.get(i);
            // A child's own worker is left in place.
            if (task.getWorker() == null) {
                task.setWorker(worker);
            }
            // A nested TaskGroup contributes just its own observable and merges its children when
            // its doTask runs; any other child concatenates its subtree as in AbstractTask.
            observables[i] = task.getObservableInternal();
        }

        //并行执行
        Observable.mergeArray((ObservableSource[]) observables).subscribe(new ParallelObserver(this, listener, upstreamObserver));
    }

    private static final class ParallelObserver implements Observer<IGscTask> {

        private final IGscTask mTask;
        private final TaskStateListener mListener;
        private final Observer mUpstreamObserver;

        private ParallelObserver(IGscTask task, TaskStateListener listener, Observer upObserver) {
            this.mTask = task;
            this.mListener = listener;
            this.mUpstreamObserver = upObserver;
        }
        @Override
        public void onSubscribe(Disposable disposable) {

        }

        @Override
        public void onNext(IGscTask task) {
            CLog.d("TaskContainer", "[ParallelObserver][onNext][task]-->" + task.toString());
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            if (mUpstreamObserver != null) {
                mUpstreamObserver.onNext(task);
            }

        }

        @Override
        public void onError(Throwable ex) {
            mListener.onError(ex);
        }

        @Override
        public void onComplete() {
            CLog.d("TaskContainer", "[ParallelObserver][onComplete]");
            mListener.onFinish();
        }
    }
}
