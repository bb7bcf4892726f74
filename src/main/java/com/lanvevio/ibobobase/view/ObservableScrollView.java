/*
 * Extends ScrollView so callers can observe scrolling and touch phases. Each scroll change goes
 * first to an optional OnScrollChangedListener with old and new offsets, then to optional
 * Callbacks with only the new vertical offset. Touch down, up and cancel are reported to Callbacks
 * before normal ScrollView handling runs.
 */
package com.lanvevio.ibobobase.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * @description 可以观察滚动的滚动控件
 */
@SuppressWarnings("deprecation")
public class ObservableScrollView extends ScrollView { // observable  可观察的
	private Callbacks mCallbacks;
	private OnScrollChangedListener mOnScrollChangedListener;

	public ObservableScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnScrollChangedListener(OnScrollChangedListener listener) {
		mOnScrollChangedListener = listener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (mOnScrollChangedListener != null)
			mOnScrollChangedListener.onScrollChanged(this, l, t, oldl, oldt);
		if (mCallbacks != null) {
			mCallbacks.onScrollChanged(t);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mCallbacks != null) {
			// Only ACTION_DOWN, ACTION_UP and ACTION_CANCEL are reported, so moves and
			// secondary-finger pointer events pass through unreported.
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
		// The event always reaches ScrollView afterwards, so observing never consumes touches or
		// changes scrolling.
		return super.onTouchEvent(ev);
	}

	public int computeVerticalScrollRange() {
		return super.computeVerticalScrollRange();
	}

	public void setCallbacks(Callbacks listener) {
		mCallbacks = listener;
	}

	public static interface Callbacks {
		public void onScrollChanged(int scrollY);

		public void onDownMotionEvent();

		public void onUpOrCancelMotionEvent();
	}

	public static interface OnScrollChangedListener {
		public void onScrollChanged(ObservableScrollView who, int l, int t, int oldl, int oldt);
	}
}
