/*
 * Drives the task container with small AbstractTask subclasses that write to a shared LOG. Tasks
 * are registered by name with TaskManager and then either built into a tree from JSON or chained
 * with addTask. Each chain runs with an Outcome listener, whose latch lets the test thread wait
 * for the chain to end. The first test checks run order, that the built tree is reused, that an
 * unknown name adds nothing, and that a type 2 group runs its members on separate threads. The
 * second test checks that a timeout or an onError ends the chain early. LOG and BOTH_RUNNING are
 * static, so they are shared by both tests.
 */
package com.base.taskcontainer;

import com.base.taskcontainer.listener.TaskStateListener;
import com.base.taskcontainer.task.AbstractTask;
import com.base.taskcontainer.task.AsyncTask;
import com.obratix.uo.demo.SdkTestRunner;

import io.reactivex.plugins.RxJavaPlugins;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** Job 24: the task container, with task classes a caller registers. */
@RunWith(SdkTestRunner.class)
public class TaskContainerJobTest {
    /**
     * Synchronized because Meet and Slow add to it from threads other than the test thread.
     */
    static final List<String> LOG = Collections.synchronizedList(new ArrayList<>());
    /**
     * Each Meet run counts it down once, so with a count of two it opens only when both group
     * members have started. The latch cannot be reset, so a later run would pass its await at
     * once.
     */
    static final CountDownLatch BOTH_RUNNING = new CountDownLatch(2);

    /**
     * A and B log their name and finish synchronously, so their order in LOG follows the order in
     * which the container starts them.
     */
    public static class A extends AbstractTask {
        @Override
        protected void doTask(TaskStateListener listener) {
            LOG.add("A");
            listener.onFinish();
        }
    }

    public static class B extends AbstractTask {
        @Override
        protected void doTask(TaskStateListener listener) {
            LOG.add("B");
            listener.onFinish();
        }
    }

    /**
     * Reports an error straight away. The second test expects its message "broken" to reach the
     * outer listener and B never to run.
     */
    public static class Fail extends AbstractTask {
        @Override
        protected void doTask(TaskStateListener listener) {
            LOG.add("Fail");
            listener.onError(new IllegalStateException("broken"));
        }
    }

    /** Fails 400 ms after it starts, past its predicted time of 200 ms. */
    public static class Slow extends AbstractTask {
        /**
         * Returns at once and calls onError from another thread 400 ms later, so the 200 ms limit
         * expires first. The late call must not show up as an undeliverable RxJava error.
         */
        @Override
        protected void doTask(TaskStateListener listener) {
            LOG.add("Slow");
            new Thread(() -> {
                try {
                    Thread.sleep(400);
                } catch (InterruptedException ignored) {
                }
                listener.onError(new IllegalStateException("late"));
            }).start();
        }

        /**
         * The second test expects a TimeoutException once this many milliseconds pass without an
         * answer.
         */
        @Override
        public long getPredictTimeout() {
            return 200;
        }
    }

    /** Finishes only when its sibling is running at the same time. */
    public static class Meet extends AsyncTask {
        /**
         * Logs its thread name, so the first test can tell that both members ran off the caller's
         * thread and on different threads. If the other member has not started within five
         * seconds, it fails with "ran alone".
         */
        @Override
        protected void doTask(TaskStateListener listener) {
            LOG.add(Thread.currentThread().getName());
            BOTH_RUNNING.countDown();
            try {
                if (BOTH_RUNNING.await(5, TimeUnit.SECONDS)) {
                    listener.onFinish();
                } else {
                    listener.onError(new IllegalStateException("ran alone"));
                }
            } catch (InterruptedException e) {
                listener.onError(e);
            }
        }
    }

    /**
     * Listener for the whole chain. The volatile error field and the latch make what a worker
     * thread wrote visible to the test thread after await.
     */
    static final class Outcome implements TaskStateListener {
        final CountDownLatch done = new CountDownLatch(1);
        volatile Throwable error;

        @Override
        public void onFinish() {
            done.countDown();
        }

        @Override
        public void onError(Throwable e) {
            error = e;
            done.countDown();
        }

        /**
         * Waits at most ten seconds and fails the test if neither callback arrived. It returns
         * itself so a check can be chained onto it.
         */
        Outcome await() throws InterruptedException {
            assertTrue("task chain did not end", done.await(10, TimeUnit.SECONDS));
            return this;
        }
    }

    @Test
    public void jsonChainRunsInOrderThenTheGroupTogetherOffTheCallingThread() throws Exception {
        // The same Meet class is registered under two names, so the group gets two separate tasks;
        // LOG reaching four entries confirms that both ran.
        TaskManager.registerTask("a", A.class);
        TaskManager.registerTask("b", B.class);
        TaskManager.registerTask("m1", Meet.class);
        TaskManager.registerTask("m2", Meet.class);
        // The root a has three children: b, a name nobody registered, and a type 2 group of m1 and
        // m2. The expected log is A, B and then two thread names.
        String json = "{\"name\":\"a\",\"tasks\":[{\"name\":\"b\"},{\"name\":\"unknown\"},"
                + "{\"type\":2,\"tasks\":[{\"name\":\"m1\"},{\"name\":\"m2\"}]}]}";
        AbstractTask root = TaskManager.createTasksByJson(json);
        // Building from the same JSON again returns the same root object, and the root can also be
        // found under its name.
        assertSame(root, TaskManager.createTasksByJson(json));
        assertSame(root, TaskManager.getTaskByName("a"));
        assertNull(TaskManager.getTaskByName("unknown"));

        Outcome outcome = new Outcome();
        root.run(outcome);
        outcome.await();

        assertNull(outcome.error);
        // A and B log in chain order. Entries 2 and 3 are the thread names from the two Meet
        // tasks, and each must differ from the caller's thread and from the other.
        assertEquals(Arrays.asList("A", "B"), LOG.subList(0, 2));
        assertEquals(4, LOG.size());
        String caller = Thread.currentThread().getName();
        assertNotEquals(caller, LOG.get(2));
        assertNotEquals(LOG.get(2), LOG.get(3));
    }

    @Test
    public void aTaskPastItsTimeoutOrAFailingTaskEndsInOnErrorAndStopsTheRest() throws Exception {
        // Sends errors RxJava cannot deliver to this list instead of its default handler, so any
        // surfacing of Slow's late onError is caught.
        List<Throwable> undeliverable = Collections.synchronizedList(new ArrayList<>());
        RxJavaPlugins.setErrorHandler(undeliverable::add);
        AbstractTask slowChain = new A().addTask(new Slow()).addTask(new B());
        Outcome timedOut = new Outcome();
        slowChain.run(timedOut);
        // The chain ends in a TimeoutException after Slow's 200 ms, and B never runs.
        assertTrue(timedOut.await().error instanceof TimeoutException);
        assertEquals(Arrays.asList("A", "Slow"), LOG);
        // Waits past the 400 ms at which Slow's thread calls onError, then checks that the call
        // surfaced nowhere.
        Thread.sleep(600);
        assertEquals(Collections.emptyList(), undeliverable);

        // LOG is cleared so that the second chain's entries start at index 0.
        LOG.clear();
        AbstractTask failingChain = new A().addTask(new Fail()).addTask(new B());
        Outcome failed = new Outcome();
        failingChain.run(failed);
        assertEquals("broken", failed.await().error.getMessage());
        assertEquals(Arrays.asList("A", "Fail"), LOG);
    }
}
