/*
 * ScrollView that reports scroll offsets and touch phases to two optional observers, each set
 * separately. onScrollChanged forwards every offset change to both, and onTouchEvent reports
 * press, release and cancel to Callbacks before normal scrolling handles the event.
 */
package com.lanvevio.livebase.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class ObservableScrollView extends ScrollView {
	private OnScrollChangedListener mOnScrollChangedListener;
	private Callbacks mCallbacks;

	public ObservableScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnScrollChangedListener(OnScrollChangedListener listener) {
		mOnScrollChangedListener = listener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// Each observer is null-checked on its own; the listener gets old and new offsets on both
		// axes, Callbacks only the new vertical offset t.
		if (mOnScrollChangedListener != null) {
			mOnScrollChangedListener.onScrollChanged(this, l, t, oldl, oldt);
		}
		if (mCallbacks != null) {
			mCallbacks.onScrollChanged(t);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mCallbacks != null) {
			// Moves and other actions are not reported, and the result is always super's, so
			// Callbacks never consume a touch.
			switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mCallbacks.onDownMotionEvent();
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mCallbacks.onUpOrCancelMotionEvent();
				break;
			}
		}
		return super.onTouchEvent(ev);
	}

	/**
	 * Returns the same range as ScrollView, but as a public method, so outside code can read the
	 * total content height.
	 */
	@Override
	public int computeVerticalScrollRange() {
		return super.computeVerticalScrollRange();
	}

	/**
	 * Receives touch and vertical scroll events from the view
	 */
	public static interface Callbacks {
		public void onDownMotionEvent();

		public void onUpOrCancelMotionEvent();

		public void onScrollChanged(int scrollY);
	}

	public void setCallbacks(Callbacks listener) {
		mCallbacks = listener;
	}

	/**
	 * Observes scroll changes of the ObservableScrollView
	 */
	public static interface OnScrollChangedListener {
		public void onScrollChanged(ObservableScrollView who, int l, int t,
				int oldl, int oldt);
	}
}
