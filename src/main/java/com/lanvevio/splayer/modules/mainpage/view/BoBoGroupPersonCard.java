/*
 * Draws a white card whose top edge has a semicircle rising from its center, all with a soft gray
 * drop shadow. The outline is inset by shadowWidth on every side, so the blurred shadow stays
 * inside the view's bounds. The card body starts radius below that inset, which leaves room for
 * the semicircle above it. At density 1 in a 300px-wide view, the body's top edge is at y=29, and
 * the semicircle spans x 126 to 174 and peaks at y=5.
 */
package com.lanvevio.splayer.modules.mainpage.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.lanvevio.base.util.DensityUtil;

public class BoBoGroupPersonCard extends View {
    protected Context mContext;
    private Paint mPaint;

    private float shadowWidth;
    private float strokeWidth;

    public BoBoGroupPersonCard(Context context) {
        super(context);
        sharedConstructor(context);
    }

    public BoBoGroupPersonCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        sharedConstructor(context);
    }

    public BoBoGroupPersonCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        sharedConstructor(context);
    }

    /**
     * Converts the fixed dp sizes to pixels once per instance: 5dp of shadow, 12dp corners and a
     * 24dp semicircle radius.
     */
    private void sharedConstructor(Context context) {
        mContext = context;
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        shadowWidth = DensityUtil.dip2px(mContext, 5);
        strokeWidth = DensityUtil.dip2px(mContext, 1);


        cornerWidth = DensityUtil.dip2px(mContext, 12f);
        radius = DensityUtil.dip2px(mContext, 24f);

        // Shadow layers on shapes other than text are not drawn by hardware acceleration on older
        // Android versions, so the view renders in software.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    private float cornerWidth;
    private float radius;

    @Override
    protected void onDraw(Canvas canvas) {
        int width = this.getWidth();
        int height = this.getHeight();

        Path path = new Path();

        int backgroundColor = Color.WHITE;

        /**
         * 填充
         */
        mPaint.setColor(backgroundColor);
        mPaint.setStyle(Paint.Style.FILL);

        // Blurs the shadow by shadowWidth and offsets it 2px downward, so it shows mostly below
        // the card.
        mPaint.setShadowLayer(shadowWidth, 0, 2, Color.parseColor("#60b3b3b3"));

        RectF rect = new RectF();
        // 从左上角开始，逆时针，依次为 左上、左下、右下、右上 的圆角
        // 移动到左上圆角开始的点(逆时针)
        path.moveTo(shadowWidth + cornerWidth, shadowWidth + radius);
        // trace arc
        rect.set(shadowWidth, shadowWidth + radius, cornerWidth * 2 + shadowWidth, shadowWidth + radius + cornerWidth * 2);
        // Sweeping -90 from -90 runs counterclockwise on screen, from the top of the corner to its
        // left side. The path then continues down the left edge.
        path.arcTo(rect, -90, -90);
        // 移动到左下
        path.lineTo(shadowWidth, height - shadowWidth - cornerWidth);
        rect.set(shadowWidth, height - shadowWidth - cornerWidth * 2, cornerWidth * 2 + shadowWidth, height - shadowWidth);
        path.arcTo(rect, 180, -90);

        // 移动到右下
        path.lineTo(width - shadowWidth - cornerWidth, height - shadowWidth);
        rect.set(width - cornerWidth * 2 - shadowWidth, height - shadowWidth - cornerWidth * 2, width - shadowWidth, height - shadowWidth);
        path.arcTo(rect, 90, -90);

        // 移动到右上
        path.lineTo(width - shadowWidth, shadowWidth + radius + cornerWidth);
        rect.set(width - cornerWidth * 2 - shadowWidth, shadowWidth + radius, width - shadowWidth, shadowWidth + radius + cornerWidth * 2);
        // Ends at the top of the top-right corner, on the body's top edge at y = shadowWidth +
        // radius.
        path.arcTo(rect, 0, -90);

        // 移动到顶部半圆的右端
        path.lineTo(width / 2 + radius, shadowWidth + radius);
        rect.set(width / 2 - radius, shadowWidth, width / 2 + radius, shadowWidth + radius * 2);
        // The circle is centered on the top edge. Sweeping -180 from 0 passes through -90, which
        // is above the center on screen, so the bump rises above the card.
        path.arcTo(rect, 0, -180);

        // Closing draws the straight top-left segment from the semicircle's left end back to the
        // first corner.
        path.close(); // 封闭曲线，到达曲线头

        canvas.drawPath(path, mPaint);

    }

}
