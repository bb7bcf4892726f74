/*
 * Lays out adapter views in a row where each child starts a fixed distance after the one before,
 * so later children cover earlier ones. setAdapter registers an observer, and both the observer
 * callbacks and setAdapter itself rebuild every child through reloadData. onMeasure sizes the row
 * and stores the content height, which onLayout then uses to centre the row vertically.
 */
package com.lanvevio.livebase.modules.mainpage.game.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import com.lanvevio.livebase.R;

/**
 * 叠加方式排列的ViewGroup：adapter 的每一项从左往右排开，后一项盖住前一项的一部分，
 * 相邻两项错开 overlap_length（默认10dp）。内容比容器矮时竖直居中。
 * 每次 adapter 通知数据变化都会重新创建全部子View。
 */
public class OverLapLayout extends ViewGroup {

    private ListAdapter mAdapter;
    private AdapterDataSetObserver mDataSetObserver;

    /**
     * 相邻两个View错开的长度
     */
    private int mOverLapLength;

    /**
     * 全部子View叠加后的宽度和高度
     */
    private int mAllChildrenWidth = 0, mAllChildrenHeight = 0;

    public OverLapLayout(Context context) {
        this(context, null);
    }

    public OverLapLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OverLapLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        int defaultLength = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
                getResources().getDisplayMetrics());
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.OverLapLayout);
        // The overlap_length attribute overrides the 10 dp default; for example, 10 dp is 30 px on
        // a screen with density 3.0.
        mOverLapLength = a.getDimensionPixelSize(R.styleable.OverLapLayout_overlap_length, defaultLength);
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        int lastWidth = 0;
        int maxHeight = 0;
        int childLeft = 0;
        int childCount = getChildCount();
        for (int index = 0; index < childCount; index++) {
            View childView = getChildAt(index);
            // A GONE child also skips the childLeft step, so hidden items leave no gap; onLayout
            // skips the same children.
            if (childView.getVisibility() == GONE) {
                continue;
            }
            measureChild(childView, widthMeasureSpec, heightMeasureSpec);
            // Each child starts mOverLapLength after the one before, so the content ends at the
            // right edge of the widest-reaching child.
            lastWidth = Math.max(lastWidth, childLeft + childView.getMeasuredWidth());
            maxHeight = Math.max(maxHeight, childView.getMeasuredHeight());
            // Example: three 40 px wide children with a 10 px step start at 0, 10 and 20 and end
            // at 40, 50 and 60, so lastWidth is 60.
            childLeft += mOverLapLength;
        }

        // EXACTLY keeps the parent's size. AT_MOST caps the content size at the parent's limit,
        // and UNSPECIFIED takes the content size as it is.
        if (widthMode != MeasureSpec.EXACTLY) {
            int width = lastWidth + getPaddingLeft() + getPaddingRight();
            widthSize = widthMode == MeasureSpec.AT_MOST ? Math.min(width, widthSize) : width;
        }
        if (heightMode != MeasureSpec.EXACTLY) {
            int height = maxHeight + getPaddingTop() + getPaddingBottom();
            heightSize = heightMode == MeasureSpec.AT_MOST ? Math.min(height, heightSize) : height;
        }
        setMeasuredDimension(widthSize, heightSize);

        // Stored without padding, because onLayout compares the height with the inner area.
        mAllChildrenWidth = lastWidth;
        mAllChildrenHeight = maxHeight;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int childCount = getChildCount();
        if (childCount <= 0) {
            return;
        }
        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();
        // 如果所有子View的高度小于容器高度，那么竖直居中
        int finalHeight = getHeight() - paddingTop - getPaddingBottom();
        if (finalHeight > mAllChildrenHeight) {
            // Example: an inner height of 100 with 60 px of content adds 20 to the top. When the
            // content is taller than the inner area, nothing is added and the row starts at the
            // top padding.
            paddingTop += (finalHeight - mAllChildrenHeight) / 2;
        }
        // Children are drawn in index order, so each later child covers part of the one before it.
        for (int i = 0; i < childCount; i++) {
            View childView = getChildAt(i);
            if (childView.getVisibility() == GONE) {
                continue;
            }
            // Each child keeps its measured size; only the left edge moves, by the same
            // mOverLapLength step onMeasure used.
            childView.layout(paddingLeft, paddingTop,
                    paddingLeft + childView.getMeasuredWidth(), paddingTop + childView.getMeasuredHeight());
            paddingLeft += mOverLapLength;
        }
    }

    public void setAdapter(ListAdapter adapter) {
        // Unregistering first stops the old adapter from reloading this view.
        if (mAdapter != null && mDataSetObserver != null) {
            mAdapter.unregisterDataSetObserver(mDataSetObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            // Each adapter gets its own observer, and the field keeps it so the next setAdapter
            // call can unregister it.
            mDataSetObserver = new AdapterDataSetObserver();
            mAdapter.registerDataSetObserver(mDataSetObserver);
        }
        // Also runs when the adapter is null, which only clears the children.
        reloadData();
    }

    private class AdapterDataSetObserver extends DataSetObserver {
        @Override
        public void onChanged() {
            reloadData();
        }

        @Override
        public void onInvalidated() {
            reloadData();
        }
    }

    private void reloadData() {
        // The old children are removed first, so the child count always matches the adapter's
        // current count.
        removeAllViews();
        if (mAdapter == null) {
            return;
        }
        for (int index = 0; index < mAdapter.getCount(); index++) {
            // convertView is always null, so every reload creates fresh views.
            View view = mAdapter.getView(index, null, this);
            // WRAP_CONTENT lets measureChild size each item from its own content.
            addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
    }
}
