/*
 * Runs AsyncTasks on a shared executor that the static initializer chooses once from the API
 * level.
 */
package com.htc.ad.common;

import android.os.AsyncTask;
import android.os.Build;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

class AsyncTaskExecutor
{
    private static Executor executor = null;

    static
    {
        initExecutor();
    }
    
    private static void initExecutor()
    {
        // From API 11, tasks go to the shared AsyncTask thread pool; below that a single-thread
        // executor is created, but executeTask then uses plain execute instead.
        if (Build.VERSION.SDK_INT >= 11)
        {
            executor = AsyncTask.THREAD_POOL_EXECUTOR;
        }
        else
        {
            executor = Executors.newSingleThreadExecutor();
            
        }
    }
    
    public static void executeTask(AsyncTask task, Object ... params)
    {
        if (task != null)
        {
            if (Build.VERSION.SDK_INT >= 11)
            {
                task.executeOnExecutor(executor, params);
            }
            else
            {
                task.execute(params);
            }
        }
    }
  
}
