/*
 * Fills its whole area with a linear gradient clipped to a rounded rectangle whose four corners
 * can differ. The constructor turns XML attributes into two colors, a direction mode and corner
 * radii. onDraw builds the gradient for that mode on every draw from the current size, so it
 * follows resizes. setColorList swaps the colors and redraws, and touch events are never taken by
 * this view.
 */
package com.lanvevio.base.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.lanvevio.base.R;

/**
 * <p>名称：ShadeView.java</p>
 * <p>描述：渐变阴影View</p>
 */

public class ShadeView extends View {

    private Paint mShadePaint;
    /**
     * Colors handed to the gradient, spread evenly from its start point to its end point. The
     * array must hold at least two entries, or the LinearGradient constructor throws when onDraw
     * runs.
     */
    private int[] mColorList;

    /**
     * Direction codes matched against the direction attribute in onDraw; any other value draws top
     * to bottom.
     */
    private static final int L2R = 0;//从左到右
    private static final int T2B = 1;//从上到下
    private static final int LT2RB = 2;//从左上到右下
    private static final int RT2LB = 3;//从右上到左下
    private int mStartColor = 0;// 开始颜色
    private int mEndColor = 0;// 结束颜色
    private int mShadeMode = T2B;// 阴影渲染方向模式
    private int mRoundRadius;
    private int mLeftTopRadius;
    private int mRightTopRadius;
    private int mRightBottomRadius;
    private int mLeftBottomRadius;

    public ShadeView(Context context) {
        this(context, null);
    }

    public ShadeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShadeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ShadeView);
        // The start color defaults to 0, which is fully transparent.
        mStartColor = typedArray.getColor(R.styleable.ShadeView_mStartColor, mStartColor);
        mEndColor = typedArray.getColor(R.styleable.ShadeView_mEndColor, -1);
        // Without an end color the start color is reused, so both entries match and the fill is
        // flat.
        if (!typedArray.hasValue(R.styleable.ShadeView_mEndColor)) mEndColor = mStartColor;
        mShadeMode = typedArray.getInteger(R.styleable.ShadeView_mShadeViewDirection, T2B);
        mRoundRadius = typedArray.getDimensionPixelSize(R.styleable.ShadeView_mRoundRadius, 0);
        // -1 marks an absent corner attribute, which then takes the shared radius. For example,
        // mRoundRadius 8px with only mLeftBottomRadius set to 0 gives corners 8, 8, 8, 0.
        mLeftTopRadius = typedArray.getDimensionPixelSize(R.styleable.ShadeView_mLeftTopRadius, -1);
        if (mLeftTopRadius == -1) mLeftTopRadius = mRoundRadius;
        mRightTopRadius = typedArray.getDimensionPixelSize(R.styleable.ShadeView_mRightTopRadius, -1);
        if (mRightTopRadius == -1) mRightTopRadius = mRoundRadius;
        mRightBottomRadius = typedArray.getDimensionPixelSize(R.styleable.ShadeView_mRightBottomRadius, -1);
        if (mRightBottomRadius == -1) mRightBottomRadius = mRoundRadius;
        mLeftBottomRadius = typedArray.getDimensionPixelSize(R.styleable.ShadeView_mLeftBottomRadius, -1);
        if (mLeftBottomRadius == -1) mLeftBottomRadius = mRoundRadius;
        typedArray.recycle();

        mShadePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mShadePaint.setAntiAlias(true);
        mShadePaint.setStyle(Paint.Style.FILL);
        //定义两个颜色数组，设置阴影的两个值。
        mColorList = new int[2];
        mColorList[0] = mStartColor;
        mColorList[1] = mEndColor;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        RectF rectF = new RectF();
        Path path = new Path();
        rectF.left = 0;
        rectF.top = 0;
        rectF.right = getWidth();
        rectF.bottom = getHeight();
        LinearGradient gradient = null;
        switch (mShadeMode) {
            case L2R:// 从左到右
                // Each mode picks gradient endpoints in view coordinates. LT2RB runs from (0,0) to
                // (width,height), so on a 200×100 view the midpoint color falls at (100,50).
                gradient = new LinearGradient(0, 0, getWidth(), 0, mColorList, null, Shader.TileMode.REPEAT);
                break;
            case T2B:// 从上到下
                gradient = new LinearGradient(0, 0, 0, getHeight(), mColorList, null, Shader.TileMode.REPEAT);
                break;
            case LT2RB:// 左上到右下
                gradient = new LinearGradient(0, 0, getWidth(), getHeight(), mColorList, null, Shader.TileMode.REPEAT);
                break;
            case RT2LB:// 右上到左下
                gradient = new LinearGradient(getWidth(), 0, 0, getHeight(), mColorList, null, Shader.TileMode.REPEAT);
                break;
            default:// 默认从上到下
                gradient = new LinearGradient(0, 0, 0, getHeight(), mColorList, null, Shader.TileMode.REPEAT);
                break;
        }
        mShadePaint.setShader(gradient);
        // Radii are given as x,y pairs in clockwise order from the top-left corner, which is the
        // order addRoundRect expects.
        path.addRoundRect(rectF, new float[]{mLeftTopRadius, mLeftTopRadius, mRightTopRadius, mRightTopRadius, mRightBottomRadius, mRightBottomRadius, mLeftBottomRadius, mLeftBottomRadius},
                Path.Direction.CW);
        canvas.drawPath(path, mShadePaint);
    }

    /** 设置颜色列表 */
    public void setColorList(int[] colorList) {
        mColorList = colorList;
        // Triggers onDraw, which rebuilds the gradient from the new array.
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Returning false from both methods means this view never handles a touch. The touch stays
        // unhandled here, so other views or the parent can receive it.
        return false;
    }
}
