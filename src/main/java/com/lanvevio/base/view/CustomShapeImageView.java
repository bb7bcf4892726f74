/*
 * Reads shape, border, corner radius and shade settings from XML attributes into fields inherited
 * from BaseImageView. Each corner radius and each side's shade width falls back to a shared value
 * when its own attribute is absent. setRoundRadius later overwrites all four corners with one
 * value.
 */
package com.lanvevio.base.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;

import com.lanvevio.base.R;

/**
 * 可设置形状、边框、圆角和阴影宽度的ImageView
 * 四角圆角可分别设置，未设置的取公共圆角大小
 * 边框：可设置边框宽度和颜色
 * 阴影：可设置阴影宽度和左、右、下方向的阴影宽度
 * 例：app:leftTopRadius="10dp"
 */
public class CustomShapeImageView extends BaseImageView {

    public CustomShapeImageView(Context context) {
        // This constructor reads no attributes, so the inherited fields keep their initial values.
        super(context);
    }

    public CustomShapeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        sharedConstructor(context, attrs);
    }

    public CustomShapeImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        sharedConstructor(context, attrs);
    }

    private void sharedConstructor(Context context, AttributeSet attrs) {
        // The TypedArray must be recycled once read, which the end of this method does.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CustomShapeImageView);
        // Shape defaults to 1 when the attribute is absent. The border defaults to transparent
        // with width 0, so nothing shows unless both are set.
        mShape = typedArray.getInt(R.styleable.CustomShapeImageView_shape, 1);
        borderColor = typedArray.getColor(R.styleable.CustomShapeImageView_borderColor, Color.TRANSPARENT);
        borderWidth = typedArray.getDimensionPixelSize(R.styleable.CustomShapeImageView_imageBorderWidth, 0);

        roundRadius = typedArray.getDimensionPixelSize(R.styleable.CustomShapeImageView_roundRadius, 0);
        // 初始化形状属性
        // 初始化四角,如果各自特有大小那么就设置并不取公共radius，如果没有，就取公共的radius
        leftTopRadius = typedArray.getDimensionPixelSize(R.styleable.CustomShapeImageView_leftTopRadius, -1);
        if (leftTopRadius == -1) leftTopRadius = roundRadius;
        rightTopRadius = typedArray.getDimensionPixelSize(R.styleable.CustomShapeImageView_rightTopRadius, -1);
        if (rightTopRadius == -1) rightTopRadius = roundRadius;
        rightBottomRadius = typedArray.getDimensionPixelSize(R.styleable.CustomShapeImageView_rightBottomRadius, -1);
        if (rightBottomRadius == -1) rightBottomRadius = roundRadius;
        leftBottomRadius = typedArray.getDimensionPixelSize(R.styleable.CustomShapeImageView_leftBottomRadius, -1);
        if (leftBottomRadius == -1) leftBottomRadius = roundRadius;
        shadeWidth = typedArray.getDimensionPixelSize(R.styleable.CustomShapeImageView_shadeWidth, 0);
        // Shade widths follow the same rule. With shadeWidth 6px and bottomShadeWidth 10px, left
        // and right get 6 and the bottom gets 10.
        shadeLeftWidth = typedArray.getDimensionPixelSize(R.styleable.CustomShapeImageView_leftShadeWidth, -1);
        if (shadeLeftWidth == -1) shadeLeftWidth = shadeWidth;
        shadeRightWidth = typedArray.getDimensionPixelSize(R.styleable.CustomShapeImageView_rightShadeWidth, -1);
        if (shadeRightWidth == -1) shadeRightWidth = shadeWidth;
        shadeBottomWidth = typedArray.getDimensionPixelSize(R.styleable.CustomShapeImageView_bottomShadeWidth, -1);
        if (shadeBottomWidth == -1) shadeBottomWidth = shadeWidth;
        onlyDrawBorder = typedArray.getBoolean(R.styleable.CustomShapeImageView_onlyDrawBorder, true);
        typedArray.recycle();
    }

    /**
     * 设置圆角大小，会将四角设为一样的大小
     *
     * @param roundRadius 圆角大小
     */
    public void setRoundRadius(int roundRadius) {
        // All four corners get the same value, replacing any per-corner sizes that came from XML.
        leftTopRadius = roundRadius;
        rightTopRadius = roundRadius;
        rightBottomRadius = roundRadius;
        leftBottomRadius = roundRadius;
    }
}
