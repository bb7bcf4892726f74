// Stand-in for the Torch ad SDK (com.ak), a vendor SDK that Maven Central does not serve:
// runs PriorityRunnables on background threads, the higher priority first among those waiting.
package com.ak.torch.common.task;

import com.ak.threadpool.kernel.PriorityRunnable;

import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TaskExecutor {

    private static final TaskExecutor INSTANCE = new TaskExecutor();

    private final ThreadPoolExecutor mExecutor;

    private TaskExecutor() {
        mExecutor = new ThreadPoolExecutor(2, 2, 30, TimeUnit.SECONDS, new PriorityBlockingQueue<Runnable>(),
                new ThreadFactory() {
                    @Override
                    public Thread newThread(Runnable r) {
                        Thread thread = new Thread(r, "TaskExecutor");
                        thread.setDaemon(true);
                        return thread;
                    }
                });
        mExecutor.allowCoreThreadTimeOut(true);
    }

    public static TaskExecutor getInstance() {
        return INSTANCE;
    }

    public void execute(PriorityRunnable runnable) {
        mExecutor.execute(runnable);
    }
}
