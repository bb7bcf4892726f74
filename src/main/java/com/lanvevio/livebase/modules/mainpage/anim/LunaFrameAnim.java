/*
 * Plays a directory of image files as a frame-by-frame animation in an ImageView that the
 * constructor adds to the container. runAnim lists and sorts the files and then starts an Rx
 * interval. On each tick, an io thread decodes the next file, sampled to the view size, and the
 * main thread shows it. Once the files run out, a tick carries a finish flag. The subscriber then
 * unsubscribes and calls runCarOut, which fades the view, removes it and reports animEnd.
 * curFrameIndex is the shared position between runAnim and the io-thread map step.
 */
package com.lanvevio.livebase.modules.mainpage.anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lanvevio.base.util.BitmapUtil;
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

public class LunaFrameAnim implements AnimWrapper.IAnimator{
    public static final String TAG = "@live&Demo";
    /**
     * Index of the next file to decode. The map step advances it on an io thread, and runAnim
     * resets it.
     */
    int curFrameIndex = 0;
    File[] mImageFiles;
    File mImgDir;
    Context mContext;
    ImageView mImageView;
    FrameLayout mContainerLayout;

    public LunaFrameAnim(Context context, FrameLayout mContainerLayout, File imgDir){
        this.mContext = context;
        this.mContainerLayout = mContainerLayout;
        this.mImgDir = imgDir;

        // Fills the container except for the dp84 top margin and the dp72 bottom margin.
        // CENTER_CROP scales each frame to cover that area and crops whatever overflows.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        lp.bottomMargin = context.getResources().getDimensionPixelOffset(R.dimen.dp72);
        lp.topMargin = context.getResources().getDimensionPixelOffset(R.dimen.dp84);
        mImageView = new ImageView(context);
        mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        mImageView.setLayoutParams(lp);
        mContainerLayout.addView(mImageView);
    }

    private Subscription subscription;
    private void playFrames(){
        // The first tick comes at 160 ms and the rest follow every 50 ms, one frame per tick. With
        // 40 files, the last frame shows at 160 + 39 × 50 = 2110 ms and the finish tick arrives at
        // 2160 ms.
        subscription = Observable.interval(160, 50,
                TimeUnit.MILLISECONDS, Schedulers.io())
                .map(new Func1<Long, AnimEntity>() {
                    @Override
                    public AnimEntity call(Long aLong) {
                        AnimEntity animEntity = new AnimEntity();
                        // Frames play in frame-number order.
                        if(curFrameIndex < mImageFiles.length){
                            // Decodes the file sampled against the ImageView's current width and
                            // height, which keeps each bitmap near the size it is drawn at.
                            Bitmap bitmap = BitmapUtil.decodeSampleBitmapFromFile(
                                        mImageFiles[curFrameIndex].getAbsolutePath(),
                                        mImageView.getWidth(), mImageView.getHeight());
                            animEntity.setBitmap(bitmap);
                            curFrameIndex++;
                        }else{
                            // After every file has been shown, each further tick carries only the
                            // finish flag. An empty directory reaches this on the first tick, at
                            // about 160 ms.
                            animEntity.setFinish(true);
                        }
                        // The index is recorded after the increment, so it is one past the frame
                        // just decoded.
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
                        // An error in decoding or delivery skips the remaining frames and goes
                        // straight to the fade-out, so the listener still receives animEnd.
                        runCarOut();
                    }
                });
    }
    @Override
    public void runAnim() {
        // Resetting here lets a later runAnim start again from the first sorted file.
        curFrameIndex = 0;
        if(mImgDir != null && mImgDir.exists()) {
            // listFiles returns null when the path is not a readable directory. In that case
            // nothing plays and the listener is never called.
            mImageFiles = mImgDir.listFiles();
            if(mImageFiles != null){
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
