/*
 * Base fragment that mirrors BaseActivity. It reports resume and pause to MobclickAgent with the
 * host activity, exposes RxLifecycle binding, records the latest AsyncTask, and forwards bHandler
 * messages to onPostHandle through a weakly held reference. Its rules for success and failure
 * differ from BaseActivity's, as the handler below shows.
 */
package com.lanvevio.ibobobase.common.fragment;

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
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;

import rx.Observable;

public class BaseFragment extends RxFragment implements ControlcurrentThread, BaseMvpView {
    /**
     * Weakly holds the fragment, so messages arriving after it is collected are dropped.
     */
    protected Handler bHandler = new InnerHandler(this);
    /**
     * 当前线程
     */
    public AsyncTask currentTask;

    public BaseFragment() {
    }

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
        MobclickAgent.onResume(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(getActivity());
    }

    @Override
    public void getControlcurrentThread(AsyncTask currentTask) {
        // A new task replaces the stored one without cancelling it.
        this.currentTask = currentTask;
    }

    @NonNull
    @Override
    public <T> Observable.Transformer<T, T> bindRxLifecycle() {
        return bindToLifecycle();
    }

    @SuppressWarnings("unused")
    protected void onPostHandle(int pKey, Object result, boolean success, int errType, Object param1, Object param2) {

    }

    private static class InnerHandler extends Handler {

        private final WeakReference<BaseFragment> mWeakReference;

        public InnerHandler(BaseFragment fragment) {
            this.mWeakReference = new WeakReference<BaseFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            BaseFragment target = mWeakReference.get();
            if (target == null) {
                return;
            }
            // An arg2 of 99 marks a success, and obj is passed through as is without being
            // unwrapped.
            if (msg.arg2 == 99) {
                target.onPostHandle(msg.what, msg.obj, true, 0, null, null);
                return;
            }
            // A what of 81 is also always a success with the raw obj, checked only after the arg2
            // rule.
            if (msg.what == 81) {
                target.onPostHandle(msg.what, msg.obj, true, 0, null, null);
                return;
            }
            // Otherwise every response is reported as a failure with its status as errType, even
            // one with retStatus 0. A null obj gives a failure with arg1 as errType.
            if (msg.obj != null) {
                ResHeadAndBody rsb = (ResHeadAndBody) msg.obj;
                int retStatus = rsb.getHeader().getRetStatus();
                target.onPostHandle(msg.what, rsb, false, retStatus, null, null);
            } else {
                target.onPostHandle(msg.what, null, false, msg.arg1, null, null);
            }
        }
    }
}
