/*
 * Older base for player screens, built on a plain Activity without RxLifecycle. onCreate fetches
 * the app and its thread pool, logs available memory and sets up the image loader. bHandler turns
 * posted results into onPostHandle calls, and subclasses must implement onVoiceCommand.
 */
package com.lanvevio.splayer.common;

import android.app.Activity;
import android.app.ActivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.Formatter;

import com.lanvevio.base.AppContext;
import com.lanvevio.base.util.BitmapUtil;
import com.lanvevio.inetwork.ControlcurrentThread;
import com.lanvevio.inetwork.ResHeadAndBody;
import com.lanvevio.splayer.BoBoApplication;
import com.lanvevio.splayer.util.Logger;
import com.lanvevio.splayer.util.ThreadPool;

/**
 * 子类播放器Activity的公共方法
 */
@Deprecated
public abstract class BasePlayerActivity extends Activity implements ControlcurrentThread {

    protected ThreadPool threadPool;
    /**
     * As an anonymous inner class, it calls this activity's onPostHandle directly.
     */
    protected Handler bHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // arg2 99 marks a raw result: obj is passed on unchanged as a success, skipping the
            // ResHeadAndBody cast below.
            if (msg.arg2 == 99) {
                onPostHandle(msg.what, msg.obj, true, 0, null, null);
                return;
            }
            if (msg.obj != null) {
                ResHeadAndBody msgObj = (ResHeadAndBody) msg.obj;
                int errorCode = msgObj.getHeader().getRetStatus();
                // retStatus 0 unwraps to the body with isResultOk true; any other status passes
                // the whole response as a failure.
                if (errorCode != 0) {
                    onPostHandle(msg.what, msgObj, false, errorCode, null, null);
                } else
                    onPostHandle(msg.what, msgObj.getBody(), true, 0, null, null);

            } else {
                onPostHandle(msg.what, null, false, msg.arg1, null, null);
            }

        }

    };
    protected BoBoApplication app;
    public AsyncTask currentTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        app = (BoBoApplication) getApplication();
        this.threadPool = app.getThreadPool();

        // 取得可用的内存
        ActivityManager am = (ActivityManager) AppContext.mContext.getSystemService(android.content.Context.ACTIVITY_SERVICE);
        // Available memory is read only so it can be logged in readable form below.
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        long avaliMem = mi.availMem;

        // Image loader setup runs each time a player activity is created.
        BitmapUtil.initImageLoader(this);

        Logger.LOGD("xyz,Available memory:"
                + Formatter.formatFileSize(AppContext.mContext, avaliMem));

    }

    public BoBoApplication getApp() {
        return app;
    }

    public ThreadPool getThreadPool() {
        return threadPool;
    }


    /**
     * 语音回调处理特定逻辑
     *
     * @param control
     */
    public abstract void onVoiceCommand(int control);

    protected void onPostHandle(int msgFlag, Object obj, boolean isResultOk, int errorCode, Object objExtra, Object objExtra2) {

    }

    @Override
    public void getControlcurrentThread(AsyncTask task) {
        currentTask = task;
    }
}
