/*
 * Plays a looping frame animation by swapping an ImageView's background through thirteen drawables
 * every 180 ms, using a Handler on the main thread. runAnim clears pending posts and schedules the
 * first frame, each run reposts itself while running is true, and stopAnim clears the flag and
 * pending posts. The frame index is kept, so a restart resumes where the animation stopped.
 */
package com.lanvevio.livebase.modules.mainpage.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.lanvevio.livebase.R;

public class LoadingFrameAnim implements Runnable {

	Context mContext;
	ImageView mTargetImgView;

	int mCurrFrameIndex = 0;
	volatile boolean running = false;

	private int[] mFrameRess = {
			R.drawable.live_loading_00000,
			R.drawable.live_loading_00001,
			R.drawable.live_loading_00002,
			R.drawable.live_loading_00003,
			R.drawable.live_loading_00004,
			R.drawable.live_loading_00005,
			R.drawable.live_loading_00006,
			R.drawable.live_loading_00007,
			R.drawable.live_loading_00008,
			R.drawable.live_loading_00009,
			R.drawable.live_loading_00010,
			R.drawable.live_loading_00011,
			R.drawable.live_loading_00012 };

	Handler mHandler = new Handler(Looper.getMainLooper());

	public LoadingFrameAnim(Context mContext, ImageView mTargetImgView) {
		super();
		this.mContext = mContext;
		this.mTargetImgView = mTargetImgView;
	}

	public void runAnim() {
		running = true;
		mHandler.removeCallbacks(this);
		mHandler.postDelayed(this, 180L);
	}

	public void stopAnim() {
		running = false;
		mHandler.removeCallbacks(this);
	}

	@Override
	public void run() {
		if (running) {

			mTargetImgView.setBackground(mContext.getResources().getDrawable(
					mFrameRess[mCurrFrameIndex]));

			// Wraps from the last frame back to the first, so the sequence loops.
			if(mCurrFrameIndex == mFrameRess.length-1){
				mCurrFrameIndex=0;
			}else{
				mCurrFrameIndex++;
			}
			
			mHandler.postDelayed(this, 180L);

		}

	}

}
