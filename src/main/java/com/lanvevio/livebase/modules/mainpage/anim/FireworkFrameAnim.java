/*
 * Plays a full-size frame animation: the files of an image directory are sorted and shown one per
 * tick in an ImageView that fills the container between two margins. runAnim lists and sorts the
 * files, and playFrames starts an RxJava timer. The timer's map step decodes each file on an IO
 * thread at the view's current size and advances curFrameIndex, and its subscriber shows each
 * bitmap on the main thread. After the last file, or on an error, runCarOut fades the view out,
 * removes it and calls the listener.
 */
package com.lanvevio.livebase.modules.mainpage.anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.Gravity;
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

public class FireworkFrameAnim implements AnimWrapper.IAnimator {
    public static final String TAG = "@live&Bobo";
    Context mContext;
    FrameLayout mContainerLayout;//UI 动画容器
    ImageView mImageView;//UI 动画图片
    File mImgDir;//资源文件目录
    File[] mImageFiles;//图片文件列表

    /**
     * The subscriber reads this field to cancel the timer, which relies on the 160 ms initial
     * delay leaving time for it to be assigned.
     */
    private Subscription subscription;//timer订阅
    /**
     * Moved forward only by the map step; runAnim resets it before each start.
     */
    int curFrameIndex = 0;//当前动画帧的index值

    AnimWrapper.IAnimListener mAnimListener; //动画监听外部接口

    /**
     * 烟花动画构造器
     *
     * @param context
     * @param containerLayout
     * @param imgDir          图片资源存放目录
     */
    public FireworkFrameAnim(Context context, FrameLayout containerLayout, File imgDir) {
        mContext = context;
        mContainerLayout = containerLayout;
        mImgDir = imgDir;

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams
                (FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
        lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        lp.bottomMargin = context.getResources().getDimensionPixelOffset(R.dimen.dp72);
        lp.topMargin = context.getResources().getDimensionPixelOffset(R.dimen.dp84);
        mImageView = new ImageView(context);
        // CENTER_CROP scales each frame to cover that whole area and crops whatever overflows.
        mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        mImageView.setLayoutParams(lp);
        mContainerLayout.addView(mImageView);
    }

    @SuppressWarnings("ResultOfMethodCallIgnored")
    private void playFrames() {
        // Slower than the other gift animations: after a 160 ms delay, one frame every 136 ms,
        // about 7 frames per second; with 20 files the last frame shows at 160 + 19 × 136 = 2744
        // ms.
        subscription = Observable.interval(160, 136, TimeUnit.MILLISECONDS, Schedulers.io())
                .map(new Func1<Long, AnimEntity>() {
                    @Override
                    public AnimEntity call(Long aLong) {
                        AnimEntity entity = new AnimEntity();
                        if (curFrameIndex < mImageFiles.length) {
                            // Decodes through BitmapUtil, passing the view's width and height as
                            // read on this IO thread when the tick fires.
                            entity.setBitmap(BitmapUtil.decodeSampleBitmapFromFile(
                                    mImageFiles[curFrameIndex].getAbsolutePath()
                                    , mImageView.getWidth(), mImageView.getHeight()));
                            curFrameIndex++;
                        } else {
                            // No bitmap is set here; the subscriber uses the flag to stop the
                            // timer.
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
                            // The check keeps runCarOut from starting a second time if another
                            // finish entity was already queued.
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
                        // The interval ends on an error, so the view still fades and the listener
                        // still receives animEnd.
                        runCarOut();
                    }
                });
    }

    @Override
    public void runAnim() {
        curFrameIndex = 0;
        // Without the directory, or if listing fails, nothing plays and the listener is never
        // called; an empty directory finishes on the first tick.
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
        // Keeps a single listener, replaced by any later call; it must be set before the fade
        // ends.
        mAnimListener = listener;
    }

    //退场渐隐动画
    private void runCarOut() {
        // The one-second fade runs first, and the view is removed and the listener notified only
        // at its end.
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
