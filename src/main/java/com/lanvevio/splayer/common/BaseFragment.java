/*
 * Base fragment that reports each resume and pause to Umeng and Baidu analytics, binds Rx streams
 * to its lifecycle and offers helpers that work on the host activity's fragment manager.
 * Background results posted to bHandler become onPostHandle calls, which subclasses override.
 */
package com.lanvevio.splayer.common;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

import com.baidu.mobstat.StatService;
import com.lanvevio.base.mvp.BaseMvpView;
import com.lanvevio.inetwork.ControlcurrentThread;
import com.lanvevio.inetwork.ResHeadAndBody;
import com.trello.rxlifecycle.components.support.RxFragment;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;

import rx.Observable;

public class BaseFragment extends RxFragment implements
        ControlcurrentThread, BaseMvpView {

    public AsyncTask currentTask;

    /**
     * Holds the fragment only weakly and is bound to the Looper of the thread that creates the
     * fragment.
     */
    protected Handler bHandler = new BaseFragment.InnerHandler(this);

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
        // 友盟
        MobclickAgent.onResume(getActivity());
        // 百度
        StatService.onResume(this.getContext());
    }

    @Override
    public void onPause() {
        super.onPause();
        // 友盟
        MobclickAgent.onPause(getActivity());
        // 百度
        StatService.onPause(this.getContext());
    }

    @Override
    public void getControlcurrentThread(AsyncTask task) {
        currentTask = task;
    }

    protected Fragment findFragmentByTag(String tag) {
        // Searches the host activity's fragment manager, not the child one; before attach or after
        // detach, getActivity is null and this throws.
        return this.getActivity().getSupportFragmentManager().findFragmentByTag(tag);
    }

    protected void addFragmentAndHideCurrent(Fragment currentFragment,
                                             Fragment fragment, String tag) {
        // The new fragment goes into currentFragment's container, and the current one is only
        // hidden, so it keeps its views and state for a later switchFragment.
        this.getActivity().getSupportFragmentManager().beginTransaction()
                .add(currentFragment.getId(), fragment, tag).hide(currentFragment).commit();
    }

    protected void switchFragment(Fragment fromFragment, Fragment toFragment) {
        // Both fragments must already be added; one transaction hides one and shows the other.
        this.getActivity().getSupportFragmentManager().beginTransaction()
                .hide(fromFragment).show(toFragment).commit();
    }

    @NonNull
    @Override
    public <T> Observable.Transformer<T, T> bindRxLifecycle() {
        return this.bindToLifecycle();
    }

    private static class InnerHandler extends android.os.Handler {
        private final WeakReference<BaseFragment> mWeakReference;

        public InnerHandler(BaseFragment ctx) {
            mWeakReference = new WeakReference<>(ctx);
        }

        @Override
        public void handleMessage(Message msg) {
            BaseFragment ctx = mWeakReference.get();
            if (ctx != null) {
                // arg2 99 is checked first, then what 81; either one passes obj through untouched
                // with isResultOk true and error 0.
                if (msg.arg2 == 99) {
                    ctx.onPostHandle(msg.what, msg.obj, true, 0, null, null);
                    return;
                }

                if (msg.what == 81) {
                    ctx.onPostHandle(msg.what, msg.obj, true, 0, null, null);
                    return;
                }
                if (msg.obj != null) {
                    ResHeadAndBody msgObj = (ResHeadAndBody) msg.obj;
                    int errorCode = msgObj.getHeader().getRetStatus();

                    // Unlike BaseActivity, the response is never unwrapped: it goes whole with
                    // isResultOk false and its retStatus as errorCode, even when that is 0.
                    ctx.onPostHandle(msg.what, msgObj, false, errorCode, null, null);

                } else {
                    // With no obj, arg1 is taken as the error code.
                    ctx.onPostHandle(msg.what, null, false, msg.arg1, null, null);
                }

            }
        }
    }

    protected void onPostHandle(int msgFlag, Object obj, boolean isResultOk, int errorCode, Object objExtra, Object objExtra2) {

    }

}
