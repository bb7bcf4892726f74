package com.lanvevio.inetwork.retrofit;

import rx.Subscriber;
import rx.functions.Action0;
import rx.functions.Action1;

/**
 * Subscriber that hands each event to the given actions. Any of them may be null, and that event
 * is then dropped (requests whose reply nobody reads pass a null onNext).
 */
public class CustomActionSubscriber<T> extends Subscriber<T> {
    private final Action1<T> onNext;
    private final Action1<Throwable> onError;
    private final Action0 onCompleted;

    public CustomActionSubscriber(Action1<T> onNext, Action1<Throwable> onError, Action0 onCompleted) {
        this.onNext = onNext;
        this.onError = onError;
        this.onCompleted = onCompleted;
    }

    /**
     * An error action that runs onError first and then hands onNext a null response, so a failed
     * request reaches its callback.
     */
    public static Action1<Throwable> errorThenNull(final Action1<Throwable> onError, final Action1 onNext) {
        return new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                onError.call(throwable);
                onNext.call(null);
            }
        };
    }

    @Override
    public void onNext(T t) {
        if (onNext != null) {
            onNext.call(t);
        }
    }

    @Override
    public void onError(Throwable e) {
        if (onError != null) {
            onError.call(e);
        }
    }

    @Override
    public void onCompleted() {
        if (onCompleted != null) {
            onCompleted.call();
        }
    }
}
