// Stand-in for the Torch ad SDK (com.ak), a vendor SDK that Maven Central does not serve:
// runs tasks on the main thread.
package com.ak.threadpool;

import android.os.Handler;
import android.os.Looper;

public class DefaultExecutorManager {

    private static final DefaultExecutorManager INSTANCE = new DefaultExecutorManager();

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    private DefaultExecutorManager() {
    }

    public static DefaultExecutorManager getInstance() {
        return INSTANCE;
    }

    public void forMain(Runnable runnable) {
        mMainHandler.post(runnable);
    }
}
