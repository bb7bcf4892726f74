/*
 * A ScrollView that reports scroll moves and touch phases to two optional listeners.
 * onScrollChanged passes the new and old offsets, with the view itself, to
 * OnScrollChangedListener, and only the new vertical offset to Callbacks. onTouchEvent tells
 * Callbacks when a touch goes down and when it ends or is canceled. Each listener is null-checked,
 * so either may be left unset or cleared with null.
 */
package com.lanvevio.splayer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * 监听滑动的滑动视图。
 */
public class ObservableScrollView extends ScrollView {
    private OnScrollChangedListener mOnScrollChangedListener;
    private Callbacks mCallbacks;

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollChangedListener(OnScrollChangedListener onScrollChangedListener) {
        mOnScrollChangedListener = onScrollChangedListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // super runs first so the ScrollView finishes its own handling before any listener hears
        // of the change.
        super.onScrollChanged(l, t, oldl, oldt);

        if (mOnScrollChangedListener != null) {
            mOnScrollChangedListener.onScrollChanged(this, l, t, oldl, oldt);
        }

        if (mCallbacks != null) {
            mCallbacks.onScrollChanged(t);
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        if(mCallbacks != null)
        {
            // getActionMasked drops the pointer index bits; moves and secondary pointer events
            // reach no callback.
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                   mCallbacks.onDownMotionEvent();
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    mCallbacks.onUpOrCancelMotionEvent();
                    break;
            }
        }
        // The callbacks fire before the ScrollView handles the event, whose result is returned
        // unchanged.
        return super.onTouchEvent(ev);
    }

    @Override
    public int computeVerticalScrollRange() {
        return super.computeVerticalScrollRange();

    }

    public void setCallbacks(Callbacks mCallbacks) {
        this.mCallbacks = mCallbacks;
    }

    public interface Callbacks {
        void onScrollChanged(int scrollY);

        void onDownMotionEvent();

        void onUpOrCancelMotionEvent();
    }

    public interface OnScrollChangedListener {
        void onScrollChanged(ObservableScrollView who, int l, int t, int oldl, int oldt);
    }
}
