/*
 * Fragment counterpart of the MVP base. onCreate gets a presenter from the subclass and attaches
 * this fragment as its view, and onDetach detaches it, so the presenter is bound between those two
 * callbacks. bindRxLifecycle hands out the RxLifecycle transformer tied to this fragment. Resume
 * and pause are reported to Umeng analytics against the host activity, and bHandler forwards its
 * messages to messageHandle.
 */
package com.lanvevio.ibobobase.common.mvp;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.lanvevio.base.mvp.BaseFragmentPresenter;
import com.lanvevio.base.mvp.BaseMvpView;
import com.trello.rxlifecycle.components.support.RxFragment;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;

import rx.Observable;

/**
 * BaseMvpFragment
 */
public abstract class BaseMvpFragment<P extends BaseFragmentPresenter> extends RxFragment implements BaseMvpView {

    protected P presenter;

    protected Handler bHandler = new InnerHandler(this);

    /**
     * The weak reference lets a fragment that is gone be collected even while messages are still
     * queued; those messages are then ignored.
     */
    private static class InnerHandler extends Handler {
        private final WeakReference<BaseMvpFragment> mWeakReference;

        public InnerHandler(BaseMvpFragment fragment) {
            this.mWeakReference = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            BaseMvpFragment fragment = mWeakReference.get();
            if (fragment != null && msg != null) {
                fragment.messageHandle(msg);
            }
        }
    }

    protected abstract P initPresenter();

    protected abstract void initViews(View view);

    protected abstract void messageHandle(Message msg);

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = initPresenter();
        if (presenter != null) {
            presenter.attachView(this);
        }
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
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Detaching here, after onDestroy, pairs with the attach in onCreate; a null presenter
        // from initPresenter is skipped.
        if (presenter != null) {
            presenter.detachView();
        }
    }

    @NonNull
    @Override
    public <T> Observable.Transformer<T, T> bindRxLifecycle() {
        return this.bindToLifecycle();
    }
}
