/*
 * Wraps HandlerThread with one Handler on its own looper: startThread starts the thread at most
 * once and creates that Handler, and postQuit posts quit through it so earlier queued messages run
 * first.
 */
package com.lanvevio.splayer.view.glview.util;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * 渲染/播放用的工作线程：startThread 启动并等到 Looper 就绪，postQuit 在已排队的消息处理完之后退出。
 */
public class HandlerThreadExtension extends HandlerThread {
    private Handler mHandler;

    /**
     * @param isDaemon 是否为守护线程（不阻止进程退出）
     */
    public HandlerThreadExtension(String name, boolean isDaemon) {
        super(name);
        setDaemon(isDaemon);
    }

    /**
     * 启动线程；返回时 getLooper() 已可用
     */
    public synchronized void startThread() {
        if (getState() == State.NEW) {
            start();
        }
        // getLooper blocks until the looper is ready; it returns null once the thread has ended,
        // leaving mHandler null.
        if (mHandler == null && getLooper() != null) {
            mHandler = new Handler(getLooper());
        }
    }

    /**
     * 排在已有消息之后退出；线程没启动时什么也不做
     */
    public synchronized void postQuit() {
        if (mHandler == null) {
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                quit();
            }
        });
    }
}
