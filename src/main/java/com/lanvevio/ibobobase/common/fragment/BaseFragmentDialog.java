package com.lanvevio.ibobobase.common.fragment;

import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;

import com.lanvevio.base.mvp.BaseMvpView;
import com.trello.rxlifecycle.components.support.RxDialogFragment;

import java.lang.ref.WeakReference;

import rx.Observable;

/**
 * Base of the support dialog fragments. Messages sent to bHandler arrive in messageHandle, and
 * requests bound through bindRxLifecycle end with the dialog's lifecycle.
 */
public class BaseFragmentDialog extends RxDialogFragment implements BaseMvpView {

    /**
     * The handler is static and holds a weak reference, so pending messages do not pin a dismissed
     * dialog. Messages are dropped once it is collected.
     */
    protected Handler bHandler = new InnerHandler(this);

    private static class InnerHandler extends Handler {
        private final WeakReference<BaseFragmentDialog> mWeakReference;

        public InnerHandler(BaseFragmentDialog fragment) {
            this.mWeakReference = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            BaseFragmentDialog fragment = mWeakReference.get();
            if (fragment != null && msg != null) {
                fragment.messageHandle(msg);
            }
        }
    }

    /**
     * Subclasses that post to bHandler override this; by default messages are ignored.
     */
    protected void messageHandle(Message msg) {

    }

    @NonNull
    @Override
    public <T> Observable.Transformer<T, T> bindRxLifecycle() {
        return bindToLifecycle();
    }
}
