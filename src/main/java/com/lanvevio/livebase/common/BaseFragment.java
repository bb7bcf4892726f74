/*
 * Gives fragments the same task tracking, Rx lifecycle binding and handler-to-onPostHandle path as
 * the activity base, but with its own dispatch rules. Messages flagged with arg2 99 or what 81
 * pass obj through untouched as a success. Every other message is reported as a failure, carrying
 * either the unpacked status or arg1.
 */
package com.lanvevio.livebase.common;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;

import com.lanvevio.base.mvp.BaseMvpView;
import com.lanvevio.inetwork.ControlcurrentThread;
import com.lanvevio.inetwork.ResHeadAndBody;
import com.trello.rxlifecycle.components.support.RxFragment;

import java.lang.ref.WeakReference;

import rx.Observable;

public class BaseFragment extends RxFragment implements ControlcurrentThread, BaseMvpView {
    public AsyncTask currentTask;

    /**
     * 获取到子类继承该类时，不需要去再定一个mHandler
     */
    protected Handler bHandler = new InnerHandler(this);

    /**
     * These lifecycle overrides only call super and add no behavior, and subclasses that override
     * them must still call super.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public void getControlcurrentThread(AsyncTask task) {
        // Holds only the most recent task, as the activity base does.
        currentTask = task;
    }

    @Override
    @NonNull
    public <T> Observable.Transformer<T, T> bindRxLifecycle() {
        //防止rx内存问题
        return this.bindToLifecycle();
    }


    /**
     * 统一处理Handler消息。
     *
     * @param msg what字段表示当前的请求的消息类型，obj字段则是响应后到达的服务器数据。
     *            其他参数暂时未使用
     */
    protected void onPostHandle(int msg, Object obj, boolean success, int statusCode, Object extra1, Object extra2) {
    }

    /**
     * 防止因为Handler导致的内存泄露
     */
    private static class InnerHandler extends Handler {

        private final WeakReference<BaseFragment> mWeakReference;

        public InnerHandler(BaseFragment baseFragment) {
            mWeakReference = new WeakReference<BaseFragment>(baseFragment);
        }

        @Override
        public void handleMessage(Message msg) {
            BaseFragment fragment = mWeakReference.get();
            if (fragment != null) {
                // The arg2 check comes first, so a message with arg2 99 is passed through as a
                // success whatever its what value or obj type.
                if (msg.arg2 != 99) {
                    // Example: what 81 with arg2 0 reaches onPostHandle(81, obj, true, 0, null,
                    // null) without any cast, so obj may be of any type here.
                    if (msg.what == 81) {
                        fragment.onPostHandle(msg.what, msg.obj, true, 0, null, null);
                        return;
                    }
                    // On this path success is always false and retStatus goes into statusCode, even
                    // when that status is 0.
                    if (msg.obj != null) {
                        // Here a non-null obj must be a ResHeadAndBody, or the cast throws.
                        ResHeadAndBody rc = (ResHeadAndBody) msg.obj;
                        int realRet = rc.getHeader().getRetStatus();
                        fragment.onPostHandle(msg.what, rc, false, realRet, null, null);
                    } else {
                        fragment.onPostHandle(msg.what, null, false, msg.arg1, null, null);
                    }
                } else {
                    fragment.onPostHandle(msg.what, msg.obj, true, 0, null, null);
                }
            }
        }
    }
}
