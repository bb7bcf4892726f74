/*
 * Draws a single filled rounded rectangle with a blurred drop shadow. Sizes come from dp defaults
 * that XML attributes can override, and they are resolved once in the constructor. onDraw then
 * insets the rectangle from each edge so the blur has room inside the view bounds.
 */
package com.lanvevio.splayer.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import com.lanvevio.splayer.R;

/**
 * 绘制带阴影效果的圆角矩形的视图
 */

public class HomeShadowView extends View {

    protected Context mContext;
    // 阴影相关
    private int shadowWidth = 10;
    private int cornerWidth = 8;
    private int offsetY = 1;
    /**
     * Per-side insets of the rectangle from the view edges; each one defaults to the resolved
     * shadowWidth when its attribute is absent.
     */
    private int leftWidth;
    private int topWidth;
    private int rightWidth;
    private int bottomWidth;
    private int shadowColor = 0x88B3B3B3;

    private Paint mPaint;

    public HomeShadowView(Context context) {
        this(context, null);
    }

    public HomeShadowView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeShadowView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;

        // 添加阴影效果
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // The dp defaults are converted to pixels before the attributes are read, so they serve as
        // fallbacks. At density 2 this gives 20 px blur, 16 px corners and a 2 px offset; the int
        // cast truncates fractions.
        shadowWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, shadowWidth, dm);
        cornerWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, cornerWidth, dm);
        offsetY = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, offsetY, dm);
        // 可选的属性配置
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.HomeShadowView);
        shadowWidth = typedArray.getDimensionPixelSize(R.styleable.HomeShadowView_shadowWidth, shadowWidth);
        leftWidth = typedArray.getDimensionPixelSize(R.styleable.HomeShadowView_leftWidth, shadowWidth);
        topWidth = typedArray.getDimensionPixelSize(R.styleable.HomeShadowView_topWidth, shadowWidth);
        rightWidth = typedArray.getDimensionPixelSize(R.styleable.HomeShadowView_rightWidth, shadowWidth);
        bottomWidth = typedArray.getDimensionPixelSize(R.styleable.HomeShadowView_bottomWidth, shadowWidth);
        cornerWidth = typedArray.getDimensionPixelSize(R.styleable.HomeShadowView_cornerWidth, cornerWidth);
        offsetY = typedArray.getDimensionPixelSize(R.styleable.HomeShadowView_offsetY, offsetY);
        shadowColor = typedArray.getColor(R.styleable.HomeShadowView_shadowColor, shadowColor);
        // The TypedArray must be recycled once every value has been read; reading from it
        // afterwards is not allowed.
        typedArray.recycle();

        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Android draws setShadowLayer on non-text shapes reliably only on a software layer, so
        // hardware acceleration is turned off for this view.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int sx = getWidth();
        int sy = getHeight();
        int left = leftWidth;
        int top = topWidth;
        // Right and bottom are measured back from the view size. For example, a 200 x 100 view
        // with 20 px insets draws the rectangle from (20, 20) to (180, 80).
        int right = sx - rightWidth;
        int bottom = sy - bottomWidth;

        Path path = new Path();
        mPaint.setColor(shadowColor);
        // 阴影属性
        mPaint.setStyle(Paint.Style.FILL);
        // The shadow uses the same color as the fill and is shifted down only by offsetY; a blur
        // radius larger than the insets gets clipped at the view edge.
        mPaint.setShadowLayer(shadowWidth, 0, offsetY, shadowColor);
        // 绘制圆角矩形
        path.addRoundRect(new RectF(left, top, right, bottom), cornerWidth, cornerWidth, Path.Direction.CW);
        canvas.drawPath(path, mPaint);
    }
}
