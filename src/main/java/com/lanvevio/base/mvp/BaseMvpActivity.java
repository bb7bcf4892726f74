/*
 * Base activity for the MVP screens. In onCreate it gets its presenter from the subclass's
 * initPresenter, and in onDestroy it detaches that presenter again. The activity passes itself to
 * attachView as the presenter's view. Messages posted through bHandler reach the subclass's
 * messageHandle. bindRxLifecycle hands out RxLifecycle's bindToLifecycle transformer, so
 * presenters can tie their observables to this activity's lifecycle.
 */
package com.lanvevio.base.mvp;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import java.lang.ref.WeakReference;

import rx.Observable;

public abstract class BaseMvpActivity<P extends BaseActivityPresenter> extends RxAppCompatActivity implements BaseMvpView {
    protected P presenter;
    /**
     * Created with the field initializer, so it exists before onCreate runs and can take messages
     * as soon as the activity is constructed.
     */
    protected Handler bHandler = new InnerHandler(this);

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initPresenter must return a non-null presenter here, because attachView is called with
        // no null check.
        presenter = initPresenter();
        presenter.attachView(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter is detached only after the framework's own destroy work has run.
        presenter.detachView();
    }

    /**
     * 创建presenter
     */
    public abstract P initPresenter();

    protected abstract void messageHandle(Message msg);

    /**
     * The handler is static and holds only a weak reference, so queued messages do not keep the
     * activity reachable. A message that arrives after the activity has been collected is dropped
     * silently.
     */
    private static class InnerHandler extends Handler {
        private final WeakReference<BaseMvpActivity> mWeakReference;

        public InnerHandler(BaseMvpActivity baseMvpActivity) {
            mWeakReference = new WeakReference<BaseMvpActivity>(baseMvpActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            BaseMvpActivity baseMvpActivity = mWeakReference.get();
            if (null != baseMvpActivity) {
                baseMvpActivity.messageHandle(msg);
            }

        }
    }

    @NonNull
    @Override
    public <T> Observable.Transformer<T, T> bindRxLifecycle() {
        return this.bindToLifecycle();
    }
}
