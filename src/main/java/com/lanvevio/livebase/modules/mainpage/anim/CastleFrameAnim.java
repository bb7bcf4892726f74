/*
 * Plays a gift animation by showing the files of an image directory one after another in a single
 * ImageView placed near the bottom center of a container. runAnim lists and sorts the files, then
 * playFrames starts an RxJava timer. The timer's map step decodes one file per tick on an IO
 * thread, and its subscriber shows the bitmap on the main thread. When the map step flags the end,
 * or on any error, runCarOut fades the view out, removes it from the container and calls the
 * listener given to addAnimListener.
 */
package com.lanvevio.livebase.modules.mainpage.anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lanvevio.base.util.LogUtil;
import com.lanvevio.livebase.R;

import java.io.File;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 直播间gift礼物动画之——城堡
 */
public class CastleFrameAnim implements AnimWrapper.IAnimator {
    /**
     * Frames are the files in mImgDir, in frame-number order. After the last file,
     * the tail from index 4 plays MAX_LOOP_COUNT more times, then the view fades out and is
     * removed.
     */
    public static final String TAG = "@live&Bobo";
    Context mContext;
    FrameLayout mContainerLayout;//UI 动画容器
    ImageView mImageView;//UI 动画图片
    File mImgDir;//资源文件目录
    File[] mImageFiles;//图片文件列表

    Handler mHandler;//主线程handler
    /**
     * The subscriber reads this field to stop the timer, so it must be assigned before the first
     * item arrives; the 160 ms initial delay leaves time for the assignment.
     */
    Subscription subscription;//timer订阅
    /**
     * Read and written only inside the map step, which the timer runs one tick at a time; runAnim
     * sets it back to 0 before the timer starts.
     */
    int curFrameIndex = 0;//当前动画帧的index值

    AnimWrapper.IAnimListener mAnimListener; //动画监听外部接口

    /**
     * With 1, the frames from index 4 onward are replayed once before the finish flag is set.
     */
    final int MAX_LOOP_COUNT = 1;//动画播放次数
    int mLoopCount = 0;//当前播放次数

    /**
     * 城堡动画构造器
     *
     * @param context
     * @param containerLayout
     * @param imgDir          图片资源存放目录
     */
    public CastleFrameAnim(Context context, FrameLayout containerLayout, int sizeX, int sizeY, File imgDir) {
        mContext = context;
        mContainerLayout = containerLayout;
        mImgDir = imgDir;
        mHandler = new Handler(Looper.getMainLooper());

        // Both width and height are sizeX, so the view is a square sizeX pixels on each side.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(sizeX, sizeX);
        lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        // The bottom margin comes from the dp72 dimension resource in pixels, while the side
        // margins below are raw pixel values.
        lp.bottomMargin = context.getResources().getDimensionPixelOffset(R.dimen.dp72);
        lp.leftMargin = 24;
        lp.rightMargin = 24;
        mImageView = new ImageView(context);
        mImageView.setLayoutParams(lp);
        // The view joins the container here while still empty, so it is already in place when
        // runAnim starts; only runCarOut removes it.
        mContainerLayout.addView(mImageView);
    }

    @SuppressWarnings("ResultOfMethodCallIgnored")
    private void playFrames() {
        // The first tick comes 160 ms after subscribing and then one every 66 ms, about 15 frames
        // per second, each producing one AnimEntity.
        subscription = Observable.interval(160, 66, TimeUnit.MILLISECONDS, Schedulers.io())
                .map(new Func1<Long, AnimEntity>() {
                    @Override
                    public AnimEntity call(Long aLong) {
                        AnimEntity entity = new AnimEntity();
                        // Normal pass: with 10 files, ticks 0 to 9 show frames 0 to 9 and leave
                        // the index at 10.
                        if (curFrameIndex < mImageFiles.length) {
                            entity.setBitmap(BitmapFactory.decodeFile(mImageFiles[curFrameIndex].getAbsolutePath()));
                            curFrameIndex++;
                        } else {//从第5帧起重新播放结尾的flicker帧
                            if (mLoopCount < MAX_LOOP_COUNT) {
                                // The jump back to 4 does not increment the index, so frame 4 is
                                // decoded on this tick and again on the next, and play then runs
                                // on to the last file; with 10 files the order is 0 to 9, 4, 4, 5
                                // to 9, then finish. There must be more than four files, or index
                                // 4 throws and the error handler runs.
                                curFrameIndex = 4;
                                entity.setBitmap(BitmapFactory.decodeFile(mImageFiles[curFrameIndex].getAbsolutePath()));
                                mLoopCount++;
                            } else {
                                // After the repeats are used up, every later tick comes here, and
                                // this flag is what makes the subscriber stop the timer.
                                entity.setFinish(true);
                            }
                        }
                        entity.setIndex(curFrameIndex);
                        return entity;
                    }
                })
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<AnimEntity>() {
                    @Override
                    public void call(AnimEntity entity) {
                        if (mImageView != null && !entity.isFinish()) {
                            mImageView.setImageBitmap(entity.getBitmap());
                        } else {
                            // The check keeps runCarOut from starting a second time if another
                            // finish entity was already queued for the main thread.
                            if (!subscription.isUnsubscribed()) {
                                subscription.unsubscribe();
                                runCarOut();
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        LogUtil.e("live_frame_anim", "error = " + throwable.toString());
                        // An error ends the interval, so this still fades the view out and leads
                        // to the animEnd callback.
                        runCarOut();
                    }
                });
    }

    @Override
    public void runAnim() {
        // Only the frame index is reset; mLoopCount keeps whatever count earlier runs left.
        curFrameIndex = 0;
        // A missing directory or a failed listing starts no timer, so there is no fade and no
        // animEnd; an empty directory still finishes on the first tick.
        if (mImgDir != null && mImgDir.exists()) {
            mImageFiles = mImgDir.listFiles();
            if (mImageFiles != null) {
                // The array order after this sort is the play order.
                AnimWrapper.sortFrames(mImageFiles);
                playFrames();
            }
        }
    }

    @Override
    public void addAnimListener(AnimWrapper.IAnimListener listener) {
        // Holds one listener, and a later call replaces it; it must be set before the fade ends,
        // or animEnd is not delivered.
        mAnimListener = listener;
    }

    //进场动画：由小放大
    private void runBoatIn() {
        AnimatorSet animatorSet = new AnimatorSet();
        // Both axes grow from 20% to full size together, at constant speed, over 1000 ms.
        ObjectAnimator scaleAnimX = ObjectAnimator.ofFloat(mImageView, "scaleX", 0.2F, 1);
        ObjectAnimator scaleAnimY = ObjectAnimator.ofFloat(mImageView, "scaleY", 0.2F, 1);
        animatorSet.setDuration(1000);
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.play(scaleAnimY).with(scaleAnimX);
        animatorSet.start();
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationRepeat(Animator animator) {
                super.onAnimationRepeat(animator);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                super.onAnimationEnd(animator);
            }

            @Override
            public void onAnimationStart(Animator animator) {
                super.onAnimationStart(animator);
            }
        });
    }

    //退场渐隐动画
    private void runCarOut() {
        // The fade takes one second, and removal of the view and the end callback wait for it to
        // finish.
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(mImageView, "alpha", 1, 0);
        alphaAnimator.setDuration(1000);
        alphaAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationRepeat(Animator animator) {
                super.onAnimationRepeat(animator);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // The view is removed before animEnd runs, so the listener sees the container
                // without it.
                super.onAnimationEnd(animator);
                //清除imageview
                mContainerLayout.removeView(mImageView);
                //动画结束回调
                if (mAnimListener != null) {
                    mAnimListener.animEnd();
                }
            }
        });
        alphaAnimator.start();
    }
}
