/*
 * Base activity for MVP screens. On create it gets a presenter from the subclass and attaches
 * itself as that presenter's view. bindRxLifecycle exposes the RxLifecycle transformer so
 * subscriptions can be tied to this activity's lifecycle. It also reports resume and pause to the
 * Umeng analytics agent, tracks whether the activity is in front, and tells the push agent the app
 * has started. Messages posted to bHandler are forwarded to the subclass's messageHandle.
 */
package com.lanvevio.ibobobase.common.mvp;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.lanvevio.base.AppContext;
import com.lanvevio.base.mvp.BaseActivityPresenter;
import com.lanvevio.base.mvp.BaseMvpView;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.lang.ref.WeakReference;

import rx.Observable;

/**
 * BaseMvpActivity
 */
public abstract class BaseMvpActivity<P extends BaseActivityPresenter> extends RxAppCompatActivity implements BaseMvpView {

    protected P presenter;
    /**
     * Starts true, is cleared in onPause and set again in onResume.
     */
    protected boolean isFront = true;

    protected Handler bHandler = new InnerHandler(this);

    /**
     * Holds the activity only weakly, so queued messages do not keep a finished activity alive. A
     * message that arrives after the activity is collected is dropped.
     */
    private static class InnerHandler extends Handler {
        private final WeakReference<BaseMvpActivity> mWeakReference;

        public InnerHandler(BaseMvpActivity activity) {
            this.mWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            BaseMvpActivity activity = mWeakReference.get();
            if (activity != null && msg != null) {
                activity.messageHandle(msg);
            }
        }
    }

    protected abstract P initPresenter();

    protected abstract void initViews();

    protected abstract void messageHandle(Message msg);

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initPresenter may return null; then no view is attached and presenter stays null.
        presenter = initPresenter();
        if (presenter != null) {
            presenter.attachView(this);
        }
        PushAgent.getInstance(AppContext.mContext).onAppStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        isFront = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        isFront = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @NonNull
    @Override
    public <T> Observable.Transformer<T, T> bindRxLifecycle() {
        return this.bindToLifecycle();
    }
}
