/*
 * Plays a directory of image files as a frame animation in a wrap-content ImageView that sits at
 * the bottom centre of the container. After one full pass it jumps back to frame 23 and replays
 * the tail, up to MAX_LOOP_COUNT times, with ticks spaced further apart. runAnim sorts the files
 * and starts an Rx interval. A flatMap step adds the delay once looping has begun, and a map step
 * on an io thread decodes frames and moves curFrameIndex and mLoopCount. The main thread shows
 * each bitmap. On finish or error, runCarOut fades the view out, removes it and calls animEnd.
 */
package com.lanvevio.livebase.modules.mainpage.anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.view.ViewGroup;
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

public class RingFrameAnim implements AnimWrapper.IAnimator{
    public static final String TAG = "@live&Demo";
    int curFrameIndex = 0;
    /**
     * Counts the jumps back to frame 23. The flatMap step also reads it to tell whether the first
     * pass is over.
     */
    int mLoopCount = 0;
    /**
     * Multiplier for the looping delay. It only grows, and it starts counting at the first tick
     * after the first jump back.
     */
    private int tCount = 0;
    private static final int MAX_LOOP_COUNT = 3;
    private static final int T_INTERVAL = 56;
    File[] mImageFiles;
    File mImgDir;
    Context mContext;
    ImageView mImageView;
    FrameLayout mContainerLayout;

    public RingFrameAnim(Context context, FrameLayout mContainerLayout, File imgDir){
        this.mContext = context;
        this.mContainerLayout = mContainerLayout;
        this.mImgDir = imgDir;

        // Sized to each decoded bitmap, anchored at the bottom centre and lifted by the dp150
        // bottom margin.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        //底部水平居中
        lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        lp.bottomMargin = context.getResources().getDimensionPixelOffset(R.dimen.dp150);
        mImageView = new ImageView(context);
        mImageView.setLayoutParams(lp);
        mContainerLayout.addView(mImageView);
    }


    private Subscription subscription;
    private void playFrames(){
        // The first tick comes at 160 ms and the rest follow every 66 ms, so the first pass shows
        // about 15 frames per second.
        subscription = Observable.interval(160, 66,
                TimeUnit.MILLISECONDS, Schedulers.io())
                .flatMap(new Func1<Long, Observable<Long>>() {
                    @Override
                    public Observable<Long> call(Long aLong) {
                        // During the first pass each tick goes straight through, with no extra
                        // delay.
                        if(mLoopCount < 1){
                            return  Observable.just(0L);
                        }
                        // After looping begins, tick n is delayed by 56 × n ms. For ticks at t,
                        // t+66 and t+132, the emissions land at t+56, t+178 and t+300. The spacing
                        // becomes 66 + 56 = 122 ms, and order is kept because each emission lands
                        // later than the one before.
                        return Observable.timer(T_INTERVAL*(++tCount), TimeUnit.MILLISECONDS, Schedulers.io());
                    }
                })
                .map(new Func1<Long, AnimEntity>() {
                    @Override
                    public AnimEntity call(Long aLong) {
                        AnimEntity animEntity = new AnimEntity();
                        if(curFrameIndex < mImageFiles.length){
                                // Decodes at full size without sampling, so the view's
                                // wrap-content size follows the image's pixel size.
                                Bitmap bitmap = BitmapFactory.decodeFile(mImageFiles[curFrameIndex].getAbsolutePath());
                                animEntity.setBitmap(bitmap);
                                curFrameIndex++;
                        }else{
                            // At the end of the files the sequence jumps back to index 23; a
                            // directory with fewer than 24 files finishes without looping. With
                            // MAX_LOOP_COUNT 3, the tail plays three more times after the first full pass.
                            if(mLoopCount < MAX_LOOP_COUNT && mImageFiles.length > 23){
                                //循环从23开始
                                curFrameIndex = 23;
                                animEntity.setBitmap(BitmapFactory.decodeFile(
                                        mImageFiles[curFrameIndex].getAbsolutePath()));
                                mLoopCount++;
                            }else {
                                // Reached when the files run out after MAX_LOOP_COUNT jumps, or at
                                // once for fewer than 24 files. An empty directory finishes on the
                                // first tick.
                                animEntity.setFinish(true);
                            }
                        }
                        // The index is recorded after the step: one past a normally decoded frame,
                        // or 23 on a jump back.
                        animEntity.setIndex(curFrameIndex);
                        return animEntity;
                    }
                })
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<AnimEntity>() {
                    @Override
                    public void call(AnimEntity animEntity) {
                        if(mImageView != null && !animEntity.isFinish()) {
                            mImageView.setImageBitmap(animEntity.getBitmap());
                        }else{
                            // The isUnsubscribed check makes unsubscribe and the fade-out happen
                            // only once.
                            if(!subscription.isUnsubscribed()) {
                                subscription.unsubscribe();
                                runCarOut();
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable value) {
                        LogUtil.e("live_frame_anim", "error = "+value.toString());
                        // An error skips the remaining frames and goes straight to the fade-out,
                        // so the listener still receives animEnd.
                        runCarOut();
                    }
                });
    }
    @Override
    public void runAnim() {
        // Only the frame index is reset here; mLoopCount and tCount keep whatever values an
        // earlier run left in them.
        curFrameIndex = 0;
        if(mImgDir != null && mImgDir.exists()) {
            mImageFiles = mImgDir.listFiles();
            LogUtil.d("@@@TEST", mImgDir.getAbsolutePath()+"\n"+"FileSize: "+(mImageFiles != null ? mImageFiles.length : 0));
            if(mImageFiles != null){
                // Sorting fixes which file sits at index 23, the start of the replayed tail.
                AnimWrapper.sortFrames(mImageFiles);
                playFrames();
            }
        }
    }

    AnimWrapper.IAnimListener mAnimListener;
    @Override
    public void addAnimListener(AnimWrapper.IAnimListener animListener) {
        this.mAnimListener = animListener;
    }

    private void runCarOut(){
        // Fades the frame view from opaque to transparent over 1000 ms. The view is removed and
        // animEnd is sent only once the fade has ended.
        ObjectAnimator o1 = ObjectAnimator.ofFloat(mImageView, "alpha", 1f, 0f).setDuration(1000);
        o1.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationRepeat(Animator animation) {
                super.onAnimationRepeat(animation);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                mContainerLayout.removeView(mImageView);
                if(mAnimListener != null){
                    mAnimListener.animEnd();
                }
            }
        });
        o1.start();
    }
}
