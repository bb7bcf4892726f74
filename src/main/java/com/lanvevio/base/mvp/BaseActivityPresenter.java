/*
 * Base presenter that holds its activity only through weak references, once as view V and once as
 * activity; the subclass getters return null after detachView or after collection.
 */
package com.lanvevio.base.mvp;

import android.support.v7.app.AppCompatActivity;

import java.lang.ref.WeakReference;

public abstract class BaseActivityPresenter<V extends BaseMvpView> {
    private WeakReference<V> mCallBack;
    private WeakReference<AppCompatActivity> mActivity;
    public void attachView(AppCompatActivity activity) {
        // The activity must implement BaseMvpView, or this cast throws ClassCastException.
        mCallBack = new WeakReference<V>((V)activity);
        mActivity = new WeakReference<>(activity);
    }
    public void detachView(){
        mCallBack.clear();
        mActivity.clear();
    }
    protected V getCallBack(){
        return mCallBack.get();
    }
    protected AppCompatActivity getActivity(){
        return mActivity.get();
    }
}
