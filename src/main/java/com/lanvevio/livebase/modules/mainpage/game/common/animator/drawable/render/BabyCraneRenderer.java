/*
 * Draws a claw crane and its prize from a progress value t passed to computeRender. computeRender
 * turns t into the line length mCatcherLineHeight and the claw angle degree, and draw paints from
 * them a stretched line, left claw, prize, right claw and head, in that order. setBeanPresenter
 * loads prize state into mCraneBean; for a type 1 bean, mWinLineHeight marks how high the prize
 * rides before draw keeps it or hands it to a falling ImageView. setBounds sizes the travel, and
 * endings go to the BabyCraneAnimatorListener given to addCustomAnimatorListener.
 */
package com.lanvevio.livebase.modules.mainpage.game.common.animator.drawable.render;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lanvevio.base.util.DensityUtil;
import com.lanvevio.base.util.LogUtil;
import com.lanvevio.livebase.R;
import com.lanvevio.livebase.modules.mainpage.game.common.animator.drawable.DrawableRenderer;
import com.lanvevio.livebase.modules.mainpage.game.common.animator.drawable.bean.BabyCraneBean;
import com.lanvevio.livebase.modules.mainpage.game.common.animator.drawable.bean.BeanPresenter;
import com.lanvevio.livebase.modules.mainpage.game.common.animator.drawable.callback.AnimatorListener;
import com.lanvevio.livebase.modules.mainpage.game.common.animator.drawable.callback.BabyCraneAnimatorListener;

public class BabyCraneRenderer extends DrawableRenderer {

    /**
     * 每次动画时长
     */
    private final long ANIMATION_DURATION = 2200;
    /**
     * 默认头部宽、高
     */
    private final float DEFAULT_HEAD_WIDTH = 40f;
    private final float DEFAULT_HEAD_HEIGHT = 58f;
    /**
     * 默认抓取器宽、高
     */
    private final float DEFAULT_CATCHER_WIDTH = 32.786884f;
    private final float DEFAULT_CATCHER_HEIGHT = 54.426228f;
    /**
     * 默认抓取器皮筋宽、高
     */
    private final float DEFAULT_CATCHER_LINE_WIDTH = 6f;
    private final float DEFAULT_CATCHER_LINE_HEIGHT = 10f;
    /**
     * 10 dp in pixels; the line's length at the top of every run and the floor it rises back to.
     */
    private final float DEFAULT_CATCHER_LINE_HEIGHT_PX;
    /**
     * 爪子最大轉到20度(-10)~(10)
     */
    private final int MAX_DEGREE = 10;
    /**
     * 默认游戏掉落高度
     */
    private final float DEFAULT_MAX_DOWN_HEIGHT = DensityUtil.dip2px(mContext, 200);

    /**
     * 抓取器头部、爪子、爪子绳结
     */
    private Bitmap catcherHead, catcher1, catcher2;
    private float mHeadWidth, mHeadHeight;
    private float mCatcherWidth, mCatcherHeight;

    /**
     * 抓取线、px单位
     */
    private float mCatcherLineWidth, mCatcherLineHeight;
    /**
     * The prize is drawn in the claw only while the line is at least this long; set from the
     * bean's ratio in setBeanPresenter and moved in draw once the prize is kept or dropped.
     */
    private float mWinLineHeight;
    /**
     * 生效初始偏移量
     */
    private float mCatcherOffsetY;


    /**
     * 抓取线动画最大高度
     */
    private float catcherLineMaxHeight = 600;
    /**
     * 画布高度
     */
    private float canvasHeight = 600;
    /**
     * 抓取器缩放比例
     */
    private float catcherScale = 1;
    /**
     * 爪子角度
     */
    private float degree = MAX_DEGREE;
    /**
     * 抓取线
     */
    private final Bitmap catcherLine;

    /**
     * Stretches the line bitmap, through its nine-patch chunk, to whatever height draw asks for.
     */
    NinePatch np;
    Matrix matrix;

    private BabyCraneAnimatorListener craneListener;
    private BabyCraneBean mCraneBean;
    /**
     * Lets draw make the keep-or-drop decision once per type 1 bean; setBeanPresenter sets it back
     * to true.
     */
    private boolean isFirstWin;

    private BabyCraneRenderer(Context context) {
        super(context);
        DEFAULT_CATCHER_LINE_HEIGHT_PX = DensityUtil.dip2px(mContext, DEFAULT_CATCHER_LINE_HEIGHT);
        catcherLine = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.live_game_grip_monkey_line);
        np = new NinePatch(catcherLine, catcherLine.getNinePatchChunk(), null);
        matrix = new Matrix();

        mCraneBean = new BabyCraneBean(0);
        isFirstWin = true;
        init(context);
    }

    private void init(Context context) {
        mHeadWidth = DensityUtil.dip2px(context, DEFAULT_HEAD_WIDTH);
        mHeadHeight = DensityUtil.dip2px(context, DEFAULT_HEAD_HEIGHT);
        // The claws hang this far below the line's end, inside the head; e.g. a 116 px head gives
        // 77.33 px.
        mCatcherOffsetY = (float) 2 / 3 * mHeadHeight;

        mCatcherWidth = DensityUtil.dip2px(context, DEFAULT_CATCHER_WIDTH);
        mCatcherHeight = DensityUtil.dip2px(context, DEFAULT_CATCHER_HEIGHT);

        mCatcherLineWidth = DensityUtil.dip2px(context, DEFAULT_CATCHER_LINE_WIDTH);
        mCatcherLineHeight = DEFAULT_CATCHER_LINE_HEIGHT_PX;
        mWinLineHeight = mCatcherLineHeight;

        catcher1 = getDecodeBitmap(R.mipmap.doll_jin_catcher1, mCatcherWidth, mCatcherHeight);
        catcher2 = getDecodeBitmap(R.mipmap.doll_jin_catcher2, mCatcherWidth, mCatcherHeight);
        catcherHead = getDecodeBitmap(R.mipmap.doll_jin_catcher3, mHeadWidth, mHeadHeight);

        //底部两个元素，缩放比小的那个原素，等比缩放
        catcherScale = mCatcherWidth / catcher1.getWidth();

        mDuration = ANIMATION_DURATION;
    }

    /**
     * Decodes with RGB_565, 2 bytes per pixel and no alpha channel; the drawn size comes from
     * draw, by catcherScale for the claws and a destination rect for the head.
     */
    private Bitmap getDecodeBitmap(int res, float width, float height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        return BitmapFactory.decodeResource(mContext.getResources(), res, options);
    }

    @Override
    protected void setAlpha(int alpha) {

    }

    @Override
    protected void setColorFilter(ColorFilter cf) {

    }

    @Override
    protected void draw(Canvas canvas) {
        int state = canvas.save();
        // Integer half of the bounds width, e.g. 501 gives 250; every part is centred on this
        // column.
        float x = mBounds.width() / 2;
        Rect bitmapDstRect = new Rect();
        RectF bitmapDstRectF = new RectF();
        //抓取线
        bitmapDstRectF.set(x - mCatcherLineWidth / 2, 0, x + mCatcherLineWidth / 2, mCatcherLineHeight + 10);
        // The line runs 10 px past the head's top edge, and the head drawn last covers that part,
        // so no gap shows between them.
        np.draw(canvas, bitmapDstRectF);

        //爪子左子
        float preScalePx = mCatcherWidth;

        // The matrix scales first, then rotates about the scaled claw's top-right corner
        // (mCatcherWidth, 0), then moves that corner to x at the line end plus mCatcherOffsetY;
        // the right claw pivots at the same point from its top-left with the angle negated, so the
        // two swing as mirror images.
        matrix.setTranslate(x - mCatcherWidth, mCatcherLineHeight + mCatcherOffsetY);
        matrix.preRotate(degree, preScalePx, 0);
        matrix.preScale(catcherScale, catcherScale);
        canvas.drawBitmap(catcher1, matrix, null);

        // Drawn between the claws so the right claw covers the prize.
        if (mCraneBean.getType() == 1 && mCraneBean.isBitmapValid()) {
            if (mWinLineHeight <= mCatcherLineHeight) {
                // Prize top sits 65 px above the claw bottom, centred on x; doSomethingLose starts
                // its ImageView from the same formula.
                canvas.drawBitmap(mCraneBean.getBitmap(), x - mCraneBean.getBitmap().getWidth() / 2, mCatcherLineHeight + mCatcherOffsetY + mCatcherHeight - 65, null);
            } else {
                // Reached once the line is shorter than mWinLineHeight; e.g. travel 600, minimum
                // 20, ratio 0.5 gives 320, and a type 1 line is 620 - 600t, so the prize rides
                // until t = 0.5.
                if (isFirstWin) {
                    isFirstWin = false;
                    if (mCraneBean.isWin() == 1) {
                        // A win lowers the threshold to the minimum, which a run never goes below,
                        // so the prize stays drawn up to the top.
                        mWinLineHeight = DEFAULT_CATCHER_LINE_HEIGHT_PX;
                    } else {
                        // A loss pins the threshold at the current length, so later, shorter
                        // frames stop drawing the prize while the ImageView takes over, and the
                        // claws spring open.
                        mWinLineHeight = mCatcherLineHeight;
                        doSomethingLose();
                        degree = MAX_DEGREE;
                    }
                }
            }
        }

        //爪子右子
        matrix.setTranslate(x, mCatcherLineHeight + mCatcherOffsetY);
        matrix.preRotate(-1 * degree, 0, 0);
        matrix.preScale(catcherScale, catcherScale);
        canvas.drawBitmap(catcher2, matrix, null);

        //抓取器
        bitmapDstRect.set(0, 0, catcherHead.getWidth(), catcherHead.getHeight());
        bitmapDstRectF.set(x - mHeadWidth / 2, mCatcherLineHeight, x - mHeadWidth / 2 + mHeadWidth, mCatcherLineHeight + mHeadHeight);
        canvas.drawBitmap(catcherHead, bitmapDstRect, bitmapDstRectF, null);

        canvas.restoreToCount(state);
    }

    @Override
    protected void computeRender(float t) {
        if (mBounds.isEmpty()) {
            return;
        }
        // Type 0 lowers the claw: both halves form one straight ramp, degree 10 at t=0, 0 at t=0.5
        // and -10 at t=1, so the claws close while the line grows from the minimum to the minimum
        // plus catcherLineMaxHeight.
        if (mCraneBean.getType() == 0) {
            //玩耍动画
            if (t <= 0.5f) {
                //左下-右下
                degree = MAX_DEGREE - 2 * 1.0f * t * MAX_DEGREE;
            } else {
                degree = 2 * 1.0f * (1 - t) * MAX_DEGREE - MAX_DEGREE;
            }
            mCatcherLineHeight = t * catcherLineMaxHeight + DEFAULT_CATCHER_LINE_HEIGHT_PX;
        } else if (mCraneBean.getType() == 1) {
            //胜利(失败)
            mCatcherLineHeight = -t * catcherLineMaxHeight + catcherLineMaxHeight + DEFAULT_CATCHER_LINE_HEIGHT_PX;
            // Type 1 raises the claw from the minimum plus catcherLineMaxHeight at t=0 to the
            // minimum at t=1; without a prize bitmap the claws open on the way, degree going -10,
            // 0, 10 at t = 0, 0.5, 1, and with one degree keeps its last value.
            if (mCraneBean.getBitmap() == null) {      //失败,模拟
                if (t <= 0.5f) {
                    degree = 2 * 1.0f * t * MAX_DEGREE - MAX_DEGREE;
                } else {
                    degree = 2 * 1.0f * (t - 1) * MAX_DEGREE + MAX_DEGREE;
                }
            }

        }
    }

    @Override
    protected void reset() {

    }

    @Override
    protected void destroy() {

    }

    @Override
    protected void setBeanPresenter(BeanPresenter beanPresenter) {
        // draw and computeRender read only mCraneBean, whose reset receives the incoming bean; a
        // bean of another class fails the cast with ClassCastException.
        mCraneBean.reset((BabyCraneBean) beanPresenter);
        if (mCraneBean.getType() == 1) {  //胜利后的情况
            isFirstWin = true;
            // Ratio 0 carries the prize to the top; e.g. ratio 0.5 of a 600 px travel with a 20 px
            // minimum gives 320.
            mWinLineHeight = DEFAULT_CATCHER_LINE_HEIGHT_PX + mCraneBean.getRatio() * catcherLineMaxHeight;
            // With no run active and a settled outcome (isWin not -1), redraws at the top at once
            // so draw decides the prize without a new run.
            if (!isRunning() && mCraneBean.isWin() != -1 && mCraneBean.isBitmapValid()) {
                LogUtil.i("chen", "isRunning = " + isRunning());
                resetCanvas();
            }
        }
    }

    private void resetCanvas() {
        // 0.1 below the minimum, so in draw the line is shorter than any mWinLineHeight a zero or
        // positive ratio gives, which sends a type 1 bean straight into the keep-or-drop branch.
        mCatcherLineHeight = DEFAULT_CATCHER_LINE_HEIGHT_PX - 0.1f;
        degree = MAX_DEGREE;
        invalidateSelf();
    }

    @Override
    protected void setBounds(Rect bounds) {
        mBounds.set(bounds);
        canvasHeight = bounds.height();
        // Travel is the bounds height less the minimum line and two fixed heights; e.g. a 1200 px
        // view with those at 20, 225 and 168 px leaves 787 px.
        catcherLineMaxHeight = bounds.height() -
                DEFAULT_CATCHER_LINE_HEIGHT_PX - DensityUtil.dip2px(mContext, 112.42622f)
                - mContext.getResources().getDimensionPixelOffset(R.dimen.dp84);
    }

    private void doSomethingLose() {
        // Without the bean's view group or a live bitmap nothing falls and no end is reported from
        // here.
        if (mCraneBean.getViewGroup() != null && mCraneBean.isBitmapValid()) {
            final ImageView imageView = new ImageView(mContext);
            // Sized to the prize bitmap and centred by gravity rather than placed at x.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(mCraneBean.getBitmap().getWidth(), mCraneBean.getBitmap().getHeight());
            params.gravity = Gravity.CENTER_HORIZONTAL;
            imageView.setLayoutParams(params);
            imageView.setImageBitmap(mCraneBean.getBitmap());
            mCraneBean.getViewGroup().addView(imageView);

            ObjectAnimator translationYAnimator, alphaAnimator;
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    LogUtil.i("chen", "抓娃娃，onAnimationEnd");
                    // Recycles the prize, removes the view and reports the end; isBitmapValid is
                    // false afterwards.
                    mCraneBean.releaseBitmap();
                    mCraneBean.getViewGroup().removeView(imageView);
                    if (craneListener != null) {
                        craneListener.onAnimationEnd();
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            // Uses mWinLineHeight, which draw has just set to the line length at drop time, so the
            // fall starts at the prize's last canvas position.
            float startY = mWinLineHeight + mCatcherOffsetY + mCatcherHeight - 65;
            // Falls 200 dp or the space left below, whichever is less, e.g. 400 px against 1200 -
            // 400 = 800 gives 400 px, while fading out over 3000 ms.
            translationYAnimator = ObjectAnimator.ofFloat(imageView, "translationY", startY, startY + Math.min(DEFAULT_MAX_DOWN_HEIGHT, canvasHeight - mWinLineHeight));
            alphaAnimator = ObjectAnimator.ofFloat(imageView, "alpha", 1f, 0f);
            animatorSet.setInterpolator(new LinearInterpolator());
            animatorSet.setDuration(3000);
            animatorSet.play(translationYAnimator).with(alphaAnimator);
            animatorSet.start();
        }
    }

    @Override
    protected void addCustomAnimatorListener(AnimatorListener animatorListener) {
        // Other listener types are ignored; each accepted call registers one more end listener.
        if (animatorListener instanceof BabyCraneAnimatorListener) {
            craneListener = (BabyCraneAnimatorListener) animatorListener;
            addRenderListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    LogUtil.i("chen", "onAnimationEnd");
                    // Play runs, and type 1 runs with no live prize, report their end at once.
                    if (mCraneBean.getType() == 0 || !mCraneBean.isBitmapValid()) {
                        craneListener.onAnimationEnd();
                    } else {
                        // A kept prize is recycled at the top and the end reported.
                        if (mCraneBean.isWin() == 1) {
                            mCraneBean.releaseBitmap();
                            if (craneListener != null) {
                                craneListener.onAnimationEnd();
                            }
                        } else if (mCraneBean.getType() == 1
                                && mCraneBean.isWin() == 0
                                && mCraneBean.getRatio() == 0) {
                            // A lost prize with ratio 0 reaches the top without the drop branch
                            // running, so resetCanvas triggers it; with a positive ratio the drop
                            // started in draw reports the end.
                            resetCanvas();
                        }
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
        }
    }

}
