/*
 * Process-wide singleton holding a four-thread scheduled pool for immediate, delayed and
 * fixed-rate tasks, plus a lazily built single-thread executor for player work. Both pools get
 * threads from the nested factory, which names them by tag and counter and marks them non-daemon.
 * Nothing here shuts either pool down.
 */
package com.lanvevio.base.util;

import android.support.annotation.NonNull;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadUtil {
    private static ThreadUtil INSTANCE;

    private ScheduledExecutorService executorService;
    private Executor playerExecutor;

    private ThreadUtil() {
        if (executorService == null) {
            ThreadFactory factory = new ThreadFactory("scheduled");
            executorService = Executors.newScheduledThreadPool(4, factory);
        }
    }

    /**
     * The method is static synchronized, so concurrent first calls all receive the single instance
     * created by the first caller.
     */
    public synchronized static ThreadUtil service() {
        if (INSTANCE == null) {
            synchronized (ThreadUtil.class) {
                if (INSTANCE == null) {
                    INSTANCE = new ThreadUtil();
                }
            }
        }

        return INSTANCE;
    }

    public synchronized Executor playerExecutor() {
        if (playerExecutor == null) {
            ThreadFactory factory = new ThreadFactory("player");
            // One core and one maximum thread with an unbounded queue: tasks are never rejected
            // for capacity and run strictly one after another in submission order.
            playerExecutor = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(), factory);
        }

        return playerExecutor;
    }

    public void execute(Runnable command) {
        executorService.execute(command);
    }

    /**
     * @param command
     * @param delay   need milliseconds
     */
    public void executeDelayed(Runnable command, long delay) {
        // Fire-once; no handle is returned, so the task cannot be cancelled through this method.
        executorService.schedule(command, delay, TimeUnit.MILLISECONDS);
    }

    /**
     * @param command
     * @param initialDelay need milliseconds
     * @param period       need milliseconds
     */
    public ScheduledFuture executeAtFixedRate(Runnable command, long initialDelay, long period) {
        // The returned future is the only way to cancel the repeating task; if one run throws,
        // later runs are suppressed.
        return executorService.scheduleAtFixedRate(command, initialDelay, period, TimeUnit.MILLISECONDS);
    }

    private static class ThreadFactory implements java.util.concurrent.ThreadFactory {
        /**
         * A separate counter per factory starts at 1, so each tag numbers its threads 1, 2, 3 and
         * so on.
         */
        private final AtomicInteger mCount = new AtomicInteger(1);
        private String tag;

        ThreadFactory(String tag) {
            this.tag = tag;
        }

        @Override
        public Thread newThread(@NonNull Runnable r) {
            Thread thread = new Thread(r, "bo_bo_thread" + "-" + tag + "-" + mCount.getAndIncrement());
            thread.setDaemon(false);
            return thread;
        }
    }
}
