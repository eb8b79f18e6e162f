/*
 * Runs tasks on up to three daemon threads. pause sets a flag under the lock, beforeExecute holds
 * each worker on the condition while the flag is set, and resume clears it and wakes all the
 * workers.
 */
package com.talmelio.android.tasks;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

/** A thread pool whose tasks wait, once paused, until it is resumed (queued tasks are kept). */
public class PausableExecutor extends ThreadPoolExecutor {

    private final ReentrantLock lock = new ReentrantLock();
    private final Condition unpaused = lock.newCondition();
    private boolean paused;

    private PausableExecutor(int threads) {
        // Core and maximum size are equal and the queue is unbounded, so extra tasks are queued
        // rather than given new threads.
        super(threads, threads, 30L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "PausableExecutor");
                t.setDaemon(true);
                return t;
            }
        });
        allowCoreThreadTimeOut(true);
    }

    public static PausableExecutor create() {
        return new PausableExecutor(3);
    }

    @Override
    protected void beforeExecute(Thread t, Runnable r) {
        super.beforeExecute(t, r);
        lock.lock();
        try {
            // A task that is already running finishes; only the next task a worker takes waits
            // here.
            while (paused) {
                unpaused.await();
            }
        } catch (InterruptedException e) {
            // On interrupt the flag is restored, and the task then runs even if the pool is still
            // paused.
            t.interrupt();
        } finally {
            lock.unlock();
        }
    }

    public void pause() {
        lock.lock();
        try {
            paused = true;
        } finally {
            lock.unlock();
        }
    }

    public void resume() {
        lock.lock();
        try {
            paused = false;
            unpaused.signalAll();
        } finally {
            lock.unlock();
        }
    }
}
