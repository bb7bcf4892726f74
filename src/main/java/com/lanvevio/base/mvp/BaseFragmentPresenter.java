/*
 * Holds the view passed to attachView weakly; getCallBack returns null after detachView or once
 * the view has been collected.
 */
package com.lanvevio.base.mvp;

import java.lang.ref.WeakReference;

public abstract class BaseFragmentPresenter<V extends BaseMvpView> {
    private WeakReference<V> mCallBack;
    public void attachView(V  callBack) {
        mCallBack = new WeakReference<V>(callBack);
    }
    public void detachView(){
        mCallBack.clear();
    }

    public V getCallBack(){
        return mCallBack.get();
    }

}
