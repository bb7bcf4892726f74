/*
 * Draws a filled dot at the left edge of a text view, centered vertically, with its radius from an
 * XML attribute (1px by default) and its color following setTextColor(int).
 */
package com.lanvevio.ibobobase.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.lanvevio.ibobobase.R;

/**
 * 左侧带圆点的文本，圆点颜色跟随文字颜色
 */
public class ListTextView extends AppCompatTextView {

    Paint paint = new Paint();
    float radius = 1;

    public ListTextView(Context context) {
        this(context, null);
    }

    public ListTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ListTextView);
        radius = typedArray.getDimension(R.styleable.ListTextView_mListTextViewRadius, radius);
        typedArray.recycle();

        // The dot starts with the color the text has after inflation.
        paint.setColor(getCurrentTextColor());
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        Rect rect = new Rect();
        getDrawingRect(rect);
        // The dot's center is one radius in from the drawing rectangle's left edge; the text is
        // not moved, so left padding decides whether dot and text overlap.
        canvas.drawCircle(rect.left + radius, rect.centerY(), radius, paint);
    }

    @Override
    public void setTextColor(int color) {
        super.setTextColor(color);
        // Keeps the dot's color in step with a later int color change.
        paint.setColor(color);
    }
}
