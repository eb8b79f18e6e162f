package com.talmelio.android.concurrent;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;

/** Scheduled executors on one background thread each. */
public class ExecutorFactory {

    private static ScheduledExecutorService shared;

    private static final ThreadFactory DAEMON = new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "Scheduler");
            t.setDaemon(true);
            return t;
        }
    };

    /** The app's shared scheduler; its tasks run one at a time, in order. */
    public static synchronized ScheduledExecutorService getScheduledExecutor() {
        if (shared == null || shared.isShutdown()) {
            shared = newScheduledExecutor();
        }
        return shared;
    }

    /** A new scheduler, which its owner shuts down. */
    public static ScheduledExecutorService newScheduledExecutor() {
        return Executors.newSingleThreadScheduledExecutor(DAEMON);
    }
}
