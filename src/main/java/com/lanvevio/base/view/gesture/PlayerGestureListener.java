package com.lanvevio.base.view.gesture;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * 播放器手势：左半边上下滑、右半边上下滑（如亮度、音量）、左右滑（快进快退）、单击、双击。
 * The first scroll of a touch decides its kind: mostly horizontal means seek, otherwise the side
 * of the video (set by setVideoWH) picks left or right. A full-width horizontal swipe seeks
 * 100 seconds.
 */
public class PlayerGestureListener extends GestureDetector.SimpleOnGestureListener {

    private static final int MODE_NONE = 0;
    private static final int MODE_LEFT_VERTICAL = 1;
    private static final int MODE_RIGHT_VERTICAL = 2;
    private static final int MODE_SEEK = 3;

    /**
     * 横向划过整个视频宽度对应的时长，毫秒
     */
    private static final int SEEK_MS_PER_WIDTH = 100 * 1000;

    private final VideoGestureListener mListener;
    private int mVideoWidth;
    private int mVideoHeight;
    private int mScrollMode = MODE_NONE;

    public PlayerGestureListener(VideoGestureListener listener) {
        this.mListener = listener;
    }

    /**
     * 视频区域的宽高，px
     */
    public void setVideoWH(int width, int height) {
        this.mVideoWidth = width;
        this.mVideoHeight = height;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        mScrollMode = MODE_NONE;
        if (mListener != null) {
            mListener.onGestureDown();
        }
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // Nothing is reported until setVideoWH has given the video's size.
        if (mListener == null || e1 == null || e2 == null || mVideoWidth <= 0) {
            return false;
        }
        if (mScrollMode == MODE_NONE) {
            if (Math.abs(distanceX) >= Math.abs(distanceY)) {
                mScrollMode = MODE_SEEK;
            } else if (e1.getX() < mVideoWidth / 2f) {
                mScrollMode = MODE_LEFT_VERTICAL;
            } else {
                mScrollMode = MODE_RIGHT_VERTICAL;
            }
        }
        switch (mScrollMode) {
            case MODE_SEEK:
                // The offset counts from where the finger went down.
                float offsetX = e2.getX() - e1.getX();
                mListener.onGestureUpdateVideoTime((int) (offsetX / mVideoWidth * SEEK_MS_PER_WIDTH));
                break;
            case MODE_LEFT_VERTICAL:
                // distanceY is the step since the last event; positive means the finger moved up.
                mListener.onGestureLeftTB(distanceY);
                break;
            case MODE_RIGHT_VERTICAL:
                mListener.onGestureRightTB(distanceY);
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        if (mListener != null) {
            mListener.onGestureSingleClick();
        }
        return true;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        if (mListener != null) {
            mListener.onGestureDoubleClick();
        }
        return true;
    }

    public interface VideoGestureListener {
        /**
         * 左半边上下滑动，distance 为本次移动的像素（向上为正）
         */
        void onGestureLeftTB(float distance);

        /**
         * 右半边上下滑动，distance 为本次移动的像素（向上为正）
         */
        void onGestureRightTB(float distance);

        /**
         * 左右滑动，offsetMs 为相对按下时的进度偏移（毫秒，向右为正）
         */
        void onGestureUpdateVideoTime(int offsetMs);

        void onGestureSingleClick();

        void onGestureDoubleClick();

        void onGestureDown();
    }
}
