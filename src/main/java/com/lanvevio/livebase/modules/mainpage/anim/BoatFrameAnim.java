/*
 * Plays a gift's frame images as a flipbook in an ImageView it adds to the container, then fades
 * the view out, removes it and calls animEnd on the listener. runAnim lists and sorts the frame
 * files and starts playFrames. Each interval tick decodes the next frame on the io scheduler and
 * shows it on the main thread. After the full pass, the tail from index 14 is replayed
 * MAX_LOOP_COUNT more times before a finish entity stops the ticks.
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

public class BoatFrameAnim implements AnimWrapper.IAnimator {

    public static final String TAG = "@live&Bobo";
    // resources
    Context mContext;
    File mImgDir;
    File[] mImageFiles;
    FrameLayout mContainerLayout;

    ImageView mImageView;
    AnimWrapper.IAnimListener mAnimListener;
    Subscription subscription;

    /**
     * Next frame to decode; it is reset by runAnim and advanced only in the io-thread map step.
     */
    int curFrameIndex = 0;

    /**
     * With 2, the tail from index 14 plays three times in all.
     */
    final int MAX_LOOP_COUNT = 2;
    int mLoopCount = 0;

    /**
     * The view is added at once, before runAnim, centred at the bottom and raised by a dimension
     * resource.
     */
    public BoatFrameAnim(Context context, FrameLayout containerLayout, File fileDir) {

        mContext = context;
        mContainerLayout = containerLayout;
        mImgDir = fileDir;

        FrameLayout.LayoutParams flParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        flParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        flParams.bottomMargin = context.getResources().getDimensionPixelOffset(R.dimen.dp150);

        mImageView = new ImageView(context);
        mImageView.setLayoutParams(flParams);
        mContainerLayout.addView(mImageView);

    }

    private void playFrames() {
        // First tick after 160 ms, then every 1000/15 ms, which long division makes 66 ms, about
        // 15 frames a second.
        subscription = Observable.interval(160, (long)1000 / 15, TimeUnit.MILLISECONDS, Schedulers.io()).
                map(new Func1<Long, AnimEntity>() {
                    @Override
                    public AnimEntity call(Long aLong) {
                        AnimEntity entity = new AnimEntity();
                        if (curFrameIndex < mImageFiles.length) {
                            entity.setBitmap(BitmapFactory.decodeFile(mImageFiles[curFrameIndex].getAbsolutePath()));
                            ++curFrameIndex;
                        } else if (mLoopCount < MAX_LOOP_COUNT) {
                            // With 20 files the ticks show 0..19, then 14, then 14 again and
                            // 15..19, since this branch does not advance the index; that repeats
                            // twice before finish. Fewer than 15 files makes index 14 throw, which
                            // reaches the error handler.
                            curFrameIndex = 14;
                            entity.setBitmap(BitmapFactory.decodeFile(mImageFiles[curFrameIndex].getAbsolutePath()));
                            ++mLoopCount;
                        } else {
                            entity.setFinish(true);
                        }
                        entity.setIndex(curFrameIndex);
                        return entity;
                    }
                }).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<AnimEntity>() {
            @Override
            public void call(AnimEntity entity) {
                if (mImageView != null && !entity.isFinish()) {
                    mImageView.setImageBitmap(entity.getBitmap());
                } else {
                    // The check keeps the fade and animEnd to one run even if another entity
                    // arrives after the finish one.
                    if (!subscription.isUnsubscribed()) {
                        subscription.unsubscribe();
                        runCarOut();
                    }
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // On error the view fades out and animEnd is called, as at the end of the frames.
                LogUtil.e("live_frame_anim", "error = " + throwable.toString());
                runCarOut();
            }
        });
    }

    @Override
    public void runAnim() {

        // If the folder is missing or cannot be listed, nothing plays, animEnd is never called and
        // the added view stays in the container.
        curFrameIndex = 0;

        if (mImgDir != null && mImgDir.exists()) {
            mImageFiles = mImgDir.listFiles();

            if (mImageFiles != null) {
                AnimWrapper.sortFrames(mImageFiles);
                playFrames();
            }
        }
    }

    @Override
    public void addAnimListener(AnimWrapper.IAnimListener listener) {
        mAnimListener = listener;
    }

    private void runBoatIn() {

        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator animScaleX = ObjectAnimator.ofFloat(mImageView, "scaleX", 0.2f, 1);
        ObjectAnimator animScaleY = ObjectAnimator.ofFloat(mImageView, "scaleY", 0.2f, 1);
        animatorSet.setDuration(3000);
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.play(animScaleY).with(animScaleX);

        animatorSet.start();
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);

            }
        });
    }

    private void runCarOut() {

        // Fades from opaque to clear over one second. The listener added just after start still
        // gets the end, since the animator advances on later frames. The view is then removed and
        // the listener, if set, is told the animation is over.
        ObjectAnimator animator = ObjectAnimator.ofFloat(mImageView, "alpha", 1.0f, 0.0f);
        animator.setDuration(1000);
        animator.start();
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                mContainerLayout.removeView(mImageView);
                if (mAnimListener != null) {
                    mAnimListener.animEnd();
                }
            }
        });
    }

}
