/*
 * A thread pool whose core and maximum sizes are equal, feeding an unbounded queue through a
 * factory that names its threads and lowers their priority. Idle threads time out, so an idle app
 * holds no pool threads.
 */
package com.lanvevio.splayer.util;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 应用共用的线程池，由 BoBoApplication 持有，BaseActivity / BasePlayerActivity 通过 getThreadPool 取得。
 * 固定数量的后台线程，空闲 30 秒后回收；任务多于线程时排队。
 */
public class ThreadPool extends ThreadPoolExecutor {
    /**
     * At least two threads. For example, eight cores give eight threads and one core gives two.
     */
    private static final int POOL_SIZE = Math.max(2, Runtime.getRuntime().availableProcessors());

    public ThreadPool() {
        // The queue has no bound, so the pool never grows past its core size and never rejects
        // work because it is full.
        super(POOL_SIZE, POOL_SIZE, 30L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(),
                new ThreadFactory() {
                    // Counts up from 1 per pool, giving the names splayer-pool-1, splayer-pool-2
                    // and so on.
                    private final AtomicInteger mCount = new AtomicInteger(1);

                    @Override
                    public Thread newThread(Runnable r) {
                        Thread thread = new Thread(r, "splayer-pool-" + mCount.getAndIncrement());
                        // Priority just below normal lets the UI thread win CPU time over
                        // background tasks.
                        thread.setPriority(Thread.NORM_PRIORITY - 1);
                        return thread;
                    }
                });
        // Because the core size equals the maximum, keep-alive alone would never apply. This call
        // lets the core threads expire after 30 seconds idle too.
        allowCoreThreadTimeOut(true);
    }
}
