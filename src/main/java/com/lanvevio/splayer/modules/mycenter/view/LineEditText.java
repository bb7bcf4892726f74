/*
 * An EditText that draws a one-pixel-per-density line along its bottom edge after its normal
 * content. The line takes the current hint text color on every draw, so it follows color-state
 * changes such as focus.
 */
package com.lanvevio.splayer.modules.mycenter.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 底部带一条横线的输入框（登录、提现账户密码等输入框用），横线颜色跟随文字提示色。
 */
public class LineEditText extends EditText {

    /**
     * One Paint is reused for every draw; only its color changes per frame.
     */
    private final Paint mLinePaint = new Paint();

    public LineEditText(Context context) {
        // Chains to the platform editTextStyle, so the field keeps the standard edit-text look
        // when created from code.
        this(context, null);
    }

    public LineEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public LineEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mLinePaint.setStyle(Paint.Style.STROKE);
        // The stroke width equals the display density, which is one dp.
        mLinePaint.setStrokeWidth(getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Read on each draw so the line matches the hint color for the current state.
        mLinePaint.setColor(getCurrentHintTextColor());
        // Drawn in scroll coordinates so the line stays at the bottom while the text scrolls.
        float y = getScrollY() + getHeight() - mLinePaint.getStrokeWidth();
        // The line spans the visible width starting at the horizontal scroll offset.
        canvas.drawLine(getScrollX(), y, getScrollX() + getWidth(), y, mLinePaint);
    }
}
