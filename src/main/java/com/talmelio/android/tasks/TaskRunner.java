/*
 * Sends each task to one static cached pool of daemon threads named TaskRunner-1, TaskRunner-2 and
 * so on.
 */
package com.talmelio.android.tasks;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/** Runs work off the main thread, on a shared pool of background threads. */
public class TaskRunner {

    private static final AtomicInteger count = new AtomicInteger();

    /**
     * A cached pool adds a thread whenever none is idle, so the thread count has no bound, and it
     * reuses idle threads.
     */
    private static final ExecutorService pool = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "TaskRunner-" + count.incrementAndGet());
            t.setDaemon(true);
            t.setPriority(Thread.MIN_PRIORITY + 1);
            return t;
        }
    });

    public static void execute(Runnable task) {
        pool.execute(task);
    }
}
