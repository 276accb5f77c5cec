/*
 * Builds Task subclasses whose compute returns a given string or throws a given exception, and
 * drives their FutureTask directly rather than through an executor. It checks that
 * PriorityComparator orders the FutureTasks in a PriorityBlockingQueue highest priority first. The
 * outcome of a FutureTask run on a separate thread must reach the TaskCallback only once the main
 * Looper is idled, and on that Looper's thread. A cancelled FutureTask must reach neither
 * callback.
 */
package com.zero.xbzx.common.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.util.concurrent.PriorityBlockingQueue;

/**
 * Background tasks: waiting tasks leave the queue highest priority first, and the outcome reaches
 * the callback on the main thread.
 */
@RunWith(RobolectricTestRunner.class)
public class TaskTest {

    /** Records the outcome and the thread it arrived on. */
    private static class Recorder implements TaskCallback<String> {
        String data;
        Throwable failure;
        Thread thread;
        /**
         * Counts both callbacks together, so a value of 1 shows exactly one of them ran, once.
         */
        int calls;

        @Override public void onSuccess(String data) {
            this.data = data;
            thread = Thread.currentThread();
            calls++;
        }

        @Override public void onFailure(Throwable throwable) {
            failure = throwable;
            thread = Thread.currentThread();
            calls++;
        }
    }

    /**
     * Throws error from compute when it is not null, otherwise returns result; recorder is null
     * where no callback is checked.
     */
    private static Task<String> task(Recorder recorder, Priority priority, String result, Exception error) {
        return new Task<String>(recorder, priority) {
            @Override protected String compute() throws Exception {
                if (error != null) throw error;
                return result;
            }
        };
    }

    /**
     * Joining the worker guarantees compute has finished before the test continues, while the
     * callback it posts still waits on the main Looper.
     */
    private static void runOnWorker(Task<?> task) throws InterruptedException {
        Thread worker = new Thread(task.getFutureTask());
        worker.start();
        worker.join();
    }

    @Test
    public void higherPriorityLeavesTheQueueFirst() {
        Task<String> low = task(null, Priority.LOW, "low", null);
        Task<String> max = task(null, Priority.MAX, "max", null);
        Task<String> normal = task(null, Priority.DEFAULT, "default", null);
        // The queue holds Runnables, so the comparator orders the FutureTasks, not the Task
        // objects; 10 is only the initial capacity.
        PriorityBlockingQueue<Runnable> queue = new PriorityBlockingQueue<>(10, new PriorityComparator());
        queue.add(low.getFutureTask());
        queue.add(max.getFutureTask());
        queue.add(normal.getFutureTask());

        // Added in the order low, max, default, and polled out as max, default, low.
        assertSame(max.getFutureTask(), queue.poll());
        assertSame(normal.getFutureTask(), queue.poll());
        assertSame(low.getFutureTask(), queue.poll());
    }

    @Test
    public void resultReachesOnSuccessOnTheMainThread() throws Exception {
        Recorder recorder = new Recorder();
        runOnWorker(task(recorder, Priority.DEFAULT, "done", null));
        // The worker is done but nothing has run on the main Looper yet, so no callback has fired.
        assertEquals(0, recorder.calls);

        // Idling the main Looper runs the callback the task posted.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, recorder.calls);
        assertEquals("done", recorder.data);
        assertSame(Looper.getMainLooper().getThread(), recorder.thread);
    }

    @Test
    public void computeErrorReachesOnFailureOnTheMainThread() throws Exception {
        Recorder recorder = new Recorder();
        IOException boom = new IOException("boom");
        runOnWorker(task(recorder, Priority.DEFAULT, null, boom));

        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, recorder.calls);
        assertNull(recorder.data);
        // Accepts the thrown IOException either as it is or as the direct cause of what arrives.
        assertTrue(recorder.failure == boom || recorder.failure.getCause() == boom);
        assertSame(Looper.getMainLooper().getThread(), recorder.thread);
    }

    @Test
    public void cancelledTaskCallsNoOne() {
        Recorder recorder = new Recorder();
        Task<String> task = task(recorder, Priority.DEFAULT, "never", null);

        // cancel(false) on a FutureTask that has not run returns true, and the run() after it then
        // does nothing, so compute never runs.
        assertTrue(task.getFutureTask().cancel(false));
        task.getFutureTask().run();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(0, recorder.calls);
    }
}
