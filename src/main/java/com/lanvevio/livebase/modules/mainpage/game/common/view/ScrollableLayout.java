package com.lanvevio.livebase.modules.mainpage.game.common.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import com.lanvevio.livebase.modules.mainpage.game.common.animator.drawable.bean.BabyCraneBean;

/**
 * 娃娃机里一列滚动的娃娃。adapter 的每一项一个子View，从上往下排成一圈：
 * 每项占一格，格高取子View高度和（容器高度 / (项数 - 1)）中较大的那个，所以一列比容器多出一格，总能铺满容器。
 * 每调用一次 resetChildLayout，整列往下移动一步，从底部移出的项又从顶部进来。
 */
public class ScrollableLayout extends ViewGroup {

    /** 每次 resetChildLayout 移动的距离，dp */
    private static final int STEP_DP = 2;

    private ListAdapter mAdapter;
    private final DataSetObserver mDataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            reloadData();
        }

        @Override
        public void onInvalidated() {
            reloadData();
        }
    };

    private final int mStep;
    /** 整列当前往下移动的距离，总是在 [0, 一圈的长度) 之内 */
    private int mOffset = 0;
    /** 每一项占的高度 */
    private int mSlotHeight = 0;

    public ScrollableLayout(Context context) {
        this(context, null);
    }

    public ScrollableLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScrollableLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mStep = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, STEP_DP,
                getResources().getDisplayMetrics());
    }

    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mDataSetObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mDataSetObserver);
        }
        reloadData();
    }

    /**
     * 重新创建全部子View；child i 对应 adapter 的第 i 项。
     */
    private void reloadData() {
        removeAllViews();
        if (mAdapter == null) {
            return;
        }
        for (int i = 0; i < mAdapter.getCount(); i++) {
            View child = mAdapter.getView(i, null, this);
            addView(child, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int childWidthSpec = MeasureSpec.makeMeasureSpec(
                Math.max(0, width - getPaddingLeft() - getPaddingRight()), MeasureSpec.EXACTLY);
        int childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int maxChildHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(childWidthSpec, childHeightSpec);
            maxChildHeight = Math.max(maxChildHeight, child.getMeasuredHeight());
        }
        setMeasuredDimension(width, height);
        int count = getChildCount();
        // Rounded up, so the ring of slots is never shorter than the view plus one slot.
        int divisor = Math.max(1, count - 1);
        mSlotHeight = count == 0 ? 0 : Math.max(maxChildHeight, (height + divisor - 1) / divisor);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        layoutChildren();
    }

    /**
     * Child i sits at i slots plus the offset, taken round the ring and then moved up one slot, so
     * the child about to enter is just above the top edge and every slot inside the view is used.
     * For example, 3 children in 100 px slots with offset 50 have tops 50 - 100 = -50, 50 and 150.
     */
    private void layoutChildren() {
        int count = getChildCount();
        if (count == 0 || mSlotHeight <= 0) {
            return;
        }
        int ring = count * mSlotHeight;
        int left = getPaddingLeft();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            int slotTop = (i * mSlotHeight + mOffset) % ring - mSlotHeight;
            // The child is centred in its slot.
            int top = slotTop + (mSlotHeight - child.getMeasuredHeight()) / 2;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
    }

    /**
     * 整列往下移动一步，然后重新摆放子View。由外部定时调用，形成连续滚动。
     */
    public void resetChildLayout() {
        int count = getChildCount();
        if (count == 0 || mSlotHeight <= 0) {
            return;
        }
        mOffset = (mOffset + mStep) % (count * mSlotHeight);
        layoutChildren();
        invalidate();
    }

    /**
     * 找出爪子下面的娃娃：爪子落在这一列竖直方向的中间，取此刻盖住中线的那一项。
     * 找到时把这一项的画面存进 bean 的 bitmap，返回它在 adapter 中的位置；
     * 中线落在两项之间的空隙里时，bean 的 bitmap 置空，返回 -1。
     */
    public int calculateBitmap(BabyCraneBean bean) {
        int middle = getHeight() / 2;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getWidth() > 0 && child.getHeight() > 0
                    && child.getTop() <= middle && middle < child.getBottom()) {
                Bitmap bitmap = Bitmap.createBitmap(child.getWidth(), child.getHeight(), Bitmap.Config.ARGB_8888);
                child.draw(new Canvas(bitmap));
                bean.setBitmap(bitmap);
                return i;
            }
        }
        bean.setBitmap(null);
        return -1;
    }
}
