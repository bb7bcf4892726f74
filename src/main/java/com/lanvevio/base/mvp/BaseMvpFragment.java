/*
 * Fragment version of the MVP base. The fragment creates its presenter in onCreate, attaches
 * itself as the view, and detaches the presenter in onDestroy. A weakly referencing handler passes
 * messages on to messageHandle, and bindRxLifecycle exposes RxLifecycle's fragment lifecycle
 * transformer.
 */
package com.lanvevio.base.mvp;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.trello.rxlifecycle.components.support.RxFragment;

import java.lang.ref.WeakReference;

import rx.Observable;

public abstract class BaseMvpFragment<P extends BaseFragmentPresenter> extends RxFragment implements BaseMvpView {

    protected P presenter;
    protected Handler bHandler = new InnerHandler(this);

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = initPresenter();
        // A subclass may return null from initPresenter. In that case attach and detach are both
        // skipped, and presenter stays null for the fragment's whole life.
        if (null != presenter) {
            presenter.attachView(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != presenter) {
            presenter.detachView();
        }
    }

    public abstract P initPresenter();

    protected abstract void messageHandle(Message msg);

    /**
     * Static and weakly referenced, so delayed messages do not pin the fragment. If the fragment
     * is already collected, the message is ignored.
     */
    private static class InnerHandler extends Handler {
        private final WeakReference<BaseMvpFragment> mWeakReference;

        public InnerHandler(BaseMvpFragment baseMvpFragment) {
            mWeakReference = new WeakReference<BaseMvpFragment>(baseMvpFragment);
        }

        @Override
        public void handleMessage(Message msg) {
            BaseMvpFragment baseMvpFragment = mWeakReference.get();
            if (null != baseMvpFragment) {
                baseMvpFragment.messageHandle(msg);
            }
        }
    }

    @NonNull
    @Override
    public <T> Observable.Transformer<T, T> bindRxLifecycle() {
        return this.bindToLifecycle();
    }
}
