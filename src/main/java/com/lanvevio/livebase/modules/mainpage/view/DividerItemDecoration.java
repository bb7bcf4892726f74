/*
 * Draws the theme's list divider drawable between RecyclerView children and reserves space for it
 * after each item. Vertical mode draws a divider under each child across the padded width;
 * horizontal mode draws one to the right of each child across the padded height. setHideFooter
 * makes vertical drawing skip the last few adapter items.
 */
package com.lanvevio.livebase.modules.mainpage.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Divider设置<br/>
 * 
 * 
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {
	
	/**
	 * Only the listDivider theme attribute is read, at index 0 of the styled array.
	 */
	private static final int[] ATTRS = new int[]{
        android.R.attr.listDivider
    };
	public static final int HORIZONTAL_LIST = LinearLayoutManager.HORIZONTAL;

	public static final int VERTICAL_LIST = LinearLayoutManager.VERTICAL;

	private Drawable mDivider;

	private int mOrientation;
	
	/**
	 * Accepts only the two LinearLayoutManager orientations and throws for any other value; the
	 * constructor calls it, so a bad orientation fails at construction.
	 */
	public void setOrientation(int orientation) {
		if (orientation != HORIZONTAL_LIST && orientation != VERTICAL_LIST) {
			throw new IllegalArgumentException("invalid orientation");
		}
		mOrientation = orientation;
	}
	
	
	/**
	 * The divider comes from the context's theme; the drawing and offset code use its intrinsic
	 * size.
	 */
	public DividerItemDecoration(Context context, int orientation) {
		final TypedArray a = context.obtainStyledAttributes(ATTRS);
        mDivider = a.getDrawable(0);
        a.recycle();
        setOrientation(orientation);
	}

	@Override
	public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
		if (mOrientation == VERTICAL_LIST) {
			drawVertical(c, parent);
		} else {
			drawHorizontal(c, parent);
		}

	}

	/**
	 * Draws each divider below its child's bottom margin, across the parent's padded width. The
	 * last offsetChidCount adapter items get no divider.
	 */
	public void drawVertical(Canvas c, RecyclerView parent) {
		final int left = parent.getPaddingLeft();
		final int right = parent.getWidth() - parent.getPaddingRight(); 
		int childCount=parent.getChildCount();
		for (int i = 0; i < childCount; i++) {
			final View child = parent.getChildAt(i);
			// With 10 adapter items and offsetChidCount 2, positions 8 and 9 get no divider; with
			// the default of 0, every item gets one.
			if (parent.getChildAdapterPosition(child) >= parent.getAdapter().getItemCount() - offsetChidCount) {
				continue;
			}
			RecyclerView recyclerView = new RecyclerView(parent.getContext());
			final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
					.getLayoutParams();
			// The divider starts below the child's bottom margin and is as tall as the drawable's
			// intrinsic height.
			final int top = child.getBottom() + params.bottomMargin;
			final int bottom = top + mDivider.getIntrinsicHeight();
			mDivider.setBounds(left, top, right, bottom);
			mDivider.draw(c);
		}
	}

	public void drawHorizontal(Canvas c, RecyclerView parent) {
		final int top = parent.getPaddingTop();
		final int bottom = parent.getHeight() - parent.getPaddingBottom();
		final int childCount = parent.getChildCount();
		for (int i = 0; i < childCount; i++) {
			final View child = parent.getChildAt(i);
			final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
					.getLayoutParams();
			// The divider starts after the child's right margin and is as wide as the drawable's
			// intrinsic width; no trailing items are skipped in this mode.
			final int left = child.getRight() + params.rightMargin;
			final int right = left + mDivider.getIntrinsicWidth();
			mDivider.setBounds(left, top, right, bottom);
			mDivider.draw(c);
		}
	}

	/**
	 * Reserves the divider's size below each item (vertical) or to its right (horizontal),
	 * including the trailing items that get no drawn divider.
	 */
	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
			RecyclerView.State state) {
		if (mOrientation == VERTICAL_LIST) {
			outRect.set(0, 0, 0, mDivider.getIntrinsicHeight());
		} else {
			outRect.set(0, 0, mDivider.getIntrinsicWidth(), 0);
		}
	}
	
	/**
	 * Number of trailing adapter items that get no vertical divider; starts at 0.
	 */
	private int offsetChidCount;
    /**
     * 忽略RecyclerView.Divider绘制的最后几个child
     */
	public void setHideFooter(int offsetChidCount) {
		this.offsetChidCount=offsetChidCount;		
	}
}
