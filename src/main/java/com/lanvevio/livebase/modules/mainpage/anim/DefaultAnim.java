/*
 * Drives a one-pass frame animation. runAnim lists and sorts the image files, then playFrames runs
 * an RxJava timer whose map step decodes the file at curFrameIndex on an IO thread and whose
 * subscriber shows it on the main thread. When the index passes the last file, the entity is
 * flagged finished, the subscriber stops the timer, and runCarOut notifies the listener once the
 * view is gone.
 */
package com.lanvevio.livebase.modules.mainpage.anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.Gravity;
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
 * Plays every file in mImgDir once, in frame-number order, then fades the view out and removes it.
 * There is no tail repeat.
 */
public class DefaultAnim implements AnimWrapper.IAnimator {
    public static final String TAG = "@live&Bobo";
    Context mContext;
    FrameLayout mContainerLayout;//UI 动画容器
    ImageView mImageView;//UI 动画图片
    File mImgDir;//资源文件目录
    File[] mImageFiles;//图片文件列表
    /**
     * The subscriber reads this field to cancel the timer, so it must be set before the first item
     * arrives; the 160 ms initial delay allows for that.
     */
    private Subscription subscription;//timer订阅
    /**
     * Advanced only by the map step, one tick at a time; runAnim resets it to 0.
     */
    int curFrameIndex = 0;//当前动画帧的index值

    AnimWrapper.IAnimListener mAnimListener; //动画监听外部接口

    /**
     * 默认动画构造器
     *
     * @param context
     * @param containerLayout
     * @param imgDir          图片资源存放目录
     */
    public DefaultAnim(Context context, FrameLayout containerLayout, File imgDir) {
        mContext = context;
        mContainerLayout = containerLayout;
        mImgDir = imgDir;

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams
                (FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        // Places the view above the container's bottom edge by the dp150 dimension, in pixels.
        lp.bottomMargin = context.getResources().getDimensionPixelOffset(R.dimen.dp150);
        mImageView = new ImageView(context);
        mImageView.setLayoutParams(lp);
        // The view is added empty at construction and stays until runCarOut removes it.
        mContainerLayout.addView(mImageView);
    }

    @SuppressWarnings("ResultOfMethodCallIgnored")
    private void playFrames() {
        // The first tick comes after 160 ms and later ones every 66 ms, so the frame rate is about
        // 15 per second.
        subscription = Observable.interval(160, 66, TimeUnit.MILLISECONDS, Schedulers.io())
                .map(new Func1<Long, AnimEntity>() {
                    @Override
                    public AnimEntity call(Long aLong) {
                        AnimEntity entity = new AnimEntity();
                        // With 5 files, ticks 0 to 4 show frames 0 to 4, and tick 5, about 160 + 5
                        // × 66 = 490 ms after the start, is flagged finished.
                        if (curFrameIndex < mImageFiles.length) {
                            entity.setBitmap(BitmapFactory.decodeFile(mImageFiles[curFrameIndex].getAbsolutePath()));
                            curFrameIndex++;
                        } else {
                            // No bitmap is set on a finish entity; the subscriber never displays
                            // one.
                            entity.setFinish(true);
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
                            // The check keeps runCarOut from starting twice if another finish
                            // entity was already queued on the main thread.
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
                        // The interval ends on an error, and the fade still leads to the animEnd
                        // callback.
                        runCarOut();
                    }
                });
    }

    @Override
    public void runAnim() {
        curFrameIndex = 0;
        // A missing directory or a failed listing starts no timer, so there is no fade and no
        // callback; an empty directory finishes on the first tick.
        if (mImgDir != null && mImgDir.exists()) {
            mImageFiles = mImgDir.listFiles();
            if (mImageFiles != null) {
                // The order after this sort is the order the frames play in.
                AnimWrapper.sortFrames(mImageFiles);
                playFrames();
            }
        }
    }

    @Override
    public void addAnimListener(AnimWrapper.IAnimListener listener) {
        // A later call replaces the listener; it must be set before the fade ends to receive
        // animEnd.
        mAnimListener = listener;
    }

    //退场渐隐动画
    private void runCarOut() {
        // Fades over one second; the view is removed and the listener called only when the fade
        // ends.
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
