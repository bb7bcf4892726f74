/*
 * Views implement this so presenters can tie Rx streams to the view's lifecycle.
 */
package com.lanvevio.base.mvp;

import android.support.annotation.CheckResult;
import android.support.annotation.NonNull;

import rx.Observable;

public interface BaseMvpView {

    @CheckResult
    @NonNull
    <T> Observable.Transformer<T, T> bindRxLifecycle();

}
