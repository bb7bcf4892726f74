/*
 * Plays a gift animation by showing the sorted files of an image directory in a wrap-content
 * ImageView at the bottom center of a container, then replaying the frames from index 5 on.
 * runAnim lists and sorts the files and calls playFrames, whose RxJava timer decodes one file per
 * tick on an IO thread and passes it to the main thread for display. The map step keeps
 * curFrameIndex and mLoopCount across ticks. When it flags the end, or when an error occurs,
 * runCarOut fades the view, removes it and calls the listener.
 */
package com.lanvevio.livebase.modules.mainpage.anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.BitmapFactory;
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

public class CrownFrameAnim implements AnimWrapper.IAnimator {
    public static final String TAG = "@live&Bobo";
    Context mContext;
    FrameLayout mContainerLayout;//UI 动画容器
    ImageView mImageView;//UI 动画图片
    File mImgDir;//资源文件目录
    File[] mImageFiles;//图片文件列表

    /**
     * The subscriber reads this field to stop the timer, which relies on the 160 ms initial delay
     * leaving time for it to be assigned first.
     */
    Subscription subscription;//timer订阅
    /**
     * Changed only by the map step and by runAnim, which resets it before subscribing.
     */
    int curFrameIndex = 0;//当前动画帧的index值

    AnimWrapper.IAnimListener mAnimListener; //动画监听外部接口

    /**
     * Each repeat restarts at index 5, so the frames from 5 to the end play this many extra times.
     */
    final int MAX_LOOP_COUNT = 3;//结尾flicker帧重复播放次数
    int mLoopCount = 0;//当前播放次数

    /**
     * 皇冠动画构造器
     *
     * @param context
     * @param containerLayout
     * @param imgDir          图片资源存放目录
     */
    public CrownFrameAnim(Context context, FrameLayout containerLayout, File imgDir) {
        mContext = context;
        mContainerLayout = containerLayout;
        mImgDir = imgDir;

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams
                (FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        // Lifts the view above the bottom edge of the container by the dp150 dimension, in pixels.
        lp.bottomMargin = context.getResources().getDimensionPixelOffset(R.dimen.dp150);
        mImageView = new ImageView(context);
        mImageView.setLayoutParams(lp);
        // Added while still empty, so the view is in the layout before runAnim; runCarOut removes
        // it.
        mContainerLayout.addView(mImageView);
    }

    @SuppressWarnings("ResultOfMethodCallIgnored")
    private void playFrames() {
        // The first tick comes after 160 ms, then one every 66 ms, about 15 frames per second.
        subscription = Observable.interval(160, 66, TimeUnit.MILLISECONDS, Schedulers.io())
                .map(new Func1<Long, AnimEntity>() {
                    @Override
                    public AnimEntity call(Long aLong) {
                        AnimEntity entity = new AnimEntity();
                        // First pass: every file in sorted order, leaving the index equal to the
                        // file count.
                        if (curFrameIndex < mImageFiles.length) {
                            entity.setBitmap(BitmapFactory.decodeFile(mImageFiles[curFrameIndex].getAbsolutePath()));
                            curFrameIndex++;
                        } else {//从第6帧起重新播放结尾的flicker帧
                            if (mLoopCount < MAX_LOOP_COUNT) {
                                // Setting the index to 5 without incrementing shows frame 5 on
                                // this tick and on the next; with 8 files the order is 0 to 7,
                                // then 5, 5, 6, 7 three times, then finish. Fewer than six files
                                // makes index 5 throw, which goes to the error handler.
                                curFrameIndex = 5;
                                entity.setBitmap(BitmapFactory.decodeFile(mImageFiles[curFrameIndex].getAbsolutePath()));
                                mLoopCount++;
                            } else {
                                // Reached once all three repeats are used; the subscriber treats
                                // this flag as the signal to stop.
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
                            // The check keeps runCarOut to one start if a second finish entity was
                            // already queued.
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
                        // The interval ends on an error, so the fade-out and the animEnd callback
                        // still happen.
                        runCarOut();
                    }
                });
    }

    @Override
    public void runAnim() {
        // mLoopCount is not reset here and keeps its count from earlier runs.
        curFrameIndex = 0;
        // Without the directory, or if listing fails, no timer starts and the listener is never
        // called.
        if (mImgDir != null && mImgDir.exists()) {
            mImageFiles = mImgDir.listFiles();
            if (mImageFiles != null) {
                // Frames play in the array order this sort leaves.
                AnimWrapper.sortFrames(mImageFiles);
                playFrames();
            }
        }
    }

    @Override
    public void addAnimListener(AnimWrapper.IAnimListener listener) {
        // Replaces any earlier listener; it must be set before the fade ends to receive animEnd.
        mAnimListener = listener;
    }

    //进场动画：由小放大
    private void runBoatIn() {
        AnimatorSet animatorSet = new AnimatorSet();
        // Both axes scale from 20% to full size together, linearly, over 3000 ms.
        ObjectAnimator scaleAnimX = ObjectAnimator.ofFloat(mImageView, "scaleX", 0.2F, 1);
        ObjectAnimator scaleAnimY = ObjectAnimator.ofFloat(mImageView, "scaleY", 0.2F, 1);
        animatorSet.setDuration(3000);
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
        // Fades over one second; cleanup and the callback run only from onAnimationEnd.
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(mImageView, "alpha", 1, 0);
        alphaAnimator.setDuration(1000);
        alphaAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationRepeat(Animator animator) {
                super.onAnimationRepeat(animator);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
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
