/*
 * Draws an ImageView clipped to a rounded rectangle or a circle, with an optional blurred shade
 * behind it and a stroked border on top. onDraw sizes the image rect from the view less the shade
 * widths and builds the shape path. It paints the shade with a BlurMaskFilter whose radius is the
 * largest shade width, then clips the canvas to the path for the superclass draw. Last, it strokes
 * the border inset by half its width so the stroke stays inside the shape. Only setBorderColor
 * invalidates by itself; the blur needs the software layer chosen on attach.
 */
package com.lanvevio.base.view;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;

/**
 * 按形状裁剪的 ImageView：矩形（四角圆角可分别设置）或圆形，可带边框和阴影。
 * Subclasses fill the protected fields (CustomShapeImageView reads them from XML). The image sits
 * in the view's bounds less the left, right and bottom shade widths; the shade is a soft grey
 * blur around that area. With onlyDrawBorder the shade shows only outside the shape's outline;
 * without it the blur also lies under the image (seen through transparent parts).
 */
public abstract class BaseImageView extends AppCompatImageView {

    /**
     * mShape 的取值
     */
    private static final int SHAPE_RECTANGLE = 1;
    private static final int SHAPE_CIRCLE = 2;

    /**
     * An alpha of 0x40 (64 of 255) makes a black that is about 25% opaque.
     */
    private static final int SHADE_COLOR = 0x40000000;

    protected int mShape = SHAPE_RECTANGLE;
    protected int borderColor = Color.TRANSPARENT;
    protected int borderWidth = 0;
    protected int roundRadius = 0;
    protected int leftTopRadius = 0;
    protected int rightTopRadius = 0;
    protected int rightBottomRadius = 0;
    protected int leftBottomRadius = 0;
    protected int shadeWidth = 0;
    /**
     * There is no top shade width, so the image rect always starts at y 0.
     */
    protected int shadeLeftWidth = 0;
    protected int shadeRightWidth = 0;
    protected int shadeBottomWidth = 0;
    /**
     * true selects the OUTER blur, drawn only outside the path; false selects NORMAL, which also
     * lies under the image.
     */
    protected boolean onlyDrawBorder = true;

    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mShadePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mShapePath = new Path();
    private final Path mBorderPath = new Path();
    private final RectF mRect = new RectF();

    public BaseImageView(Context context) {
        super(context);
        init();
    }

    public BaseImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BaseImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mShadePaint.setStyle(Paint.Style.FILL);
        mShadePaint.setColor(SHADE_COLOR);
    }

    /**
     * 边框颜色（颜色值，不是资源 id）
     */
    public void setBorderColor(int color) {
        borderColor = color;
        invalidate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The blur mask filter draws only in software.
        if (getShadeRadius() > 0 && getLayerType() != View.LAYER_TYPE_SOFTWARE) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        // Before layout both sizes are 0, so the image draws unclipped and without a shade.
        if (width == 0 || height == 0) {
            super.onDraw(canvas);
            return;
        }
        mRect.set(shadeLeftWidth, 0, width - shadeRightWidth, height - shadeBottomWidth);
        // If the shade widths leave no room, nothing is drawn, not even the image. For example, a
        // width of 100 with left 60 and right 50 gives -10.
        if (mRect.width() <= 0 || mRect.height() <= 0) {
            return;
        }
        buildPath(mShapePath, mRect, 0);

        // The blur uses a single radius on every side. For example, left 4, right 4 and bottom 8
        // blur the whole outline by 8.
        int shadeRadius = getShadeRadius();
        if (shadeRadius > 0) {
            mShadePaint.setMaskFilter(new BlurMaskFilter(shadeRadius,
                    onlyDrawBorder ? BlurMaskFilter.Blur.OUTER : BlurMaskFilter.Blur.NORMAL));
            canvas.drawPath(mShapePath, mShadePaint);
        }

        // Restoring the saved count limits the clip to the image, so the border is stroked without
        // it.
        int save = canvas.save();
        canvas.clipPath(mShapePath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);

        // A border needs both a positive width and a non-transparent colour; the defaults draw
        // none.
        if (borderWidth > 0 && borderColor != Color.TRANSPARENT) {
            // A stroke is centred on its path. With width 4 on a 100×100 rect, the path runs 2 to
            // 98 and the stroke covers 0 to 100, with corner radii shrunk by 2 to follow the clip.
            float half = borderWidth / 2f;
            buildPath(mBorderPath, new RectF(mRect.left + half, mRect.top + half,
                    mRect.right - half, mRect.bottom - half), half);
            mBorderPaint.setColor(borderColor);
            mBorderPaint.setStrokeWidth(borderWidth);
            canvas.drawPath(mBorderPath, mBorderPaint);
        }
    }

    private int getShadeRadius() {
        return Math.max(shadeLeftWidth, Math.max(shadeRightWidth, shadeBottomWidth));
    }

    /**
     * 形状路径；inset shrinks the corner radii for a border drawn inside the edge
     */
    private void buildPath(Path path, RectF rect, float inset) {
        path.reset();
        if (mShape == SHAPE_CIRCLE) {
            // The diameter is the shorter side, centred in the rect. For example, 200×100 gives
            // radius 50, leaving both ends of the longer side empty.
            float radius = Math.min(rect.width(), rect.height()) / 2f;
            path.addCircle(rect.centerX(), rect.centerY(), radius, Path.Direction.CW);
            return;
        }
        float lt = Math.max(leftTopRadius - inset, 0);
        float rt = Math.max(rightTopRadius - inset, 0);
        float rb = Math.max(rightBottomRadius - inset, 0);
        float lb = Math.max(leftBottomRadius - inset, 0);
        // The array holds x and y radius pairs per corner, clockwise from top-left. Radii smaller
        // than the inset clamp to 0.
        path.addRoundRect(rect, new float[]{lt, lt, rt, rt, rb, rb, lb, lb}, Path.Direction.CW);
    }
}
